/*
 * Rounded linear-gradient drawable whose radius goes through the dp extension and whose two
 * colours are set later.
 */
package com.oplus.weather.quickcard.card

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable

import androidx.annotation.ColorInt

import com.oplus.weather.quickcard.utils.dp

class CardBackgroundDrawable @JvmOverloads constructor(radius: Float = 0f) : GradientDrawable() {

    init {
        cornerRadius = radius.dp
        gradientType = LINEAR_GRADIENT
    }

    @SuppressLint("ResourceType")
    fun setWeatherColor(@ColorInt start: Int, @ColorInt end: Int) {
        this.colors = intArrayOf(
            start,
            end
        )
    }
}
