package com.oplus.upgrade.libcard.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Card background image: the drawable is scaled to fit from the start (top-left) edge and the view is
 * clipped to rounded corners.
 */
class FitStartCornerImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    init {
        scaleType = ScaleType.FIT_START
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
    }

    companion object {
        private const val CORNER_RADIUS_DP = 16f
    }
}
