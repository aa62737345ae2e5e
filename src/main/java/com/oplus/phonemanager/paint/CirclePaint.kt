/*
 * A Paint whose stroke width is set, at construction, from the tips circle radius dimension.
 */
package com.oplus.phonemanager.paint

import android.content.Context
import android.graphics.Paint

import com.oplus.phonemanager.cardview.R

class CirclePaint(context: Context) : Paint() {

    init {
        strokeWidth = context.resources.getDimension(R.dimen.usage_graph_tips_circle_radius)
    }
}
