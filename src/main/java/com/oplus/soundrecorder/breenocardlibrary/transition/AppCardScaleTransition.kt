/*
 * Animates a view's scale between two scene states: the start and end scaleX are captured only for
 * views whose id is in ids, and createAnimator then drives scaleX and scaleY together from one
 * value to the other.
 */
package com.oplus.soundrecorder.breenocardlibrary.transition

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues

class AppCardScaleTransition : Transition() {
    companion object {
        private const val PROPNAME_SCALE = "com.renlano.breenocardlibrary:change:scale"
    }

    private var ids: IntArray? = null

    override fun captureEndValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (ids?.contains(view.id) == true) {
            transitionValues.values[PROPNAME_SCALE] = view.scaleX
        }
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        val view = transitionValues.view ?: return
        if (ids?.contains(view.id) == true) {
            transitionValues.values[PROPNAME_SCALE] = view.scaleX
        }
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // Returns no animator when either scene lacks the view.
        if (startValues == null || endValues == null) return null
        val view = endValues.view?: return null
        // Both scales come from scaleX, so a view with different X and Y scales ends with Y equal
        // to X.
        val startScale = startValues.values[PROPNAME_SCALE] as Float
        val endScale = endValues.values[PROPNAME_SCALE] as Float
        if (startScale == endScale) return null
        // For example, a start of 1.0 and an end of 0.9 sets both axes through values such as 0.95
        // until they reach 0.9.
        val animator: Animator = ValueAnimator.ofFloat(startScale, endScale).apply {
            addUpdateListener {
                val scale = it.animatedValue as Float
                view.scaleX = scale
                view.scaleY = scale
            }
        }
        return animator
    }

    override fun getTransitionProperties(): Array<String> {
        return arrayOf(PROPNAME_SCALE)
    }

}
