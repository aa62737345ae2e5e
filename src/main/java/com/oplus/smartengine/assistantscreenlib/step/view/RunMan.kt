/*
 * A Lottie animation view for the runner figure that fades in and replays its animation from the
 * first frame on each startAnim. The mIsAniming flag blocks restarts while playback runs; the
 * listener clears it when playback ends or is cancelled, and detaching clears it too.
 */
package com.oplus.smartengine.assistantscreenlib.step.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.airbnb.lottie.LottieAnimationView
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil

class RunMan : LottieAnimationView {

    constructor(context: Context) : super(context) {
        LogUtil.i("RunMan", "init")
        addAnimatorListener(animatorListener)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LogUtil.i("RunMan", "init")
        addAnimatorListener(animatorListener)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    companion object {
        private const val TAG = "RunMan"
    }
    /**
     * Set by startAnim and cleared by the listener or onDetachedFromWindow; while true, startAnim
     * only logs and returns.
     */
    @Volatile
    var mIsAniming = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.i(TAG, "onAttachedToWindow ===")
    }

    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
            LogUtil.i(TAG, "startAnim onAnimationRepeat:${hashCode()} ,${animation?.hashCode() ?: 0}")
        }

        override fun onAnimationEnd(animation: Animator?) {
            mIsAniming = false
            LogUtil.i(TAG, "startAnim onAnimationEnd:${hashCode()} ,${animation?.hashCode() ?: 0}")
        }

        override fun onAnimationCancel(animation: Animator?) {
            mIsAniming = false
            LogUtil.i(TAG, "startAnim onAnimationCancel:${hashCode()} ,${animation?.hashCode() ?: 0}")
        }

        override fun onAnimationStart(animation: Animator?) {
            LogUtil.i(TAG, "startAnim onAnimationStart:${hashCode()} ,${animation?.hashCode() ?: 0}")
        }
    }

    fun startAnim() {
        if (mIsAniming) {
            LogUtil.i(TAG, "startAnim return ,visibility = $visibility, mIsAniming = $mIsAniming")
            return
        } else {
            LogUtil.i(TAG, "startAnim invoke ")
            mIsAniming = true
        }
        // The alpha fade-in runs alongside the Lottie playback, taking alpha from 0 to 1 linearly
        // over 333 ms.
        val animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 333L
        animator.start()

        // Stops any current Lottie playback and rewinds to progress 0 so playAnimation starts from
        // the first frame; the flag is set again after cancelAnimation so it is true even if a
        // cancel callback ran.
        cancelAnimation()
        mIsAniming = true
        progress = 0f
        playAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.i(TAG, "onDetachedFromWindow ===")
        clearAnimation()
        // Resets the flag so startAnim runs again once the view is attached anew.
        mIsAniming = false
    }
}
