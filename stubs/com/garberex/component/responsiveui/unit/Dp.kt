// Stand-in for the COUI responsive-UI library's dp unit (not served).
package com.garberex.component.responsiveui.unit

import android.content.Context

class Dp(val value: Float) {
    companion object {
        fun pixel2Dp(context: Context, pixel: Int): Dp = Dp(pixel / context.resources.displayMetrics.density)
    }
}
