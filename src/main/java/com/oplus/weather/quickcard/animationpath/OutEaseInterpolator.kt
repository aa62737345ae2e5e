/*
 * Defines an exit timing curve with control points (0.3, 0) and (1, 1), which starts slowly and
 * speeds up toward the end.
 */
package com.oplus.weather.quickcard.animationpath

import android.view.animation.PathInterpolator

/**
 * @description 出场缓动曲线
 **/
class OutEaseInterpolator : PathInterpolator(CONTROL_X1, CONTROL_Y1, CONTROL_X2, CONTROL_Y2) {
    companion object {
        private const val CONTROL_X1 = 0.3f
        private const val CONTROL_Y1 = 0.0f
        private const val CONTROL_X2 = 1.0f
        private const val CONTROL_Y2 = 1.0f
    }
}
