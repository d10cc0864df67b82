// Stand-in for the modified ShowcaseView library (com.github.amlcurran.showcaseview) that the app
// was built against. That fork adds a second "start" button and is not published, so this small
// overlay gives the members HomeActivity calls.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

/** Something a showcase can highlight. */
public interface Target {

    /**
     * @return the centre to highlight in window coordinates, or null when there is nothing to
     * highlight
     */
    Point getPoint();
}
