package app.solrorix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroll view whose scrolling by touch can be switched off.
 */
public class VerticleScrollView extends ScrollView {

    /**
     * Scrolling starts enabled. When false, touch input does not scroll the view; scrolling from
     * code still moves it.
     */
    private boolean mbIsScrollable = true;

    public VerticleScrollView(Context context) {
        super(context);
    }

    public VerticleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrolling(boolean enabled) {
        this.mbIsScrollable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mbIsScrollable && super.onTouchEvent(ev);
    }

    /**
     * While scrolling is off, touches are never taken from the children, so taps on the rows
     * still reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mbIsScrollable && super.onInterceptTouchEvent(ev);
    }
}
