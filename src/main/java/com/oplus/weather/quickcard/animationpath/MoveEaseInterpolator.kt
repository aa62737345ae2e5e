/*
 * Defines a movement timing curve with control points (0.3, 0) and (0.1, 1): a short slow start,
 * then a fast rise that settles.
 */
package com.oplus.weather.quickcard.animationpath

import android.view.animation.PathInterpolator

/**
 * @description 移动缓动曲线
 **/
class MoveEaseInterpolator : PathInterpolator(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2) {
    companion object {
        private const val CONTROL_X1 = 0.3f
        private const val CONTROL_Y1 = 0.0f
        private const val CONTROL_X2 = 0.1f
        private const val CONTROL_Y2 = 1.0f
    }
}
