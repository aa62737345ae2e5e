/*
 * Returns a new fill-and-stroke paint for the hands' center cap, colored to match the hour hand in
 * bright mode.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class PointerMidCapBrightPaint(private val dialClockView: DialClockView14) :
    () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                color = mDialClockHourPointerColor
            }
        }
    }
}
