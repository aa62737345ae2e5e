/*
 * Pulls text up to its ink and trims the space below it after every measure. onMeasure runs the
 * normal measure, then removeSpace splits the text into laid-out lines. It compares the font's top
 * and bottom metrics with the ink bounds of the first and last line and applies the results
 * through setPaddingMeasureBottom. After setText, mRefreshMeasure makes the next removeSpace run
 * one more measure pass so the new padding takes part in layout.
 */
package com.oplus.weather.quickcard.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RemoveSpaceTextView : AppCompatTextView {
    var mRefreshMeasure = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    override fun isFocused(): Boolean {
        return true
    }

    /**
     * Returns an empty holder that removeSpace fills from the paint.
     */
    fun getFontMetricsInt() : Paint.FontMetricsInt{
        return Paint.FontMetricsInt()
    }

    /**
     * Cuts the text at each line's end offset from the current Layout, which exists once
     * super.onMeasure has run. Empty text gives an empty list.
     */
    fun getLinesText() : ArrayList<String>{
        val linesText = ArrayList<String>(this.lineCount)
        val text: String = text.toString()
        if (text.isEmpty()) {
            return linesText
        }
        val layout = layout
        var start = 0
        var line = 0
        val offset = lineCount

        while (line < offset) {
            val end = layout.getLineEnd(line)
            linesText.add(line, text.substring(start, end))
            start = end
            line++
        }
        return linesText
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        removeSpace(widthMeasureSpec, heightMeasureSpec)
    }

    fun removeSpace(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        // 获取文字行
        val lines = getLinesText()
        // 获取画笔
        val paint: TextPaint = this.paint
        val bounds = Rect()

        if (lines.isEmpty()) {
            return
        }
        val firstLine: String = lines.get(0)
        if (firstLine.isEmpty()) {
            return
        }
        // 去除上下空白.
        paint.getTextBounds(firstLine, 0, firstLine.length, bounds)
        val fontMetricsInt: Paint.FontMetricsInt = getFontMetricsInt()
        paint.getFontMetricsInt(fontMetricsInt)
        // The font top usually lies above the ink top, so this is negative: top -30 and ink top
        // -22 give -8, which lifts the text 8px.
        val paddingTop = fontMetricsInt.top - bounds.top
        val lastLine = lines[lines.size - 1]
        paint.getTextBounds(lastLine, 0, lastLine.length, bounds)
        // Bottom 8 with ink bottom 2 gives 6, so the measured height shrinks by 6px.
        val paddingBottom = fontMetricsInt.bottom - bounds.bottom
        setPaddingMeasureBottom(paddingTop, paddingBottom)
        if (mRefreshMeasure) {
            mRefreshMeasure = false
            // measure re-enters onMeasure and removeSpace with the flag already cleared, so each
            // setText causes at most one extra pass.
            measure(widthMeasureSpec, heightMeasureSpec)
        }
    }


    fun setPaddingMeasureBottom(paddingTop: Int, paddingBottom: Int) {
        // Left, right and bottom padding become the view's padding offsets, replacing any padding
        // set earlier.
        setPadding(
            leftPaddingOffset,
            paddingTop + topPaddingOffset, rightPaddingOffset,
            bottomPaddingOffset
        )
        // Only the height changes; the width stays as measured.
        setMeasuredDimension(
            measuredWidth,
            measuredHeight - paddingBottom
        )
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        mRefreshMeasure = true
    }

}
