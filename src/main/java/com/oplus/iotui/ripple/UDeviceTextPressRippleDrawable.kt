/*
 * Builds a press ripple for text. Its color comes from a state list that shows the ripple color
 * when enabled and transparent when disabled. A transparent content layer keeps the resting
 * background invisible, and the capsule mask limits where the ripple draws.
 */
package com.oplus.iotui.ripple

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import com.oplus.iotui.R
import com.oplus.iotui.utils.UDeviceStateListUtil

/**
 * The third argument is the mask, so the ripple is clipped to the rounded shape rather than the
 * content layer.
 */
class UDeviceTextPressRippleDrawable(context: Context) : RippleDrawable(
        UDeviceStateListUtil.createColorStateList(
            context.resources.getColor(R.color.text_ripple_bg_color),
            TRANSPARENT
        ),
        ColorDrawable(TRANSPARENT),
        UDeviceTextPressMaskDrawable()
) {
    companion object {
        private val TRANSPARENT = Color.parseColor("#00000000")
    }

    init {
        initPadding(context)
    }

    private fun initPadding(context: Context) {
        val horizontalPadding = context.resources.getDimensionPixelOffset(
                R.dimen.text_ripple_bg_padding_horizontal)
        val verticalPadding = context.resources.getDimensionPixelOffset(
                R.dimen.text_ripple_bg_padding_vertical)

        // Horizontal padding goes on both left and right and vertical padding on both top and
        // bottom, and the drawable reports these as its padding.
        setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding)
    }
}
