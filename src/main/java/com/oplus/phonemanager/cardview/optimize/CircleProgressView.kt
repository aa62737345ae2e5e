/*
 * Draws a ring whose arc shows a progress value out of 100. The value is either set at once or
 * animated from the current value. The progress field is the shared state: setProgress and
 * showAppendAnimation both cancel any running animator before writing it, so only one source
 * changes it at a time. onDraw turns it into a sweep angle. Colours are switched by
 * initViewForDiffVersion, and detaching from the window cancels the animator.
 */
package com.oplus.phonemanager.cardview.optimize

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.phonemanager.cardview.R
import com.oplus.phonemanager.cardview.utils.dipToPx
import kotlin.math.min

/**
 * Memory ring: a full background circle and, from 12 o'clock clockwise, an arc of progress out of
 * 100. showAppendAnimation moves the arc from the progress shown to the new one.
 */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val rectF = RectF()
    /**
     * Fixed stroke of 4 dp in px. onDraw insets the ring by half of it so the stroke stays inside
     * the square.
     */
    private val strokeWidth = STROKE_WIDTH_DP.dipToPx(context).toFloat()
    private var progressColor = context.getColor(R.color.animation_ring_color0)
    private var ringColor = context.getColor(R.color.animation_ring_color3)
    private var progress = 0f
    /**
     * Kept so that a new value or a detach can cancel the animation that is still running.
     */
    private var appendAnimator: ValueAnimator? = null

    /**
     * OS13 cards sit on a dark background, so the ring is drawn in white there.
     */
    fun initViewForDiffVersion(context: Context, isOS13: Boolean) {
        if (isOS13) {
            progressColor = context.getColor(R.color.white)
            ringColor = context.getColor(R.color.white_percent_20)
        } else {
            progressColor = context.getColor(R.color.animation_ring_color0)
            ringColor = context.getColor(R.color.animation_ring_color3)
        }
        invalidate()
    }

    fun getStrokeWidth(): Float = strokeWidth

    /**
     * Shows the progress at once, stopping an append animation that is still running.
     */
    fun setProgress(progress: Int) {
        appendAnimator?.cancel()
        this.progress = progress.toFloat()
        invalidate()
    }

    fun showAppendAnimation(progress: Int) {
        appendAnimator?.cancel()
        // Starts from the progress on screen, which may be mid-animation, so a new target
        // continues without a jump. For example, with 30 shown and a call with 70, the arc sweeps
        // from 108° to 252° over 500 ms.
        appendAnimator = ValueAnimator.ofFloat(this.progress, progress.toFloat()).apply {
            duration = APPEND_DURATION
            interpolator = PathInterpolator(0.66f, 0f, 0.34f, 1f)
            addUpdateListener {
                this@CircleProgressView.progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Largest square that fits inside the padding; it is centred along the axis with room to
        // spare.
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f + strokeWidth / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f + strokeWidth / 2
        rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth)
        paint.strokeWidth = strokeWidth
        paint.color = ringColor
        canvas.drawOval(rectF, paint)
        paint.color = progressColor
        // Sweep in degrees, clockwise from -90 (12 o'clock). Progress 25 gives 25 * 360 / 100 =
        // 90, a quarter ring ending at 3 o'clock.
        canvas.drawArc(rectF, START_ANGLE, progress * FULL_ANGLE / MAX_PROGRESS, false, paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        appendAnimator?.cancel()
    }

    companion object {
        private const val STROKE_WIDTH_DP = 4
        private const val APPEND_DURATION = 500L
        private const val START_ANGLE = -90f
        private const val FULL_ANGLE = 360f
        private const val MAX_PROGRESS = 100f
    }
}
