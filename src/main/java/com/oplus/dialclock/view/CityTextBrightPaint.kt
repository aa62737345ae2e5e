/*
 * Supplies the city label paint by passing the city color, the city text size and fixed arguments
 * to the view's getTextPaint.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class CityTextBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getTextPaint(
            dialClockView.mDialClockCityTextColor,
            dialClockView.mCityTextSize, true, 700
        )
    }
}
