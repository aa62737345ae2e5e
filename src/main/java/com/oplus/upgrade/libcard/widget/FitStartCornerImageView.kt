package com.oplus.upgrade.libcard.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Card background image: the drawable is scaled to cover the view, anchored at its start (top-left) corner so
 * that any overflow is cut at the end and bottom, and the view is clipped to rounded corners.
 */
class FitStartCornerImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    init {
        scaleType = ScaleType.MATRIX
        val radius = CORNER_RADIUS_DP * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    fun setFitDrawable(@DrawableRes resId: Int) {
        setImageResource(resId)
        fitStart()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitStart()
    }

    private fun fitStart() {
        val d = drawable ?: return
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) {
            return
        }
        val scale = maxOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
        imageMatrix = Matrix().apply { setScale(scale, scale) }
    }

    companion object {
        private const val CORNER_RADIUS_DP = 16f
    }
}
