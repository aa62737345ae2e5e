/*
 * Builds a new fill-and-stroke paint for the second hand's center cap in the second hand's color,
 * read on each call.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class SecondPointerMidCapPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                color = mSecondPointerColor
            }
        }
    }
}
