/*
 * Inflates one battery entry, with a hint icon, a charging flash icon and a percentage text, in a
 * layout chosen by the style string, and fills it from a battery type, value and charging flag.
 * The owner must set flashColor before calling setupBatteryItemView, because the tint is read
 * there.
 */
package com.oplus.iotui.internal.batteryCompat

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.oplus.iotui.R
import com.oplus.iotui.internal.checkBatteryValueValid
import com.oplus.iotui.internal.getBatteryPercent
import com.oplus.iotui.internal.isInLowBattery
import com.oplus.iotui.model.BatteryType

internal class MultiBatteryItemView : ConstraintLayout {

    constructor(context: Context, attr: AttributeSet?, style: String) : super(context, attr) {
        // Uses the same style strings as CompositeBatteryView's constants; any unknown string
        // falls back to the horizontal layout.
        val layout = when (style) {
            "multi_vertical" -> R.layout.multi_battery_item_vertical
            "multi_horizontal2" -> R.layout.multi_battery_item_horizontal2
            else -> R.layout.multi_battery_item_horizontal
        }
        inflate(context, layout, this)
        // The force-dark property exists from Android Q on; turning it off keeps the chosen colors
        // from being recolored by the system dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isForceDarkAllowed = false
        // Stays hidden until the owner has filled it and shows it.
        visibility = View.GONE
    }

    @ColorInt
    internal var flashColor = 0

    fun setupBatteryItemView(type: BatteryType, value: Int, isFlash: Boolean) {
        val hint = findViewById<ImageView>(R.id.battery_hint)
        val flash = findViewById<ImageView>(R.id.battery_flash)
        val text = findViewById<TextView>(R.id.battery_text)
        // LEFT and RIGHT have their own hint; every other type shows the box icon.
        hint.setImageResource(
            when (type) {
                BatteryType.LEFT -> R.drawable.ic_battery_hint_left
                BatteryType.RIGHT -> R.drawable.ic_battery_hint_right
                else -> R.drawable.ic_battery_hint_box
            }
        )
        // For an invalid value only the hint icon changes, and the text and flash keep their
        // inflated or earlier state.
        if (value.checkBatteryValueValid()) {
            text.text = value.getBatteryPercent()
            val colorId =
                if (value.isInLowBattery()) R.color.link_progress_red else R.color.black_55
            text.setTextColor(resources.getColor(colorId, context.theme))
            flash.visibility = if (isFlash) View.VISIBLE else View.GONE
            flash.imageTintList = ColorStateList.valueOf(flashColor.takeIf { it != 0 } ?: ContextCompat.getColor(context, R.color.link_progress))
        }
    }

    private val pathInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
}
