/*
 * Night counterpart of the hour hand paint, passing the night hour color and the shared hour width
 * to getPointerPaint.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class HourPointerDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getPointerPaint(
            dialClockView.mDialClockHourPointerColorNight,
            dialClockView.mHourPointerWidth
        )
    }
}
