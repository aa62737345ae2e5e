/*
 * Night numeral paint, the same as the bright one except for the night hour text color given to
 * getTextPaint.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class NumScaleDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getTextPaint(
            dialClockView.mDialClockHourTextColorNight,
            dialClockView.mScaleTextSize, true, 1000
        )
    }
}
