// Stand-in for the modified ShowcaseView library (com.github.amlcurran.showcaseview) that the app
// was built against. That fork adds a second "start" button and is not published, so this small
// overlay gives the members HomeActivity calls.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;
import android.view.View;

/** Highlights the centre of a view, read each time so the highlight follows the view. */
public class ViewTarget implements Target {

    private final View moView;

    /** @param aoView the view to highlight; null (tour step 5 may pass one) highlights nothing */
    public ViewTarget(View aoView) {
        moView = aoView;
    }

    @Override
    public Point getPoint() {
        // A missing view, or one not on screen, has no place to highlight.
        if (moView == null || !moView.isShown()) {
            return null;
        }
        int[] laiLocation = new int[2];
        moView.getLocationInWindow(laiLocation);
        return new Point(laiLocation[0] + moView.getWidth() / 2, laiLocation[1] + moView.getHeight() / 2);
    }
}
