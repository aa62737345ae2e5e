/*
 * Shows a shortcut icon centred on a round background. setSelect switches the background drawable,
 * the background tint and the icon tint together: a white icon when selected, the normal icon tint
 * otherwise.
 */
package com.oplus.iotui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import androidx.core.content.ContextCompat

/** A shortcut icon on a round background that takes the given colour while selected. */
@SuppressLint("AppCompatCustomView")
class ShortcutButton(context: Context) : ImageView(context) {
    init {
        scaleType = ScaleType.CENTER
        setBackgroundResource(R.drawable.mode_button_bg)
    }

    fun setIcon(drawable: android.graphics.drawable.Drawable) {
        setImageDrawable(drawable)
    }

    fun setSelect(select: Boolean, iconBgColor: Int) {
        setBackgroundResource(if (select) R.drawable.button_bg_selected else R.drawable.mode_button_bg)
        // An iconBgColor of 0 means no tint, so the selected drawable keeps its own colour.
        backgroundTintList = if (select && iconBgColor != 0) ColorStateList.valueOf(iconBgColor) else null
        imageTintList = ColorStateList.valueOf(
            if (select) Color.WHITE else ContextCompat.getColor(context, R.color.mode_button_icon_normal_tint)
        )
    }
}
