/*
 * Image button with a circular press overlay and a shrink effect. Touch down and up start press
 * and release animations in AppCardPressFeedbackHelper, which scales the view. Each redraw paints
 * a circle whose alpha is the helper's animated alpha multiplied by a styled enabled or disabled
 * factor. A "fake disable" flag skips the feedback animations and uses the disabled factor while
 * the view stays enabled.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.oplus.soundrecorder.breenocardlibrary.R;

public class AppCardButton extends AppCompatImageView {

    private final AppCardPressFeedbackHelper mFeedbackUtils;

    private final Paint mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Style colour for the overlay circle; it is 0 when the attribute is unset.
     */
    private final int mPressColor;

    /**
     * Overlay alpha factor used when the button is enabled; it defaults to 0, which gives no
     * visible overlay.
     */
    private final float mEnablePressAlpha;

    private final float mDisabledPressAlpha;

    private boolean mFakeDisable;

    public AppCardButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }

    public AppCardButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.SmallCardButton, defStyleAttr, 0);
        mPressColor = ta.getColor(R.styleable.SmallCardButton_pressForeGroundColor, 0);
        mDisabledPressAlpha = ta.getFloat(R.styleable.SmallCardButton_disabledPressAlpha, 0);
        mEnablePressAlpha = ta.getFloat(R.styleable.SmallCardButton_enablePressAlpha, 0);
        ta.recycle();
        mFeedbackUtils = new AppCardPressFeedbackHelper(this);

        mForegroundPaint.setStyle(Paint.Style.FILL);
        mForegroundPaint.setColor(mPressColor);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any running animation and returns scale and alpha to rest, so a view that is
        // re-attached does not stay pressed.
        mFeedbackUtils.reset();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        canvas.save();
        // Shifts by the scroll offset so that the circle stays over the visible area of the view.
        canvas.translate(getScrollX(), getScrollY());

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Largest circle that fits: a 100x60 view gives cx=50, cy=30 and radius 30.
        float radius = Math.min(cx, cy);
        float mCurrentAlpha = mFeedbackUtils.getAlpha();
        // Example: helper alpha 0.5 and factor 0.2 give (int)(0.5*0.2*255) = 25.
        if (! isEnabled() || mFakeDisable) {
            mForegroundPaint.setAlpha((int) (mCurrentAlpha * mDisabledPressAlpha * 255));
        } else {
            mForegroundPaint.setAlpha((int) (mCurrentAlpha * mEnablePressAlpha * 255));
        }
        canvas.drawCircle(cx, cy, radius, mForegroundPaint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Uses getAction(), so only the plain down, up and cancel actions start or stop
            // feedback.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isEnabled() && !mFakeDisable) {
                        mFeedbackUtils.executeFeedbackAnimator(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isEnabled() && !mFakeDisable) {
                        mFeedbackUtils.executeFeedbackAnimator(false);
                    } else {
                        // When the button is disabled or fake-disabled, the release jumps straight
                        // to rest values without animating.
                        mFeedbackUtils.reset();
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
        } catch (Exception ignore) {
        }

        // Always reached, even if the feedback throws, so normal click handling in the superclass
        // still runs.
        return super.onTouchEvent(event);
    }

    public synchronized boolean getFakeDisable() {
        return mFakeDisable;
    }

    /**
     * 期望不响应点击，但enable = true时，需要该接口设置fake disable效果
     */
    public synchronized void setFakeDisable(boolean fakeDisable) {
        // Returns early when the value is unchanged, so no redraw happens; otherwise it redraws
        // the overlay with the other alpha factor.
        if (this.mFakeDisable == fakeDisable) {
            return;
        }
        this.mFakeDisable = fakeDisable;
        invalidate();
    }

}
