/*
 * Draws text tight to its ink bounds, without the font's extra space above and below. onMeasure
 * forces the height to the ink height of the sample string at the current text size and records
 * the real text's bounds in minRect. onDraw then draws the text with its ink's top edge at the
 * view's top and centres it across the width. The setTextSize overrides re-run measureHeight so
 * the forced height follows the new size.
 */
package com.oplus.weather.quickcard.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NoSpaceTextView : AppCompatTextView  {
    companion object{
        private const val MEASURE_TEXT_HEIGHT = "80"
    }

    private var mPaintHeight = 0
    private var minRect: Rect = Rect()

    constructor(context: Context):super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private fun measureHeight() {
        val bounds = Rect()
        paint.getTextBounds(MEASURE_TEXT_HEIGHT, 0, MEASURE_TEXT_HEIGHT.length,bounds)
        mPaintHeight = bounds.height()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        if (minRect.width() != 0) {
            // Spare width is split evenly: a 100px view with 60px of ink gives leftMargin 40, and
            // the text moves 20px right.
            val leftMargin = if (width > minRect.width()) width - minRect.width() else 0
            val text = text.toString()
            // Subtracting minRect.left and minRect.top puts the ink's top-left corner at the
            // origin, so the baseline sits -top pixels down.
            canvas.drawText(text, -minRect.left.toFloat() + leftMargin / 2, -minRect.top.toFloat(), paint)
        } else {
            // minRect has zero width before the first measure, or when the text has no ink, and
            // then normal TextView drawing applies.
            super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mPaintHeight == 0) {
            measureHeight()
        }
        var h = heightMeasureSpec
        if (mPaintHeight > 0) {
            // EXACTLY ignores the parent's height spec, so text taller than the sample string is
            // clipped.
            h = MeasureSpec.makeMeasureSpec(mPaintHeight, MeasureSpec.EXACTLY)
        }
        paint.getTextBounds(text.toString(),0,text.length,minRect)

        super.onMeasure(widthMeasureSpec, h)
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        measureHeight()
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        measureHeight()
    }

    override fun isFocused(): Boolean {
        return true
    }
}
