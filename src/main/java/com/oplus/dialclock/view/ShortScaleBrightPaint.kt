/*
 * Builds the short tick paint through the view's getScalePaint with the short scale color and
 * width.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class ShortScaleBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getScalePaint(
            dialClockView.mDialClockShortScaleColor,
            dialClockView.mShortScaleWidth
        )
    }
}
