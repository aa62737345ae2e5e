/*
 * Drives press and release feedback on one View: each call to executeFeedbackAnimator cancels
 * running animations, then starts spring animations on scaleX and scaleY plus one ValueAnimator
 * that tweens brightness, alpha and black fill alpha together. The feedback type given at
 * construction decides which of those values move, and with which spring and duration. Animated
 * values are cached in fields so a release starts from wherever the press stopped. Brightness and
 * black alpha are only exposed through getters, while alpha is written to the view itself except
 * for type 1.
 */
package com.garberex.appcompat.pressfeedback;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.garberex.appcompat.animation.COUIInEaseInterpolator;
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator;
import com.support.appcompat.R;

/**
 * PressFeedback utils
 *
 */
public class COUIPressFeedbackHelper {
    /**
     * Durations in milliseconds apply only to the ValueAnimator; the scale springs ignore them and
     * settle by their damping ratio and stiffness.
     */
    private final long DEFAULT_PRESS_FEEDBACK_ANIMATION_DURATION = 200;
    private final long DEFAULT_RELEASE_FEEDBACK_ANIMATION_DURATION = 340;
    /**
     * Press target for scale; types 0 and 3 overwrite it from the view's area on every call, while
     * other types keep this initial value.
     */
    private float scaleEndValue = 0.92f;
    private final float DEFAULT_PRESS_FEEDBACK_ANIMATION_END_VALUE = 0.92f;
    private final float DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE = 1.0f;
    private final float DEFAULT_BRIGHTNESS_MAX_VALUE = 0.8f;
    private final float DEFAULT_ALPHA = 1.0f;
    private final float PRESSED_ALPHA = 0.5f;
    private final float DEFAULT_FIll_ALPHA = 0.0F;
    private final float CARD_DAMPING_RATIO = 0.8f;
    private final float CARD_STIFFNESS = 600f;
    private final float BUTTON_DAMPING_RATIO = 0.75f;
    private final float BUTTON_STIFFNESS = 800f;
    private final PathInterpolator PRESS_FEEDBACK_INTERPOLATOR = new COUIMoveEaseInterpolator();
    private final PathInterpolator RELEASE_FEEDBACK_INTERPOLATOR =
            new COUIInEaseInterpolator();

    private SpringAnimation scaleXAnimation;
    private SpringAnimation scaleYAnimation;
    private ValueAnimator mScaleAnimator;

    /**
     * Last values written by the update listeners; a release animates from these, so releasing in
     * the middle of a press reverses without a jump. mCurrentAlpha is 0 until a type 1 or 3 press
     * or the first frame.
     */
    private float mCurrentAlpha;
    private float mCurrentBrightness = DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE;
    private float mCurrentBlackAlpha = DEFAULT_FIll_ALPHA;
    private float mCurrentScale = DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE;
    private float pressedFillAlpha;

    private View view;
    private int mFeedbackType;

    private boolean mIsNeedToDelayCancelScaleAnim = false;
    private boolean mScaleEnable = true;

    /**
     * Scale bounds for large and small views: a view at the maximum area shrinks to 0.98, one at
     * the minimum area shrinks to 0.94.
     */
    private float maxEndValue = 0.98f;
    private float minEndValue = 0.94f;
    /**
     * Pixel areas (width times height) that bound the linear range in calculateScaleEndValue,
     * filled in by the constructor.
     */
    private float maxEndValueSize;
    private float minEndValueSize;

    /**
     * construction
     */
    public COUIPressFeedbackHelper(final View view, int feedbackType) {
        this.mFeedbackType = feedbackType;
        this.view = view;
        // Read through TypedValue with reference resolution so the float stored in the dimen
        // resource comes back unconverted; it becomes the pressed target of type 1.
        TypedValue pressedFillAlphaValue = new TypedValue();
        this.view.getContext().getResources()
                .getValue(R.dimen.button_fill_alpha, pressedFillAlphaValue, true);
        this.pressedFillAlpha = pressedFillAlphaValue.getFloat();
        int maxEndValueWidth =this.view.getContext().getResources().
                getDimensionPixelOffset(R.dimen.coui_max_end_value_width);
        int maxEndValueHeight =this.view.getContext().getResources().
                getDimensionPixelOffset(R.dimen.coui_max_end_value_height);
        int minEndValueWH =this.view.getContext().getResources().
                getDimensionPixelOffset(R.dimen.coui_min_end_value_size);
        maxEndValueSize = maxEndValueWidth * maxEndValueHeight;
        minEndValueSize = minEndValueWH * minEndValueWH;
    }

    /**
     * execute press feedback dynamic animation
     */
    public void executeFeedbackAnimator(final boolean isPressed) {
        mIsNeedToDelayCancelScaleAnim = false;
        TypedValue blackAlphaValue = new TypedValue();
        this.view.getContext().getResources()
                .getValue(R.dimen.coui_button_press_black_alpha,
                        blackAlphaValue,
                        true);
        float pressedBlackAlpha = blackAlphaValue.getFloat();
        float mTempAlphaStart = DEFAULT_ALPHA;
        float mTempAlphaEnd = DEFAULT_ALPHA;
        float mTempBrightnessEnd = DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE;
        float springDamping = BUTTON_DAMPING_RATIO;
        float springStiffness = BUTTON_STIFFNESS;
        long duration = DEFAULT_PRESS_FEEDBACK_ANIMATION_DURATION;
        // Type 0 scales only, 1 tweens a fill alpha, 2 tweens brightness, 3 scales and fades the
        // view; 0 and 3 use the softer card spring, the others the button spring.
        switch (mFeedbackType) {
            case 0:
                // scale only, end value depends on the view size
                springDamping = CARD_DAMPING_RATIO;
                springStiffness = CARD_STIFFNESS;
                if (!isPressed) {
                    duration = DEFAULT_RELEASE_FEEDBACK_ANIMATION_DURATION;
                }
                this.scaleEndValue = calculateScaleEndValue(view.getWidth(), view.getHeight());
                break;
            case 1:
                // fill alpha, the view alpha itself is left untouched
                if (!isPressed) {
                    duration = DEFAULT_RELEASE_FEEDBACK_ANIMATION_DURATION;
                } else {
                    mCurrentAlpha = DEFAULT_FIll_ALPHA;
                }
                mTempAlphaStart = DEFAULT_FIll_ALPHA;
                mTempAlphaEnd = pressedFillAlpha;
                break;
            case 2:
                // brightness
                if (!isPressed) {
                    duration = DEFAULT_RELEASE_FEEDBACK_ANIMATION_DURATION;
                }
                mTempBrightnessEnd = DEFAULT_BRIGHTNESS_MAX_VALUE;
                break;
            case 3:
                // scale and view alpha
                springDamping = CARD_DAMPING_RATIO;
                springStiffness = CARD_STIFFNESS;
                if (!isPressed) {
                    duration = DEFAULT_RELEASE_FEEDBACK_ANIMATION_DURATION;
                } else {
                    mCurrentAlpha = DEFAULT_ALPHA;
                }
                mTempAlphaEnd = PRESSED_ALPHA;
                this.scaleEndValue = calculateScaleEndValue(view.getWidth(), view.getHeight());
                break;
            // Unknown types get zero duration, so the tween jumps straight to its end values,
            // while the scale spring still runs with the button spring and the current
            // scaleEndValue.
            default:
                duration = 0;
        }

        // Cancelling first keeps the old and new animators from both driving the view; the values
        // they reached stay in the fields and seed the release below.
        cancelAnimator();

        if (mIsNeedToDelayCancelScaleAnim) {
            return;
        }

        // A press always starts from full scale rather than mCurrentScale, while a release starts
        // from the scale last reached.
        float startScale = isPressed ? DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE : mCurrentScale;
        float endScale = isPressed ? scaleEndValue : DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE;
        scaleXAnimation = new SpringAnimation(view, DynamicAnimation.SCALE_X, startScale);
        scaleYAnimation = new SpringAnimation(view, DynamicAnimation.SCALE_Y, startScale);
        // One SpringForce is shared, so X and Y move identically from the same start; that is why
        // only the X listener records mCurrentScale.
        SpringForce springForce = new SpringForce();
        springForce.setFinalPosition(endScale);
        springForce.setDampingRatio(springDamping);
        springForce.setStiffness(springStiffness);
        scaleXAnimation.setSpring(springForce);
        scaleYAnimation.setSpring(springForce);
        scaleXAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                mCurrentScale = value;
            }
        });
        final float finalMTempAlphaEnd = mTempAlphaEnd;
        final float finalMTempBrightnessEnd = mTempBrightnessEnd;
        // Example for type 3: a press tweens alpha from 1.0 to 0.5 over 200 ms; if released at
        // 0.7, the release tweens from 0.7 back to 1.0 over 340 ms. For type 1 the same holder
        // runs from 0 to pressedFillAlpha instead.
        mScaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofFloat("brightnessHolder",
                                isPressed ? DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE : mCurrentBrightness,
                                isPressed ? finalMTempBrightnessEnd : DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE),
                        PropertyValuesHolder.ofFloat("alphaHolder",
                                isPressed ? mTempAlphaStart : mCurrentAlpha,
                                isPressed ? finalMTempAlphaEnd : mTempAlphaStart),
                        PropertyValuesHolder.ofFloat("blackAlphaHolder",
                                isPressed ? DEFAULT_FIll_ALPHA : mCurrentBlackAlpha,
                                isPressed ? pressedBlackAlpha : DEFAULT_FIll_ALPHA));
        mScaleAnimator.setInterpolator(isPressed ? PRESS_FEEDBACK_INTERPOLATOR : RELEASE_FEEDBACK_INTERPOLATOR);
        mScaleAnimator.setDuration(duration);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Brightness and black alpha are not applied to the view here; invalidate()
                // requests a redraw so drawing code that reads the getters sees the new frame.
                mCurrentBrightness = (float) animation.getAnimatedValue("brightnessHolder");
                mCurrentAlpha = (float) animation.getAnimatedValue("alphaHolder");
                mCurrentBlackAlpha = (float) animation.getAnimatedValue("blackAlphaHolder");

                setAlpha(mCurrentAlpha, view);
                view.invalidate();
            }
        });
        mScaleAnimator.start();
        // The tween always runs, but the springs only when scaling is enabled, so setScaleEnable
        // takes effect on the next call.
        if (mScaleEnable) {
            scaleXAnimation.start();
            scaleYAnimation.start();
        }
    }

    /**
     * get current alpha value
     */
    public float getAlphaValue() {
        return mCurrentAlpha;
    }

    /**
     * get current black alpha value
     */
    public float getBlackAlphaValue() {
        return mCurrentBlackAlpha;
    }

    /**
     * get current brightness value
     */
    public float getBrightnessValue() {
        return mCurrentBrightness;
    }

    /**
     * set ALpha Value
     *
     * @param value Alpha Value
     */
    private void setAlpha(float value, View view) {
        // Type 1 is skipped because its alpha holder carries the fill alpha, not the view's alpha;
        // types 0 and 2 tween 1.0 to 1.0, so they write only when the view's alpha differs from
        // 1.0.
        if (value != view.getAlpha() && mFeedbackType != 1) {
            view.setAlpha(value);
        }
    }

    /**
     * cancel dynamic animation
     */
    private void cancelAnimator() {
        // The fields are null before the first call, so each is checked before cancelling.
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            mScaleAnimator.cancel();
        }
        if (scaleXAnimation != null && scaleXAnimation.isRunning()) {
            scaleXAnimation.cancel();
        }
        if (scaleYAnimation != null && scaleYAnimation.isRunning()) {
            scaleYAnimation.cancel();
        }
    }

    /**
     * Interpolates linearly in area between the two bounds, with smaller views shrinking more; for
     * example, with areas of 10000 and 90000, a 50000 area gives 0.98 + (50000 − 90000) × 0.04 /
     * 80000 = 0.96.
     */
    private float calculateScaleEndValue(int viewWidth, int viewHeight) {
        float scaleEndValue = maxEndValue;
        scaleEndValue += ((viewWidth * viewHeight - maxEndValueSize)
                * (maxEndValue - minEndValue))
                / (maxEndValueSize - minEndValueSize);
        // Areas below the minimum get no shrink at all; when the minimum area is positive, this
        // includes a view measuring 0×0 before layout. Areas above the maximum are capped at 0.98.
        if (viewWidth * viewHeight < minEndValueSize) {
            scaleEndValue = 1f;
        }
        if (viewWidth * viewHeight > maxEndValueSize) {
            scaleEndValue = maxEndValue;
        }
        return scaleEndValue;
    }

    /**
     * Set view scale animation enable
     */
    public void setScaleEnable(boolean scaleEnable) {
        this.mScaleEnable = scaleEnable;
    }
}
