/*
 * Returns a new solid fill paint for the circle background in bright mode, colored from the view's
 * field at the time of each call.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class CircleBrightBgPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = mDialClockCircleBgColor
            }
        }
    }
}
