/*
 * Builds the numeral paint through the view's getTextPaint, reusing the hour text color with the
 * scale text size.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class NumScaleBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getTextPaint(
            dialClockView.mDialClockHourTextColor,
            dialClockView.mScaleTextSize, true, 1000
        )
    }
}
