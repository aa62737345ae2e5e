/*
 * Draws a circular progress ring: a full background circle and a foreground arc whose sweep is
 * currentValue degrees. start animates from the previous target fraction to a new one, each frame
 * setting currentValue to fraction × 360 and invalidating, so onDraw reads the shared
 * currentValue. Sizes start as an 8 dp stroke on a 126 dp square, and onDraw shrinks the square to
 * fit a smaller view. Colors come from setRingViewColor or, if still unset when start runs, from
 * resources.
 */
package com.oplus.smartengine.assistantscreenlib.step.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import kotlin.math.abs

class RingView : View {
    companion object
    private val pathInterpolator = PathInterpolator(0.0f, 0.0f, 0.10f, 1.0f)
    private var rectF: RectF? = null
    private val mPaintBg = Paint()
    private val mPaintFg = Paint()
    private var backgroundColor: Int? = null
    private var foregroundColor: Int? = null
    private var currentValue = 0f

    @Volatile
    private var lastPercent: Float? = null

    @Volatile
    private var valueAnimator: ValueAnimator? = null

    private var strokeWidth: Float? = null
    private var ringViewWidth: Float? = null

    constructor(context: Context) : super(context) {
        initStrokeWidth()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initStrokeWidth()
    }

    /**
     * The arc rectangle is inset by half the stroke so the stroke stays inside the square; at
     * density 3 the stroke is 24 px and the ring 378 px, giving a rect from 12 to 366.
     */
    private fun initStrokeWidth() {
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
        )
        ringViewWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            126f,
            context.resources.displayMetrics
        )

        ringViewWidth?.let {
            strokeWidth?.let {
                rectF = RectF(
                    strokeWidth!! / 2,
                    strokeWidth!! / 2,
                    ringViewWidth!! - strokeWidth!! / 2,
                    ringViewWidth!! - strokeWidth!! / 2
                )
                mPaintBg.strokeWidth = strokeWidth!!
                mPaintFg.strokeWidth = strokeWidth!!
            }
        }
    }

    /**
     * Colors set here before start are kept, since start only loads resource colors for a field
     * that is still null.
     */
    fun setRingViewColor(backgroundColor: Int, foregroundColor: Int) {
        if (this.backgroundColor != null && this.backgroundColor == backgroundColor &&
            this.foregroundColor != null && this.foregroundColor == foregroundColor
        ) {
            return
        }
        this.backgroundColor = backgroundColor
        this.foregroundColor = foregroundColor
        mPaintBg.color = backgroundColor
        mPaintFg.color = foregroundColor
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        valueAnimator?.cancel()
        // Jumps to the target angle of the cancelled animation so the ring shows the final value.
        if (lastPercent != null) {
            currentValue = lastPercent!! * 360f
            invalidate()
        }
        clearAnimation()
    }

    fun start(percent: Float) {
        LogUtil.i("RingView", "start--percent: $percent, lastPercent: $lastPercent")
        if (ringViewWidth == null || strokeWidth == null) {
            initStrokeWidth()
        }
        // A repeated percent does nothing; on the first call lastPercent is null, so it always
        // proceeds and is then treated as starting from 0.
        if (percent == lastPercent) {
            return
        }
        if (backgroundColor == null) {
            backgroundColor = context.resources.getColor(R.color.circle_bg)
            mPaintBg.color = backgroundColor!!
        }
        if (foregroundColor == null) {
            foregroundColor = context.resources.getColor(R.color.circle_fg)
            mPaintFg.color = foregroundColor!!
        }
        if (lastPercent == null) {
            lastPercent = 0f
        }
        mPaintBg.isAntiAlias = true
        mPaintBg.textAlign = Paint.Align.CENTER
        mPaintBg.style = Paint.Style.STROKE
        mPaintFg.isAntiAlias = true
        mPaintFg.textAlign = Paint.Align.CENTER
        mPaintFg.style = Paint.Style.STROKE
        mPaintFg.strokeCap = Paint.Cap.ROUND

        valueAnimator?.cancel()
        // The animation starts at the previous target, while its length is based on the distance
        // from the fraction currently drawn.
        val animator = ValueAnimator.ofFloat(lastPercent!!, percent)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            currentValue = value * 360f
            invalidate()
        }
        animator.duration = calculateDuration(percent, this.currentValue / 360f)
        animator.interpolator = pathInterpolator
        animator.start()
        valueAnimator = animator
        lastPercent = percent
    }

    /**
     * Duration grows with the gap between target and drawn fraction: 300 ms up to a gap of 0.1,
     * then 300 + (gap − 0.1) × 950 ms, and 1250 ms once the gap reaches 1; e.g. a gap of 0.5 gives
     * 680 ms.
     */
    private fun calculateDuration(stepChanged: Float, degree: Float): Long {
        val diff = abs(stepChanged - degree)
        var realDuration =
            when {
                diff >= 1f -> {
                    (1 * 950 + 0.3 * 1000).toLong()
                }
                diff > 0.1 -> {
                    ((diff - 0.1) * 950 + 0.3 * 1000).toLong()
                }
                else -> {
                    (0.3 * 1000).toLong()
                }
            }
        return realDuration
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (rectF == null && strokeWidth != null) {
            rectF = RectF(
                strokeWidth!! / 2,
                strokeWidth!! / 2,
                width - strokeWidth!! / 2,
                height - strokeWidth!! / 2
            )
        }

        // When the view is smaller than the ring size, the ring is rebuilt on the shorter side;
        // e.g. a 300 × 320 px view with a 378 px ring and 24 px stroke gives a rect from 12 to 288
        // and sets ringViewWidth to 300, so later draws skip this.
        if (width > 0 && height > 0) {
            val sizeCheck = if (width > height) height else width
            if (ringViewWidth != null && ringViewWidth!! > sizeCheck) {
                if (strokeWidth != null) {
                    rectF = RectF(
                        strokeWidth!! / 2,
                        strokeWidth!! / 2,
                        sizeCheck.toFloat() - strokeWidth!! / 2,
                        sizeCheck.toFloat() - strokeWidth!! / 2
                    )
                }
                ringViewWidth = sizeCheck.toFloat()
            }
        }
        rectF?.let {
            // Angles are in degrees with 0 at 3 o'clock, so −90 starts at the top; the background
            // sweeps a full 360 and the foreground sweeps currentValue clockwise.
            canvas.drawArc(it, currentValue - 90f, 360f, false, mPaintBg)
            canvas.drawArc(it, -90f, currentValue, false, mPaintFg)
        }
    }
}
