/*
 * A LinePaint for y-axis label lines whose constructor applies the label line color and the
 * divider stroke width.
 */
package com.oplus.phonemanager.paint

import android.content.Context

import com.oplus.phonemanager.cardview.R

class LinePaintYLabel(private val mContext: Context) : LinePaint(mContext) {

    init {
        setColor()
        setStrokeWidth()
    }

    fun setColor() {
        color = mContext.getColor(R.color.curve_y_label_line_color)
    }

    fun setStrokeWidth() {
        // Pixel size rounds the dimension to whole pixels before it becomes a float.
        strokeWidth =
            mContext.resources.getDimensionPixelSize(R.dimen.usage_graph_divider_size).toFloat()
    }
}
