/*
 * A button view that inflates a layout, shows a name in its TextView and recolours that label's
 * background, so setNameBackgroundDrawable must run before setColor for any colour to appear.
 */
package com.oplus.iotui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.iotui.utils.FontUtils

class NearButton(context: Context) : ConstraintLayout(context) {
    private var text: String = ""
    private var nameView: TextView
    companion object {
    }

    init {
        inflate(context, R.layout.near_button, this)
        nameView = findViewById(R.id.name)
        // The size comes from FontUtils, given a base value of 14f.
        nameView.textSize = FontUtils.getFontSize(context, 14f)

    }

    fun setName(name: String) {
        text = name
        nameView.text = name
        nameView.requestLayout()
    }

    fun setNameBackgroundDrawable(drawable: GradientDrawable) {
        nameView.background = drawable
    }

    fun setColor(color: Int) {
        // A null or non-GradientDrawable background makes the as? cast yield null, so the colour
        // is silently dropped.
        val drawable = nameView.background as? GradientDrawable
        drawable?.setColor(ColorStateList.valueOf(color))

    }

}
