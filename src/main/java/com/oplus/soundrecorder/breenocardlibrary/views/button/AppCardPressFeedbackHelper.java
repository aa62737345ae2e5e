/*
 * Press feedback for one view. A single ValueAnimator drives scale, alpha and brightness from
 * their current values toward pressed targets (0.92, 1, 0.8) or release targets (1, 0, 1). Each
 * frame, the scale is applied to the view; the alpha is read by the owner through getAlpha. Each
 * new call cancels the previous animator first and starts from the latest values, so reversing in
 * mid-gesture continues without a jump. A finished release ends in reset.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.PathInterpolator;

public class AppCardPressFeedbackHelper {

    private final PathInterpolator PRESS_FEEDBACK_INTERPOLATOR = new AppCardMoveEaseInterpolator();

    private final PathInterpolator RELEASE_FEEDBACK_INTERPOLATOR = new AppCardInEaseInterpolator();

    private final View view;

    /**
     * The only animator; it is replaced on every executeFeedbackAnimator call.
     */
    private ValueAnimator mScaleAnimator;

    private float mCurrentScale = 1.0f;
    private float mCurrentAlpha = 0f;
    private float mCurrentBrightness = 1f;

    public AppCardPressFeedbackHelper(View view) {
        this.view = view;
    }

    private void cancelAnimator() {
        if (mScaleAnimator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd.
            // Without this, a cancelled release animator would call reset in the middle of a new
            // press.
            mScaleAnimator.removeAllUpdateListeners();
            mScaleAnimator.removeAllListeners();
            if (mScaleAnimator.isRunning()) {
                mScaleAnimator.cancel();
            }
        }
    }

    private void setScale(float f, View view) {
        boolean invalidate = false;
        // Exact float compare; the view is only set and invalidated when the scale actually
        // changes.
        if (view.getScaleX() != f) {
            view.setScaleX(f);
            invalidate = true;
        }

        if (view.getScaleY() != f) {
            view.setScaleY(f);
            invalidate = true;
        }

        if (invalidate) {
            view.invalidate();
        }
    }

    @SuppressLint("Recycle")
    public void executeFeedbackAnimator(boolean isPressed) {
        // A press takes 200 ms and a release 340 ms.
        final long duration = isPressed ? 200L : 340L;
        final PathInterpolator interpolator = (isPressed ?
                PRESS_FEEDBACK_INTERPOLATOR : RELEASE_FEEDBACK_INTERPOLATOR);
        cancelAnimator();
        PropertyValuesHolder scalePropertyValuesHolder;
        PropertyValuesHolder alphaPropertyValuesHolder;
        PropertyValuesHolder brightnessPropertyValuesHolder;
        if (isPressed) {
            // The holder names are only keys for getAnimatedValue, not view properties. Example: a
            // release at scale 0.96 and alpha 0.5 animates 0.96→1 and 0.5→0.
            scalePropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleHolder", mCurrentScale, 0.92f);
            alphaPropertyValuesHolder = PropertyValuesHolder.ofFloat("alphaHolder", mCurrentAlpha, 1f);
            brightnessPropertyValuesHolder = PropertyValuesHolder.ofFloat("brightnessHolder", mCurrentBrightness, 0.8f);
        } else {
            // Finger release
            scalePropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleHolder", mCurrentScale, 1.0f);
            alphaPropertyValuesHolder = PropertyValuesHolder.ofFloat("alphaHolder", mCurrentAlpha, 0f);
            brightnessPropertyValuesHolder = PropertyValuesHolder.ofFloat("brightnessHolder", mCurrentBrightness, 1f);
        }

        mScaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                scalePropertyValuesHolder, alphaPropertyValuesHolder, brightnessPropertyValuesHolder);
        mScaleAnimator.setDuration(duration);
        mScaleAnimator.setInterpolator(interpolator);
        mScaleAnimator.addUpdateListener((animator) -> {
            Float scale = (Float) animator.getAnimatedValue("scaleHolder");
            Float alpha = (Float) animator.getAnimatedValue("alphaHolder");
            Float brightness = (Float) animator.getAnimatedValue("brightnessHolder");
            if (scale != null) {
                mCurrentScale = scale;
            }
            if (alpha != null) {
                mCurrentAlpha = alpha;
            }
            if (brightness != null) {
                mCurrentBrightness = brightness;
            }
            // Runs every frame, and the view's invalidate also redraws the button's alpha overlay.
            setScale(mCurrentScale, view);
        });
        mScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a release snaps to exact rest values at the end; a finished press keeps its
                // pressed values.
                if (!isPressed) {
                    reset();
                }
            }
        });
        mScaleAnimator.start();
    }

    public float getAlpha() {
        return mCurrentAlpha;
    }

    public void reset() {
        // Cancels first, so that no pending frame overwrites the rest values set below.
        cancelAnimator();
        mCurrentScale = 1.0f;
        mCurrentAlpha = 0f;
        mCurrentBrightness = 1f;
        setScale(1f, view);
    }

}
