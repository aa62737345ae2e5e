/*
 * Draws a circular progress indicator: a full background ring in one colour, with an arc in
 * another colour on top whose sweep is progress/max of 360 degrees. Styled attributes set the
 * starting values during construction. onMeasure works out the centre and radius from the measured
 * size and padding. onDraw then reuses one Paint and one RectF for both strokes, so a measure pass
 * has to run before drawing gives a useful result. setProgress stores the new value and requests a
 * redraw.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.oplus.phonemanager.cardview.R

class RingProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var progressBackgroundColor = context.getColor(R.color.animation_ring_color3)
    private var progressColor = context.getColor(R.color.animation_ring_color0)
    private var strokeCapRound = false
    /**
     * progress and max both start at 0, which draws no arc until both are set.
     */
    private var progress = 0
    private var max = 0
    private var progressStartAngle = 0f
    private var progressStrokeWidth = 0f
    /**
     * onMeasure overwrites this, so the styled progressRadius lasts only until the first measure
     * pass.
     */
    private var progressRadius = 0f
    private var circleX = 0f
    private var circleY = 0f

    private lateinit var paint: Paint
    private lateinit var rectF: RectF

    /**
     * This runs after the property initialisers above, so each attribute read in init falls back
     * to those values when the XML leaves it out.
     */
    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val type = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView)
        progress = type.getInt(R.styleable.RingProgressView_progress, progress)
        max = type.getInt(R.styleable.RingProgressView_max, max)
        progressColor = type.getColor(R.styleable.RingProgressView_progressColor, progressColor)
        progressBackgroundColor =
            type.getColor(
                R.styleable.RingProgressView_progressBackgroundColor,
                progressBackgroundColor
            )
        progressStartAngle =
            type.getFloat(R.styleable.RingProgressView_progressStartAngle, progressStartAngle)
        progressStrokeWidth =
            type.getDimension(R.styleable.RingProgressView_progressStrokeWidth, progressStrokeWidth)
        progressRadius =
            type.getDimension(R.styleable.RingProgressView_progressRadius, 0f)
        strokeCapRound = type.getBoolean(R.styleable.RingProgressView_strokeCapRound, strokeCapRound)
        paint = Paint()
        rectF = RectF()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        circleX = measuredWidth / 2f
        circleY = measuredHeight / 2f
        // Example: a 200x100 view with 10px left and right padding and a 10px stroke gives circleX
        // 100, circleY 50, isWidthFlag true and a radius of 100 - 20 - 5 = 75.
        val isWidthFlag = circleX > circleY
        // Radius is based on the horizontal centre, reduced by the padding of the longer side
        progressRadius = circleX - (
                if (isWidthFlag) {
                    paddingLeft + paddingRight
                } else {
                    paddingTop + paddingBottom
                }).toFloat() - progressStrokeWidth / 2
        // Caps the stroke at half of circleX, which is a quarter of the measured width; the radius
        // above keeps the value computed before this cap.
        if (progressStrokeWidth >= circleX / 2) {
            progressStrokeWidth = circleX / 2
        }
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.strokeWidth = progressStrokeWidth
        paint.color = progressBackgroundColor
        // The background ring is drawn first so the progress arc paints over it.
        canvas.drawCircle(circleX, circleY, progressRadius, paint)
        paint.color = progressColor
        // The Paint is reused across draws, so once ROUND is set it stays set for later draws.
        if (strokeCapRound) {
            paint.strokeCap = Paint.Cap.ROUND
        }
        rectF.left = circleX - progressRadius
        rectF.top = circleY - progressRadius
        rectF.right = circleX + progressRadius
        rectF.bottom = circleY + progressRadius
        // Integer arithmetic: progress 25 of max 100 gives 25*360/100 = 90 degrees; max 0 draws
        // nothing instead of dividing by zero.
        val sweep = if (max == 0) 0 else progress * 360 / max
        // With useCenter false, only the stroke along the oval is drawn, not a pie wedge.
        canvas.drawArc(rectF, progressStartAngle, sweep.toFloat(), false, paint)
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    companion object
}
