/*
 * Base for label text paints: filled, anti-aliased, stroke width 1, and text size from the graph
 * text dimension.
 */
package com.oplus.phonemanager.paint

import android.content.Context
import android.graphics.Paint

import com.oplus.phonemanager.cardview.R

abstract class TextPaint(context: Context) : Paint() {

    init {
        strokeWidth = 1f
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = context.resources.getDimension(R.dimen.usage_graph_text_size)
    }
}
