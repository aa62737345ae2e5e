/*
 * Produces the hour hand paint through the view's getPointerPaint, passing the hour hand color and
 * width fields.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class HourPointerBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getPointerPaint(
            dialClockView.mDialClockHourPointerColor,
            dialClockView.mHourPointerWidth
        )
    }
}
