/*
 * Night short tick paint, passing the night short scale color and the shared width to
 * getScalePaint.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class ShortScaleDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getScalePaint(
            dialClockView.mDialClockShortScaleColorNight,
            dialClockView.mShortScaleWidth
        )
    }
}
