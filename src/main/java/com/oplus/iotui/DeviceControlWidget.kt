/*
 * Rebuilds a vertical stack of controls from a ModeItem list. Buttons come from
 * ModeActionLayout.itemButton and fill rows of COLUMNS, while each stepper item gets a StepperView
 * of its own. Every control reports through the single listener from setOnActionListener, which is
 * read at tap time, so it can be set after submitModeList.
 */
package com.oplus.iotui

import android.content.Context
import android.widget.LinearLayout
import com.oplus.iotui.listener.OnModeActionClickListener
import com.oplus.iotui.model.ModeItem
import org.json.JSONObject

/**
 * The controls of one device, in order: rows of mode buttons, four to a row, and a full-width stepper for
 * each item whose style has bit 0x02 (stateData {"value","min","max","step","unit"}).
 */
class DeviceControlWidget(context: Context) : LinearLayout(context) {

    interface OnActionListener {
        fun onChanged(modeItem: ModeItem, value: Int)
        fun onButtonClick(modeItem: ModeItem, selected: Boolean, isLoading: Boolean)
    }

    private var listener: OnActionListener? = null

    init {
        orientation = VERTICAL
    }

    fun submitModeList(modeList: MutableList<ModeItem>) {
        // Each call starts from an empty widget, so the new list fully replaces what was shown.
        removeAllViews()
        var row: LinearLayout? = null
        modeList.forEach { item ->
            if ((item.style ?: 0) and STYLE_STEPPER == STYLE_STEPPER) {
                addView(stepper(item), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                // A stepper closes the current row. Items button, button, stepper, button give a
                // row of two, the stepper, then a new row of one.
                row = null
                return@forEach
            }
            val button = ModeActionLayout.itemButton(context, item, object : OnModeActionClickListener {
                override fun onModeActionClick(modeItem: ModeItem?) {
                    // Reports the item's stored selected and needLoading values, not the state the
                    // tap asks for.
                    listener?.onButtonClick(item, item.selected, item.needLoading)
                }
            })
            // A row is reused until it holds COLUMNS buttons, so five buttons give rows of four
            // and one. The weight sum of 4 keeps each button in a short row a quarter wide instead
            // of stretching it.
            val current = row?.takeIf { it.childCount < COLUMNS } ?: LinearLayout(context).also {
                it.weightSum = COLUMNS.toFloat()
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                row = it
            }
            current.addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }

    private fun stepper(item: ModeItem) = StepperView(context).apply {
        item.name?.let { setName(it) }
        // Null or blank stateData reads as an empty object, which gives value, min and max 0, step
        // 1 and an empty unit.
        val state = item.stateData?.takeIf { it.isNotBlank() }?.let { JSONObject(it) } ?: JSONObject()
        setMaxValue(state.optInt("max"))
        setMinValue(state.optInt("min"))
        setValue(state.optInt("value"))
        setStep(state.optInt("step", 1))
        setUnit(state.optString("unit"))
        setEnable(item.isEnabled)
        addButton.contentDescription = resources.getString(R.string.add_button, item.name)
        subButton.contentDescription = resources.getString(R.string.sub_button, item.name)
        setOnChangedListener(object : StepperView.OnChangedListener {
            override fun onChanged(value: Int) {
                listener?.onChanged(item, value)
            }
        })
    }

    companion object {
        private const val COLUMNS = 4
        private const val STYLE_STEPPER = 0x02
    }
}
