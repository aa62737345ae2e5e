/*
 * Sets a view's scaleX and scaleY to one fixed value when its animator ends or is cancelled. This
 * way an interrupted press animation still leaves the view at that animation's target size.
 */
package com.oplus.dragonfly.timer.view.press

import android.animation.Animator
import android.view.View

class PressAnimatorListener(private val mView: View, private val mScale: Float) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        setViewScale(mView, mScale)
    }

    override fun onAnimationCancel(animation: Animator) {
        setViewScale(mView, mScale)
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }

    private fun setViewScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }
}
