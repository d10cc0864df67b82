// Stand-in for the modified ShowcaseView library (com.github.amlcurran.showcaseview) that the app
// was built against. That fork adds a second "start" button and is not published, so this small
// overlay gives the members HomeActivity calls.
package com.github.amlcurran.showcaseview;

import android.view.MotionEvent;

/**
 * Told when a {@link ShowcaseView} is shown and hidden, and when it swallows a touch meant for
 * the screen beneath it.
 */
public interface OnShowcaseEventListener {

    /** The showcase starts to hide (still attached). */
    void onShowcaseViewHide(ShowcaseView aoShowcaseView);

    /** The showcase has hidden and left the window. */
    void onShowcaseViewDidHide(ShowcaseView aoShowcaseView);

    /** The showcase has been shown. */
    void onShowcaseViewShow(ShowcaseView aoShowcaseView);

    /** A touch on the overlay outside its buttons was kept from the views beneath. */
    void onShowcaseViewTouchBlocked(MotionEvent aoMotionEvent);
}
