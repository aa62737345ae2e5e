/*
 * Left-aligned text paint for y-axis labels whose color is fixed once, at construction.
 */
package com.oplus.phonemanager.paint

import android.content.Context
import android.graphics.Paint

import com.oplus.phonemanager.cardview.R
import com.oplus.phonemanager.cardview.utils.isOS13Version

class TextPaintYLabel(private val context: Context) : TextPaint(context) {

    init {
        setColor()
        setTextAlign()
    }

    fun setColor() {
        // When isOS13Version is true the curve text color is used, otherwise black_percent_30; the
        // check is not repeated later.
        color = if (isOS13Version(context)) {
            context.getColor(R.color.curve_text_color)
        } else {
            context.getColor(R.color.black_percent_30)
        }
    }

    fun setTextAlign() {
        this.textAlign = Paint.Align.LEFT
    }
}
