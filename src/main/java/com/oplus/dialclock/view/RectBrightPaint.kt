/*
 * Creates a fill-and-stroke paint for the rectangular background whose colors come from a diagonal
 * linear gradient sized to that rectangle.
 */
package com.oplus.dialclock.view

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

internal class RectBrightPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                color = mDialClockRectBgColor
                // The gradient starts at the canvas origin, not at the rectangle's left and top,
                // so a 200 by 100 rectangle gives a gradient from (0,0) to (200,100).
                shader = LinearGradient(
                    0f,
                    0f,
                    mRectBg.width(),
                    mRectBg.height(),
                    mDialLineargradientStartColor,
                    mDialLineargradientEndColor,
                    Shader.TileMode.CLAMP
                )
            }
        }
    }
}
