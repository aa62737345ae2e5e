package com.oplus.phonemanager.paint

import android.content.Context
import android.graphics.Paint

/**
 * Base for chart lines: anti-aliased stroke, so a path of single segments draws as lines.
 */
open class LinePaint(context: Context) : Paint() {

    init {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
}
