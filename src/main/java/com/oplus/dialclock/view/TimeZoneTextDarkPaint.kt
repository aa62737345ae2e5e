/*
 * Night time zone label paint, giving getTextPaint the night time zone color and the city text
 * size.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class TimeZoneTextDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getTextPaint(
            dialClockView.mDialClockTimeZoneTextColorNight,
            dialClockView.mCityTextSize, false, 550
        )
    }
}
