/*
 * Creates a fill paint for the circle background whose colors come from a diagonal linear gradient
 * across the circle's bounding square.
 */
package com.oplus.dialclock.view

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

internal class CircleDarkBgPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = mDialClockCircleBgColorNight
                // A center of (100,100) and radius 50 give a gradient from (50,50) to (150,150),
                // and CLAMP holds the end colors past those points.
                shader = LinearGradient(
                    mCenterPoint.x - mCircleBgRadius, mCenterPoint.y - mCircleBgRadius,
                    mCenterPoint.x + mCircleBgRadius, mCenterPoint.y + mCircleBgRadius,
                    mCircleBgStartColor, mCircleBgEndColor, Shader.TileMode.CLAMP
                )
            }
        }
    }
}
