/*
 * Builds a name line above a row of −, value and + buttons. Each setter stores its value and calls
 * refresh, which redraws the text and enables each button only while the value can move that way;
 * setStep needs no redraw. Taps go through moveBy, which clamps the value, refreshes and only then
 * calls the listener, so the new value is already on screen when the listener sees it.
 */
package com.oplus.iotui

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.oplus.iotui.constant.Version
import com.oplus.iotui.utils.FontUtils

/**
 * Name above "value unit" between a − and a + button. A tap moves the value by the step, kept within
 * min..max, and reports the new value; a tap that cannot move it reports nothing.
 */
class StepperView(context: Context) : LinearLayout(context) {

    interface OnChangedListener {
        fun onChanged(value: Int)
    }

    private val nameView = TextView(context)
    private val valueView = TextView(context)
    /**
     * Public so callers can set the buttons' content descriptions.
     */
    val subButton: TextView = stepButton("−")
    val addButton: TextView = stepButton("+")
    private var listener: OnChangedListener? = null
    private var value = 0
    private var minValue = 0
    private var maxValue = 0
    private var step = 1
    private var unit = ""
    private var enable = true

    init {
        orientation = VERTICAL
        nameView.textSize = FontUtils.getFontSize(context, 12f)
        nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray))
        addView(nameView)
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        valueView.textSize = FontUtils.getFontSize(context, 20f)
        valueView.gravity = Gravity.CENTER
        row.addView(subButton)
        row.addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(addButton)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // step is read at tap time, so a later setStep takes effect; with a step of 0 a tap never
        // moves the value and reports nothing.
        subButton.setOnClickListener { moveBy(-step) }
        addButton.setOnClickListener { moveBy(step) }
        refresh()
    }

    private fun stepButton(label: String) = TextView(context).apply {
        text = label
        textSize = 20f
        gravity = Gravity.CENTER
        // Each button is a square twice the mode icon size.
        val size = resources.getDimensionPixelSize(R.dimen.mode_image_size) * 2
        layoutParams = LayoutParams(size, size)
    }

    fun setName(name: String) {
        nameView.text = name
    }

    fun setValue(value: Int) {
        this.value = value
        refresh()
    }

    fun setMaxValue(maxValue: Int) {
        this.maxValue = maxValue
        refresh()
    }

    fun setMinValue(minValue: Int) {
        this.minValue = minValue
        refresh()
    }

    fun setStep(step: Int) {
        this.step = step
    }

    fun setUnit(unit: String) {
        this.unit = unit
        refresh()
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
        refresh()
    }

    /** From version 14 on the buttons sit on solid grey, before that on an outline. */
    fun setVersion(version: Int) {
        val bg = if (Version.isAtLeast14(version)) R.drawable.mode_button_bg_disable else R.drawable.mode_button_bg
        subButton.setBackgroundResource(bg)
        addButton.setBackgroundResource(bg)
    }

    fun setOnChangedListener(listener: OnChangedListener) {
        this.listener = listener
    }

    private fun moveBy(delta: Int) {
        // maxOf keeps the range valid when max is below min, a range coerceIn would reject; min 10
        // and max 0 give 10..10. With min 0, max 6, value 5 and step 2, a tap on + gives 7, which
        // is clamped to 6.
        val next = (value + delta).coerceIn(minValue, maxOf(minValue, maxValue))
        // Checked after clamping, so on a disabled view, or with the value already at the edge, a
        // tap changes nothing and calls no listener.
        if (!enable || next == value) {
            return
        }
        value = next
        refresh()
        listener?.onChanged(next)
    }

    private fun refresh() {
        valueView.text = "$value$unit"
        // A value set outside min..max is shown as it is. Only the button pointing back into range
        // stays enabled, and its tap moves the value by the step, clamped into range.
        subButton.isEnabled = enable && value > minValue
        addButton.isEnabled = enable && value < maxValue
        val textColor = ContextCompat.getColor(context, if (enable) R.color.mode_button_icon_normal_tint else R.color.color_black_30)
        valueView.setTextColor(textColor)
        subButton.alpha = if (subButton.isEnabled) 1f else DISABLED_ALPHA
        addButton.alpha = if (addButton.isEnabled) 1f else DISABLED_ALPHA
    }

    companion object {
        private const val DISABLED_ALPHA = 0.3f
    }
}
