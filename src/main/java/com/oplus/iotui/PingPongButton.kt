/*
 * An icon button that displays one mode from a list, picked by matching a stored value against
 * each entry's enumValue. setModeList and setCurrentValue store the value and then redraw the icon
 * and name from the matching entry. A click passes the current value to the mode listener
 * unchanged, so the caller decides the next value and pushes it back.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import com.oplus.iotui.listener.ButtonClickListener
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.EnumModeData

open class PingPongButton(context: Context, attrs: AttributeSet? = null) : IconButton(context, attrs) {
    private var currentValue = 0

    private val modeList: MutableList<EnumModeData> = mutableListOf()

    private var modeChangeListener: ModeChangeListener? = null

    init {
        setDisableStyle(true)
        setListener(object :
                ButtonClickListener {
            override fun onClick(selected: Boolean) {
                // Reports the value as it is. Nothing here advances it to another mode.
                modeChangeListener?.onChange(currentValue)
            }
        })
    }

    fun setModeList(modes: List<EnumModeData>, currentValue: Int) {
        modeList.clear()
        modeList.addAll(modes)
        this.currentValue = currentValue
        refreshButton()
    }

    fun setCurrentValue(currentValue: Int) {
        this.currentValue = currentValue
        refreshButton()
    }

    fun setListener(listener: ModeChangeListener) {
        this.modeChangeListener = listener
    }

    private fun refreshButton() {
        // If nothing matches (for example, value 3 with modes 0..2), the button keeps its previous
        // icon, name and states.
        val currentData: EnumModeData? = modeList.find { it.enumValue == currentValue }
        currentData?.let {
            setLoadingState(false)
            setSelectedState(true)
            // 赋值
            if (it.iconUri != null) {
                setIcon(it.iconUri, it.icon)
            } else if (it.icon != null) {
                setIcon(it.icon)
            }
            setName(it.enumName)
        }
    }
}
