/*
 * Reveals the small card's mark and save buttons by re-anchoring them in their ConstraintLayout.
 * When asked to animate, it fades them in and moves them with a bounds transition. Repeat calls
 * within 500 ms of an animated show are ignored, and so is any call while the mark button is
 * already visible. The funRun callback runs just before the layout change.
 */
package com.oplus.soundrecorder.breenocardlibrary.views

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils
import com.oplus.soundrecorder.breenocardlibrary.views.button.AppCardMoveEaseInterpolator

class SmallCardAnimateControl {
    /**
     * 控制小卡片标记按钮出现和消失的动画。
     */
    private var doShowAnimationTime = -1L
    /**
     * True while fewer than 500 ms have passed since lastTime. With the starting value -1, it is
     * false once the device has been up longer than that.
     */
    private fun checkAnimatorRunning(lastTime: Long): Boolean {
        return SystemClock.elapsedRealtime() - lastTime <= FUN_DELAY_MS
    }

    private val alphaInterpolator: PathInterpolator by lazy { PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f) }
    private val transInterpolator: AppCardMoveEaseInterpolator by lazy { AppCardMoveEaseInterpolator() }

    fun showMarkAndSaveFileView(
        should: Boolean,
        rootView: ViewGroup,
        markButton: View,
        saveButton: View,
        funRun: () -> Unit
    ) {
        if (checkAnimatorRunning(doShowAnimationTime)) {
            return
        }
        // Any non-zero alpha counts as already shown, so funRun fires only when the mark button
        // moves from hidden to shown.
        if (markButton.alpha != 0f) {
            return
        }
        funRun()
        AppCardUtils.log("showMarkAndSaveFileView ,should = $should," +
                "doShowAnimationTime=$doShowAnimationTime")


        // beginDelayedTransition must run before the layout params change so that the transition
        // can capture the start state. When should is false, the buttons jump into place and the
        // timestamp is left unchanged, so no 500 ms lockout follows.
        if (should) {
            doShowAnimationTime = SystemClock.elapsedRealtime()
            val set = TransitionSet()
            val fade: Transition = Fade(Fade.IN)
            fade.duration = 200L
            fade.interpolator = alphaInterpolator
            set.addTransition(fade)

            val changeBounds = ChangeBounds()
            changeBounds.interpolator = transInterpolator
            changeBounds.duration = FUN_DELAY_MS
            set.addTransition(changeBounds)
            TransitionManager.beginDelayedTransition(rootView, set)
        }
        markButton.alpha = 1F
        val curLayoutParams = (markButton.layoutParams as ConstraintLayout.LayoutParams)
        // 0 is ConstraintLayout's PARENT_ID and -1 is UNSET. The mark button is pinned to the
        // parent's start and freed from its end, and the save button gets the mirror image of
        // this.
        curLayoutParams.startToStart = 0
        curLayoutParams.endToEnd = -1
        markButton.layoutParams = curLayoutParams
        saveButton.alpha = 1F

        val curSaveViewLayoutParams = (saveButton.layoutParams as ConstraintLayout.LayoutParams)
        curSaveViewLayoutParams.endToEnd = 0
        curSaveViewLayoutParams.startToStart = -1
        saveButton.layoutParams = curSaveViewLayoutParams
    }

    companion object {
        private const val FUN_DELAY_MS = 500L
    }

}
