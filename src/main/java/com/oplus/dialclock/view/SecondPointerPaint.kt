/*
 * Creates the second hand paint by passing its color and width to the view's getPointerPaint
 * helper.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class SecondPointerPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return dialClockView.getPointerPaint(
            dialClockView.mSecondPointerColor,
            dialClockView.mSecondPointerWidth
        )
    }
}
