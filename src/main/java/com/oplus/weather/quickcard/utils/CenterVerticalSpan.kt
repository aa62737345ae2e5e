/*
 * Shifts the baseline of spanned text by a quarter of the height difference between
 * originalTextSize and the paint's current size, using the same shift for measuring and drawing so
 * that layout and rendering agree.
 */
package com.oplus.weather.quickcard.utils

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * 字符串扩展，使得文本的中心和textView的中心保持对齐
 */
internal class CenterVerticalSpan (var originalTextSize: Float = 0f): MetricAffectingSpan() {
    companion object{
        private const val CENTER_SCORE = 4.0f
    }

    fun getBaselineShift(tp: TextPaint): Int {
        val realTextSize: Float = tp.textSize
        val initialHeight: Float = tp.descent() - tp.ascent()
        // The size is swapped and then restored. Heights of 20 and then 40 give a shift of
        // (40-20)/4 = 5, which raises the baseline by 5.
        tp.textSize = originalTextSize
        val finalHeight: Float = tp.descent() - tp.ascent()
        tp.textSize = realTextSize
        return ((finalHeight - initialHeight) / CENTER_SCORE).toInt()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.baselineShift -= getBaselineShift(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift -= getBaselineShift(textPaint)
    }
}
