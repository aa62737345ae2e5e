/*
 * Defines a symmetric ease-in-out cubic Bezier timing curve, with control points (0.33, 0) and
 * (0.67, 1), for quick card animations.
 */
package com.oplus.weather.quickcard.animationpath

import android.view.animation.PathInterpolator

/**
 * @description 基准缓动曲线
 **/
class EaseInterpolator :
    PathInterpolator(
        CONTROL_X1,
        CONTROL_Y1,
        CONTROL_X2,
        CONTROL_Y2
    ) {
    companion object {
        private const val CONTROL_X1 = 0.33f
        private const val CONTROL_Y1 = 0.0f
        private const val CONTROL_X2 = 0.67f
        private const val CONTROL_Y2 = 1.0f
    }
}
