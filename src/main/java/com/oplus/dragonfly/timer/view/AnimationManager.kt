/*
 * Fades a view's alpha back and forth between 1 and 0.1 until cancelled, using one shared
 * singleton state, so only one view blinks at a time. A start is posted to the view. When it runs,
 * it cancels the old animators, builds a new hide and show pair, and starts the hide. After that,
 * onAnimationEnd keeps swapping between the two. A cancel stops the chain and leaves the view
 * fully opaque.
 */
package com.oplus.dragonfly.timer.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.animation.PathInterpolator

object AnimationManager : Animator.AnimatorListener {
    /**
     * 类型：0--隐藏，1--显示
     */
    private var mAnimatorType : Int = 0
    /**
     * Rebuilt on every posted start, so each one targets the latest view.
     */
    private var mHideAnimator: ObjectAnimator? = null
    private var mShowAnimator: ObjectAnimator? = null
    /**
     * Set by cancelAnimation so that the end callback fired by cancel() does not start the next
     * phase.
     */
    private var isStop : Boolean = false
    /**
     * Every start and cancel bumps this, and a posted start runs only if nothing bumped it after
     * it was queued. Example: start sets token 1, then a cancel makes it 2, so the queued block
     * sees 1 != 2 and returns.
     */
    private var mStartToken : Int = 0

    @JvmStatic
    fun startPauseAnimation(view : View) {
        val token = ++mStartToken
        view.post {
            if (token != mStartToken) {
                return@post
            }
            view.alpha = 1f
            // This must come before isStop is cleared. Cancelling a running animator calls
            // onAnimationEnd, and with isStop still false that would start the old pair's next
            // phase.
            cancelAnimation(view)
            isStop = false
            mAnimatorType = 0

            initHideAnimation(view)
            initShowAnimation(view)

            // Only the hide is started here; the show is started from onAnimationEnd.
            mHideAnimator?.start()
        }
    }

    @JvmStatic
    fun cancelAnimation(view : View?) {
        isStop = true
        mStartToken++

        mHideAnimator?.let {
            cancelBySelf(it)
        }

        mShowAnimator?.let {
            cancelBySelf(it)
        }

        view?.alpha = 1f
    }

    @JvmStatic
    @SuppressLint("Recycle")
    private fun initHideAnimation(view: View) {
        val animator : ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.1f)
        animator.apply {
            // The delay applies on every start, so one full cycle is 567 + 305 + 305 = 1177 ms.
            startDelay = 567
            duration = 305
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addListener(AnimationManager)
        }

        mHideAnimator = animator
    }

    @JvmStatic
    @SuppressLint("Recycle")
    private fun initShowAnimation(view: View) {
        val animator : ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f)
        animator.apply {
            duration = 305
            interpolator = PathInterpolator(0.6f, 0f, 0.5f, 1f)
            addListener(AnimationManager)
        }

        mShowAnimator = animator
    }

    @JvmStatic
    private fun cancelBySelf(animator : ObjectAnimator) {
        // cancel() calls this object's end callback while the listener is still attached, and
        // isStop, already true, stops it from chaining. Removing the listeners afterwards keeps a
        // discarded animator from driving the shared state.
        animator.cancel()
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
    }

    override fun onAnimationStart(animator: Animator) {
        Log.d("AnimationManager", "onAnimationStart")
    }

    override fun onAnimationEnd(animator: Animator) {
        if (isStop) {
            return
        }

        // 0 means the hide just ended, so the show comes next; 1 means the show ended, so the hide
        // repeats.
        if (mAnimatorType == 0) {
            mAnimatorType = 1
            mShowAnimator?.start()
        } else {
            mAnimatorType = 0
            mHideAnimator?.start()
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        Log.d("AnimationManager", "onAnimationCancel")
    }

    override fun onAnimationRepeat(animator: Animator) {
        Log.d("AnimationManager", "onAnimationRepeat")
    }
}
