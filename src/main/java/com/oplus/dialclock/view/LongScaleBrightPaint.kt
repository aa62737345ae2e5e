/*
 * Builds the long tick paint through the view's getScalePaint, using the hour text color and the
 * long scale width.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class LongScaleBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getScalePaint(
            dialClockView.mDialClockHourTextColor,
            dialClockView.mLongScaleWidth
        )
    }
}
