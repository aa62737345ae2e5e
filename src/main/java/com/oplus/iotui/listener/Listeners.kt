package com.oplus.iotui.listener

import com.oplus.iotui.model.ModeItem

/** A tap on a button; [isSelected] is the state the tap asks for. */
interface ButtonClickListener {
    fun onClick(isSelected: Boolean)
}

/** The mode value a mode button moved to or asks for. */
interface ModeChangeListener {
    fun onChange(value: Int)
}

/** Actions of the controls of a device grid. */
interface DCWidgetClickListener {
    fun onButtonClick(modeItem: ModeItem, isSelected: Boolean)
    fun onChanged(modeItem: ModeItem, value: Int)
}

/** A tap on a device mode button, with the item it shows. */
interface OnModeActionClickListener {
    fun onModeActionClick(modeItem: ModeItem?)
}
