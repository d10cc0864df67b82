package app.solrorix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal scroll view that reports each scroll to a listener, so another row can follow it,
 * and whose scrolling by touch can be switched off.
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {

    public interface OnScrollListener {
        void onScrollChanged(View v, int scrollX);
    }

    private OnScrollListener moOnScrollListener;

    /**
     * Scrolling starts enabled. When false, touch input does not scroll the view; scrolling from
     * code (smoothScrollTo, fullScroll) still moves it.
     */
    private boolean mbIsScrollable = true;

    public HorizontalScrollView(Context context) {
        super(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.moOnScrollListener = listener;
    }

    public void setScrolling(boolean enabled) {
        this.mbIsScrollable = enabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (moOnScrollListener != null) {
            moOnScrollListener.onScrollChanged(this, l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mbIsScrollable && super.onTouchEvent(ev);
    }

    /**
     * While scrolling is off, touches are never taken from the children, so taps on the hour
     * boxes still reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mbIsScrollable && super.onInterceptTouchEvent(ev);
    }
}
