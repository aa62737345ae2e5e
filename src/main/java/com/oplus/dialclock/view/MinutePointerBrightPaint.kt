/*
 * Creates the minute hand paint by handing the minute color and minute width to the view's
 * getPointerPaint helper.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class MinutePointerBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getPointerPaint(
            dialClockView.mDialClockMinutePointerColor,
            dialClockView.mMinutePointerWidth
        )
    }
}
