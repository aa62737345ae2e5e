/*
 * Supplies the time zone label paint through getTextPaint, reusing the city text size but with
 * different fixed arguments.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class TimeZoneTextBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getTextPaint(
            dialClockView.mDialClockTimeZoneTextColor,
            dialClockView.mCityTextSize, false, 550
        )
    }
}
