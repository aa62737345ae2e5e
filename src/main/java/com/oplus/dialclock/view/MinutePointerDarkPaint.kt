/*
 * Night version of the minute hand paint; only the color differs, and the minute width passed to
 * getPointerPaint is shared.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class MinutePointerDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getPointerPaint(
            dialClockView.mDialClockMinutePointerColorNight,
            dialClockView.mMinutePointerWidth
        )
    }
}
