/*
 * Animates the alpha of views whose ids are in targetIds during an AndroidX transition.
 * captureStartValues and captureEndValues both store a listed view's current alpha under one
 * property key. createAnimator then reads that key from both snapshots. When the two values
 * differ, it builds a ValueAnimator that runs from the start alpha to the end alpha and writes
 * each frame's value onto the end-scene view.
 */
package app.card.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * The vararg ids are kept as an IntArray, and membership in it decides which views get their alpha
 * recorded.
 */
class AlphaTransition(vararg targetIds: Int) : Transition() {
    @JvmField
    val targetIds: IntArray = targetIds

    companion object {
        private const val PROP_ALPHA_PREFIX: String = "com.renlano.dragonfly.card:change:"
        /**
         * This single key is written by both capture methods, read by createAnimator and reported
         * by getTransitionProperties.
         */
        private const val PROP_ALPHA: String = (PROP_ALPHA_PREFIX + "alpha")

        @JvmStatic
        fun applyAnimatedAlpha(target: View, animation: ValueAnimator) {
            // The cast to Float holds because ValueAnimator.ofFloat produces Float animated
            // values.
            target.setAlpha(animation.getAnimatedValue() as Float)
        }
    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        var animator: ValueAnimator? = null
        if (startValues != null && endValues != null) {
            val view = endValues.view
            if (view != null) {
                val startTransitionAlpha = startValues.values.get(PROP_ALPHA) as Float
                val endTransitionAlpha = endValues.values.get(PROP_ALPHA) as Float
                // Equal alphas leave animator null, so the transition runs no animation for this
                // view.
                if (startTransitionAlpha != endTransitionAlpha) {
                    animator = ValueAnimator.ofFloat(*floatArrayOf(startTransitionAlpha, endTransitionAlpha))
                    animator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
                        applyAnimatedAlpha(view, animation)
                    }
                    )
                }
            }
        }
        return animator
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        val target = transitionValues.view ?: return
        if (targetIds.contains(target.getId())) {
            transitionValues.values.put(PROP_ALPHA, target.getAlpha())
        }
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        val target = transitionValues.view ?: return
        if (targetIds.contains(target.getId())) {
            transitionValues.values.put(PROP_ALPHA, target.getAlpha())
        }
    }

    /**
     * The transition framework compares the values under these keys to decide whether a view
     * changed between scenes.
     */
    override fun getTransitionProperties(): Array<String> {
        return arrayOf(PROP_ALPHA)
    }
}
