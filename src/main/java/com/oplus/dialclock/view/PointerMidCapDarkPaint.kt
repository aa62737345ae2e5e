/*
 * Night center cap paint: it fills and strokes with the night hour hand color, so the cap matches
 * the night hour hand.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class PointerMidCapDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                color = mDialClockHourPointerColorNight
            }
        }
    }
}
