/*
 * Gives touched views a press effect: down shrinks the view to 0.9 scale and up or cancel grows it
 * back to 1, optionally darkening the background tint in step. Each touch first cancels the view's
 * previous animator, found in a per-view map, then builds and starts a new one. That new
 * animator's PressAnimatorListener snaps the scale to its target on end or cancel.
 */
package com.oplus.dragonfly.timer.view.press

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.graphics.ColorUtils
import kotlin.math.min

class PressFeedbackManager {

    /**
     * Last animator built for each view; it is overwritten on every press and never removed here.
     */
    private val mAnimatorMap by lazy { HashMap<View, ValueAnimator>() }

    fun startAnimation(view: View?, event: MotionEvent, withTint: Boolean) {
        if (view == null) return
        // Only down, up and cancel animate; any other action is just logged.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startAnimation(view, true, withTint)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                startAnimation(view, false, withTint)
            }

            else -> {
                Log.d(TAG, "startAnimation else action: ${event.action}")
            }
        }
    }

    private fun startAnimation(view: View, down: Boolean, withTint: Boolean) {
        // Cancelling fires the old animator's listener, which snaps the scale to that animator's
        // target. So releasing mid-shrink at 0.95 jumps to 0.9, and then the grow animator starts
        // from 0.9.
        cancelAnimator(view)
        val animator = getAnimator(view, down, withTint)

        animator.start()
    }

    private fun getAnimator(view: View, down: Boolean, withTint: Boolean): ValueAnimator {
        val scale = if (down) SCALE_DOWN else SCALE_UP
        val scaleFrom = if (down) SCALE_UP else SCALE_DOWN
        val animator = ValueAnimator.ofFloat(scaleFrom, scale).apply {
            duration = 200
            interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
        }
        if (withTint) {
            animator.addUpdateListener {
                val value = it.animatedValue as Float
                setViewScale(view, value)
                setTint(view, scaleFrom, scale, value)
            }
        } else {
            animator.addUpdateListener {
                setViewScale(view, it.animatedValue as Float)
            }
        }
        animator.addListener(PressAnimatorListener(view, scale))

        mAnimatorMap[view] = animator

        return animator
    }

    private fun setViewScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    private fun setTint(view: View, scaleFrom: Float, scaleTo: Float, currentScale: Float) {
        // The base color is the tint list's default, else a ColorDrawable's color. Int.MIN_VALUE
        // marks that neither exists, and then nothing is tinted.
        val colorSecondary = view.backgroundTintList?.defaultColor
            ?: if (view.background is ColorDrawable) {
                (view.background as ColorDrawable).color
            } else Int.MIN_VALUE

        if (colorSecondary != Int.MIN_VALUE) {
            val brightnessLevel = getBrightnessValue(scaleFrom, scaleTo, currentScale)
            val backgroundColor = getBrightnessColor(colorSecondary, brightnessLevel)

            view.background.setTint(backgroundColor)
        }
    }

    /**
     * 颜色亮度处理
     */
    private fun getBrightnessColor(color: Int, l: Float): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        // Only lightness is scaled, so a factor of 0.8 turns lightness 0.5 into 0.4 while hue and
        // saturation stay.
        hsl[2] *= l
        val colorValue = ColorUtils.HSLToColor(hsl)

        val red = Color.red(colorValue)
        val green = Color.green(colorValue)
        val blue = Color.blue(colorValue)

        return Color.argb(Color.alpha(colorValue), min(255, red), min(255, green), min(255, blue))
    }

    /**
     * 根据动画当前进度值计算颜色亮度系数
     */
    private fun getBrightnessValue(scaleFrom: Float, scaleTo: Float, scale: Float) = when {
        // Maps progress linearly to a lightness factor between 1 and 0.8. Shrinking from 1 to 0.9,
        // scale 0.95 is halfway and gives 1 + 0.5 × (−0.2) = 0.9. Growing from 0.9 to 1, the
        // factor reaches 1 at full size.
        scaleFrom > scaleTo -> {
            1f + (scale - scaleFrom) / (scaleTo - scaleFrom) * (0.8f - 1f)
        }

        scaleFrom < scaleTo -> {
            (scale - scaleFrom) / (scaleTo - scaleFrom) * (1f - 0.8f) + 0.8f
        }

        else -> {
            1f
        }
    }

    private fun cancelAnimator(view: View) {
        val animator = mAnimatorMap[view]
        if (animator != null && animator.isRunning) {
            animator.cancel()
        }
    }

    companion object {
        private const val TAG = "PressFeedbackManager"

        private const val SCALE_DOWN = 0.9f
        private const val SCALE_UP = 1f
    }
}
