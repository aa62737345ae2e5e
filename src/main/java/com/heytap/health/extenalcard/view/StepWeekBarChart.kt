package com.heytap.health.extenalcard.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.heytap.health.extenalcard.R

/**
 * Bar chart of a week of step counts. Bars share the width evenly; each one is as high as its value's
 * place between the Y axis minimum and maximum, so a value at or above the maximum fills the chart and
 * one at or below the minimum draws nothing. A positive limit value draws a dashed line at its height.
 * The two labels sit under the first and the last bar.
 */
class StepWeekBarChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val mDensity = resources.displayMetrics.density
    private val mBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.health_qt_step_circle_progress)
    }
    private val mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.health_qt_step_circle_bg)
        style = Paint.Style.STROKE
        strokeWidth = mDensity
        pathEffect = DashPathEffect(floatArrayOf(4 * mDensity, 4 * mDensity), 0f)
    }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.health_qt_text)
        textSize = LABEL_SP * mDensity
    }
    private var mData: List<Int> = emptyList()
    private var mMaxY = 0
    private var mMinY = 0
    private var mLimit = 0
    private var mLeftLabel = ""
    private var mRightLabel = ""
    private var mGrow = 1f

    fun setDataList(data: List<Int>, maxY: Int, minY: Int, limitLine: Int, leftLabel: String, rightLabel: String) {
        mData = data.toList()
        mMaxY = maxY
        mMinY = minY
        mLimit = limitLine
        mLeftLabel = leftLabel
        mRightLabel = rightLabel
        invalidate()
    }

    /**
     * The bars grow from the bottom to their heights over the given time.
     */
    fun startAni(duration: Long) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            addUpdateListener {
                mGrow = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val labelHeight = LABEL_SP * mDensity * 1.5f
        val chartHeight = height - labelHeight
        if (mLimit > 0) {
            val y = chartHeight * (1 - scale(mLimit, mMaxY, mMinY))
            canvas.drawLine(0f, y, width.toFloat(), y, mLinePaint)
        }
        if (mData.isNotEmpty()) {
            val slot = width.toFloat() / mData.size
            val barWidth = minOf(slot / 2, BAR_DP * mDensity)
            mData.forEachIndexed { i, value ->
                val left = slot * i + (slot - barWidth) / 2
                val top = chartHeight * (1 - scale(value, mMaxY, mMinY) * mGrow)
                canvas.drawRoundRect(left, top, left + barWidth, chartHeight, barWidth / 2, barWidth / 2, mBarPaint)
            }
        }
        canvas.drawText(mLeftLabel, 0f, height.toFloat() - mTextPaint.descent(), mTextPaint)
        canvas.drawText(mRightLabel, width - mTextPaint.measureText(mRightLabel), height.toFloat() - mTextPaint.descent(), mTextPaint)
    }

    companion object {
        private const val LABEL_SP = 10f
        private const val BAR_DP = 8f

        /**
         * The share of the chart height a value fills, 0..1; an empty axis range gives 0.
         */
        internal fun scale(value: Int, maxY: Int, minY: Int): Float {
            if (maxY <= minY) {
                return 0f
            }
            return ((value - minY).toFloat() / (maxY - minY)).coerceIn(0f, 1f)
        }
    }
}
