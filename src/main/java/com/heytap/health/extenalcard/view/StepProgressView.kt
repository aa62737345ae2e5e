/*
 * setData turns the counts into a share clamped to 0..1 and stores the texts, and onDraw reads
 * those fields on every pass. startAni only moves mShown, the part of the ring actually drawn,
 * from zero up to that share. The animation's target is read when it starts, so setData has to
 * come before startAni for the arc to grow to the new value.
 */
package com.heytap.health.extenalcard.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.heytap.health.extenalcard.R

/**
 * Step ring with the step count inside and calories and distance under it. With no steps yet the
 * ring stays empty and the no-data tip is shown in their place.
 */
class StepProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val mDensity = resources.displayMetrics.density
    /**
     * ringPaint reads mDensity, so mDensity must stay declared above these paints; Kotlin runs
     * property initialisers in order, and a paint built earlier would get a zero stroke.
     */
    private val mTrackPaint = ringPaint(R.color.health_qt_step_circle_bg)
    private val mProgressPaint = ringPaint(R.color.health_qt_step_circle_progress).apply {
        strokeCap = Paint.Cap.ROUND
    }
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.health_qt_text)
        textAlign = Paint.Align.CENTER
    }
    private val mRect = RectF()
    private var mFraction = 0f
    private var mShown = 0f
    private var mCur = 0
    private var mDetail = ""
    private var mNoDataTip = ""

    fun setData(max: Int, cur: Int, kcal: String, distance: String, noDataTip: String) {
        // Example: max 10000 and cur 2500 give 0.25, cur 12000 gives 1.0, and a max of 0 gives 0
        // rather than dividing by zero.
        mFraction = if (max <= 0) 0f else (cur.toFloat() / max).coerceIn(0f, 1f)
        // The arc shows its full share at once, even if startAni is never called.
        mShown = mFraction
        mCur = cur
        // Empty parts are dropped so no lone separator is drawn; kcal "" and distance "1.2 km"
        // give just "1.2 km".
        mDetail = listOf(kcal, distance).filter { it.isNotEmpty() }.joinToString("  ")
        mNoDataTip = noDataTip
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
        val stroke = mTrackPaint.strokeWidth
        val size = minOf(width, height).toFloat()
        val left = (width - size) / 2
        // The ring fits the square of the smaller side, centred across and top-aligned, inset by
        // half the stroke so the stroke stays inside; a 300 x 200 view gives size 200 and left 50.
        mRect.set(left + stroke / 2, stroke / 2, left + size - stroke / 2, size - stroke / 2)
        canvas.drawArc(mRect, 0f, 360f, false, mTrackPaint)
        if (mShown > 0f) {
            // -90 degrees is 12 o'clock, and the sweep runs clockwise.
            canvas.drawArc(mRect, -90f, mShown * 360f, false, mProgressPaint)
        }
        val cx = width / 2f
        // The ring sits at the top, so its centre is at half the square's side, not half the
        // view's height.
        val cy = size / 2
        if (mCur <= 0) {
            mTextPaint.textSize = SMALL_TEXT_SP * mDensity
            canvas.drawText(mNoDataTip, cx, cy, mTextPaint)
        } else {
            mTextPaint.textSize = BIG_TEXT_SP * mDensity
            canvas.drawText(mCur.toString(), cx, cy, mTextPaint)
            mTextPaint.textSize = SMALL_TEXT_SP * mDensity
            // The detail line's baseline sits one big-text size below the count's baseline.
            canvas.drawText(mDetail, cx, cy + BIG_TEXT_SP * mDensity, mTextPaint)
        }
    }

    private fun ringPaint(colorRes: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = STROKE_DP * mDensity
        color = ContextCompat.getColor(context, colorRes)
    }

    companion object {
        private const val STROKE_DP = 8f
        private const val BIG_TEXT_SP = 24f
        private const val SMALL_TEXT_SP = 12f
        private const val ANIM_DURATION = 800L
    }
}
