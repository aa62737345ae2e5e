package com.heytap.health.extenalcard.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

/**
 * Activity ring: a full track in the background colour and, from 12 o'clock, an arc of cur / max in
 * the progress colour. A max of zero or less draws no arc; progress past the goal draws a full ring.
 */
class ActProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val mStroke = STROKE_DP * resources.displayMetrics.density
    private val mTrackPaint = ringPaint()
    private val mProgressPaint = ringPaint().apply { strokeCap = Paint.Cap.ROUND }
    private val mRect = RectF()
    private var mFraction = 0f
    private var mShown = 0f

    fun setData(max: Int, cur: Int, @ColorInt bgColor: Int, @ColorInt progressColor: Int) {
        mFraction = if (max <= 0) 0f else (cur.toFloat() / max).coerceIn(0f, 1f)
        mShown = mFraction
        mTrackPaint.color = bgColor
        mProgressPaint.color = progressColor
        invalidate()
    }

    /**
     * With anim the arc grows from empty to its share; without, it is drawn at once.
     */
    fun startAni(anim: Boolean) {
        if (!anim) {
            mShown = mFraction
            invalidate()
            return
        }
        ValueAnimator.ofFloat(0f, mFraction).apply {
            duration = ANIM_DURATION
            addUpdateListener {
                mShown = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        val left = (width - size) / 2
        mRect.set(left + mStroke / 2, mStroke / 2, left + size - mStroke / 2, size - mStroke / 2)
        canvas.drawArc(mRect, 0f, 360f, false, mTrackPaint)
        if (mShown > 0f) {
            canvas.drawArc(mRect, -90f, mShown * 360f, false, mProgressPaint)
        }
    }

    private fun ringPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mStroke
    }

    companion object {
        private const val STROKE_DP = 6f
        private const val ANIM_DURATION = 800L
    }
}
