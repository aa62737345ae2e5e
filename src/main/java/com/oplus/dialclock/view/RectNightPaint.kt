/*
 * Returns a plain fill-and-stroke paint for the rectangle background using the night-mode color,
 * with no gradient applied.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class RectNightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                color = mDialClockRectBgColorNightMode
            }
        }
    }
}
