/*
 * Provides a ripple mask whose corners are always half the shorter side, so the pressed area stays
 * a capsule or circle at any size.
 */
package com.oplus.iotui.ripple

import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import kotlin.math.min

class UDeviceTextPressMaskDrawable : ShapeDrawable() {

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // A 100x40 bounds gives radius 20, making the short ends fully round.
        val radius = min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2f
        val radiusArray = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        shape = RoundRectShape(radiusArray, null, null)
    }
}
