/*
 * Works like the bright city paint but passes the night city color to the view's getTextPaint
 * helper.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class CityTextDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getTextPaint(
            dialClockView.mDialClockCityTextColorNight,
            dialClockView.mCityTextSize, true, 700
        )
    }
}
