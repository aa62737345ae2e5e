/*
 * Returns a new plain fill paint for the circle background using the view's night-mode color, read
 * fresh on every call.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class CircleNightBgPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = mDialClockCircleBgColorNightMode
            }
        }
    }
}
