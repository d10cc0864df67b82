// Stand-in for the modified ShowcaseView library (com.github.amlcurran.showcaseview) that the app
// was built against. That fork adds a second "start" button and is not published, so this small
// overlay gives the members HomeActivity calls.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

/**
 * A translucent dark overlay over the whole window with a title, a main button (it calls the
 * click listener given to the builder) and a start button that skips the tour by hiding the
 * showcase. A circle marks the target's centre, or the point set with setShowcaseX/Y.
 */
public class ShowcaseView extends FrameLayout {

    private static final int BACKGROUND_COLOR = Color.argb(0xCC, 0x00, 0x00, 0x00);
    private static final int HIGHLIGHT_RADIUS_DP = 48;

    private final TextView moTvTitle;
    private final Button moBtnMain;
    private final Button moBtnStart1;
    private final Paint moHighlightFill;
    private final Paint moHighlightRing;

    private OnShowcaseEventListener moEventListener;
    /** The style given to the builder; kept only, as this plain overlay draws with fixed colours. */
    private int miStyle;
    /** Read at each draw; null when a fixed point (miShowcaseX/Y) is shown instead. */
    private Target moTarget;
    /** Fixed point in window coordinates; -1 when there is none. */
    private int miShowcaseX = -1;
    private int miShowcaseY = -1;
    private boolean mbIsShowing;

    ShowcaseView(Context aoContext) {
        super(aoContext);
        setBackgroundColor(BACKGROUND_COLOR);
        int liMargin = dp(16);

        moTvTitle = new TextView(aoContext);
        moTvTitle.setTextColor(Color.WHITE);
        moTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams loTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL);
        loTitleParams.setMargins(liMargin, liMargin, liMargin, liMargin);
        addView(moTvTitle, loTitleParams);

        moBtnMain = new Button(aoContext);
        LayoutParams loMainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        loMainParams.setMargins(liMargin, liMargin, liMargin, liMargin);
        addView(moBtnMain, loMainParams);

        moBtnStart1 = new Button(aoContext);
        LayoutParams loStartParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        loStartParams.setMargins(liMargin, liMargin, liMargin, liMargin);
        addView(moBtnStart1, loStartParams);
        // The start button skips the rest of the tour.
        moBtnStart1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        moHighlightFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        moHighlightFill.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
        moHighlightRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        moHighlightRing.setColor(Color.WHITE);
        moHighlightRing.setStyle(Paint.Style.STROKE);
        moHighlightRing.setStrokeWidth(dp(2));
    }

    public static class Builder {

        private final Activity moActivity;
        private final ShowcaseView moShowcaseView;

        public Builder(Activity aoActivity) {
            moActivity = aoActivity;
            moShowcaseView = new ShowcaseView(aoActivity);
        }

        /** The circle highlight is the only one this overlay draws. */
        public Builder withMaterialShowcase() {
            return this;
        }

        public Builder setStyle(int aiStyle) {
            moShowcaseView.miStyle = aiStyle;
            return this;
        }

        public Builder setTarget(Target aoTarget) {
            moShowcaseView.setTarget(aoTarget);
            return this;
        }

        /** The listener is called by the main button. */
        public Builder setOnClickListener(View.OnClickListener aoListener) {
            moShowcaseView.moBtnMain.setOnClickListener(aoListener);
            return this;
        }

        /** Puts the overlay over the activity's whole window and shows it. */
        public ShowcaseView build() {
            ViewGroup loDecorView = (ViewGroup) moActivity.getWindow().getDecorView();
            loDecorView.addView(moShowcaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            moShowcaseView.show();
            return moShowcaseView;
        }
    }

    public void setTarget(Target aoTarget) {
        moTarget = aoTarget;
        invalidate();
    }

    public void setShowcaseX(int aiX) {
        holdPoint();
        miShowcaseX = aiX;
        invalidate();
    }

    public void setShowcaseY(int aiY) {
        holdPoint();
        miShowcaseY = aiY;
        invalidate();
    }

    /** Turns a target into a fixed point, so that setting one coordinate keeps the other. */
    private void holdPoint() {
        if (moTarget != null) {
            Point loPoint = moTarget.getPoint();
            miShowcaseX = loPoint == null ? -1 : loPoint.x;
            miShowcaseY = loPoint == null ? -1 : loPoint.y;
            moTarget = null;
        }
    }

    public void setContentTitle(CharSequence asTitle) {
        moTvTitle.setText(asTitle);
    }

    public void setTitleTextAlignment(Layout.Alignment aoAlignment) {
        int liGravity;
        if (aoAlignment == Layout.Alignment.ALIGN_CENTER) {
            liGravity = Gravity.CENTER_HORIZONTAL;
        } else if (aoAlignment == Layout.Alignment.ALIGN_OPPOSITE) {
            liGravity = Gravity.END;
        } else {
            liGravity = Gravity.START;
        }
        moTvTitle.setGravity(liGravity);
    }

    public void setButtonText(CharSequence asText) {
        moBtnMain.setText(asText);
    }

    public void setStartButton1Text(CharSequence asText) {
        moBtnStart1.setText(asText);
    }

    public void hideStartButton() {
        moBtnStart1.setVisibility(GONE);
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener aoListener) {
        moEventListener = aoListener;
    }

    public boolean isShowing() {
        return mbIsShowing;
    }

    private void show() {
        mbIsShowing = true;
        setVisibility(VISIBLE);
        if (moEventListener != null) {
            moEventListener.onShowcaseViewShow(this);
        }
    }

    /** Hides the overlay and takes it out of the window; a hidden showcase ignores the call. */
    public void hide() {
        if (!mbIsShowing) {
            return;
        }
        mbIsShowing = false;
        if (moEventListener != null) {
            moEventListener.onShowcaseViewHide(this);
        }
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (moEventListener != null) {
            moEventListener.onShowcaseViewDidHide(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas aoCanvas) {
        Point loPoint = moTarget != null ? moTarget.getPoint()
                : miShowcaseX < 0 || miShowcaseY < 0 ? null : new Point(miShowcaseX, miShowcaseY);
        if (loPoint != null) {
            // Points are in window coordinates; the overlay need not start at the window's corner.
            int[] laiOrigin = new int[2];
            getLocationInWindow(laiOrigin);
            float lfX = loPoint.x - laiOrigin[0];
            float lfY = loPoint.y - laiOrigin[1];
            aoCanvas.drawCircle(lfX, lfY, dp(HIGHLIGHT_RADIUS_DP), moHighlightFill);
            aoCanvas.drawCircle(lfX, lfY, dp(HIGHLIGHT_RADIUS_DP), moHighlightRing);
        }
        super.dispatchDraw(aoCanvas);
    }

    /** Touches outside the buttons stay on the overlay. */
    @Override
    public boolean onTouchEvent(MotionEvent aoEvent) {
        if (aoEvent.getActionMasked() == MotionEvent.ACTION_DOWN && moEventListener != null) {
            moEventListener.onShowcaseViewTouchBlocked(aoEvent);
        }
        return true;
    }

    private int dp(int aiDp) {
        return Math.round(aiDp * getResources().getDisplayMetrics().density);
    }
}
