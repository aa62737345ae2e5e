/*
 * Night variant of the long tick paint, giving getScalePaint the night hour text color and the
 * same width.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class LongScaleDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getScalePaint(
            dialClockView.mDialClockHourTextColorNight,
            dialClockView.mLongScaleWidth
        )
    }
}
