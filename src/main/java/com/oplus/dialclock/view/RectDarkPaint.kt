/*
 * Night counterpart of the rectangle paint, built the same way but with the night background color
 * and the night gradient colors.
 */
package com.oplus.dialclock.view

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

internal class RectDarkPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL_AND_STROKE
                color = mDialClockRectBgColorNight
                // The gradient coordinates are fixed when invoke runs, so resizing mRectBg needs a
                // new paint, and CLAMP holds the end colors beyond the rectangle.
                shader = LinearGradient(
                    0f,
                    0f,
                    mRectBg.width(),
                    mRectBg.height(),
                    mDialLineargradientStartColorNight,
                    mDialLineargradientEndColorNight,
                    Shader.TileMode.CLAMP
                )

            }
        }
    }
}
