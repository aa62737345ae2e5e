/*
 * Gives a view press feedback: on touch down it shrinks to 0.92 over 200 ms, and on release or
 * cancel it grows back to 1 over 340 ms. onTouch calls executeScaleAnimator, which stops the
 * running animator through cancelAnimator and starts a new one from the current scale. A release
 * in the first 40% of the press animation does not cut it short. Instead, the flag set there makes
 * the press animator switch to the release animation once it passes that point.
 */
package com.oplus.smartengine

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import kotlin.math.abs

class ClickScaleAnim(private val forceUse: Boolean) : View.OnTouchListener {

    private var mScaleAnimator: ValueAnimator? = null
    private var mCurrentScale = 1.0f
    private var mIsNeedToDelayCancelScaleAnim = false
    private var mLastScale = -1.0f
    fun executeScaleAnimator(view: View, isDown: Boolean) {
        mIsNeedToDelayCancelScaleAnim = false
        cancelAnimator(isDown)
        if (mIsNeedToDelayCancelScaleAnim) {
            return
        }
        val animator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat(
                SCALE_PROPERTY,
                if (isDown) 1.0f else mCurrentScale,
                if (isDown) getScaleParam() else 1.0f
            )
        ).apply {
            interpolator = if (isDown)
                CARD_PRESS_SCALE_INTERPOLATOR
            else CARD_UNPRESS_SCALE_INTERPOLATOR
            duration = if (isDown) 200L else 340L
            addUpdateListener {
                mCurrentScale = it.getAnimatedValue(SCALE_PROPERTY) as Float
                // Example: the press lasts 200 ms, so after a release before 80 ms the animator
                // keeps running until the first update past 80 ms, which cancels it and starts the
                // release from the current scale.
                if (mIsNeedToDelayCancelScaleAnim && isDown && it.currentPlayTime > it.duration * 0.4f) {
                    it.cancel()
                    executeScaleAnimator(view, false)
                } else {
                    // Limits each frame to a step of at most 0.01 from the last applied scale, so
                    // switching animators cannot make the view jump; for example, a last scale of
                    // 0.95 and a computed 0.97 gives 0.96.
                    if (mLastScale > 0 && abs(mCurrentScale - mLastScale) > 0.01f) {
                        mCurrentScale = if (mCurrentScale > mLastScale) {
                            mLastScale + 0.01f
                        } else {
                            mLastScale - 0.01f
                        }
                        setScale(view, mCurrentScale)
                        mLastScale = mCurrentScale
                    }
                }
                setScale(view, mCurrentScale)
                mLastScale = mCurrentScale
            }
        }
        mScaleAnimator = animator
        animator.start()
    }

    /**
     * 取消动画
     */
    private fun cancelAnimator(isDown: Boolean) {
        mScaleAnimator?.let {
            if (it.isRunning) {
                // Only a release arriving early in the press animation leaves it running; a press,
                // or a later release, cancels it at once.
                mIsNeedToDelayCancelScaleAnim = isDown.not() &&
                    it.currentPlayTime < it.duration * 0.4f
                if (mIsNeedToDelayCancelScaleAnim.not()) {
                    it.cancel()
                }
            }
        }
    }

    private fun setScale(view: View, currentScale: Float) {
        // Keeps the applied scale between 0.92 and 1, so 0.9 becomes 0.92 and 1.05 becomes 1.
        val scale = getScaleParam().coerceAtLeast(1f.coerceAtMost(currentScale))
        view.scaleX = scale
        view.scaleY = scale
        view.invalidate()
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        //如果外部指定需要缩放时不判断控件的clickable及enable
        if (forceUse || (view.isClickable && view.isEnabled)) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> executeScaleAnimator(view, true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    executeScaleAnimator(view, false)
            }
        }
        // Returning false leaves the events to the view's own touch and click handling.
        return false
    }

    private fun getScaleParam(): Float {
        return 0.92f
    }

    companion object {
        private val CARD_PRESS_SCALE_INTERPOLATOR = PathInterpolator(0.4f, 0f, 0.2f, 1f)
        private val CARD_UNPRESS_SCALE_INTERPOLATOR = PathInterpolator(0f, 0f, 0.2f, 1f)
        private const val SCALE_PROPERTY = "scaleHolder"
    }
}
