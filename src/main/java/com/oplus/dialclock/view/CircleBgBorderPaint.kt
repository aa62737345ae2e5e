/*
 * Builds a new anti-aliased stroke paint for the circular background's border on each call, taking
 * its color and stroke width from the view's current fields.
 */
package com.oplus.dialclock.view

import android.graphics.Paint

internal class CircleBgBorderPaint(private val dialClockView: DialClockView14) : () -> Paint {
    override fun invoke(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            with(dialClockView) {
                isAntiAlias = true
                style = Paint.Style.STROKE
                color = mDialClockCircleBgStrokeColor
                strokeWidth = mCircleBgBorder
            }
        }
    }
}
