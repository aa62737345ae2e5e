/*
 * Relays widget events to the container entity: stepper changes send their value as text, and
 * button clicks store selection and loading on the item and send no value.
 */
package com.oplus.iotui.entity

import android.util.Log
import com.oplus.iotui.DeviceControlWidget
import com.oplus.iotui.model.ModeItem

internal class OnActionListenerImpl(private val initializer: OnActionListenerInitializer) : DeviceControlWidget.OnActionListener {
    override fun onChanged(modeItem: ModeItem, value: Int) {
        Log.d("ActionContainerEntity", "onStepperChanged modeItem:${modeItem} ,value:$value")
        initializer.entity.callAction(modeItem, "$value")
    }

    override fun onButtonClick(modeItem: ModeItem, selected: Boolean, isLoading: Boolean) {
        // The flags are set before callAction, which reads them from the item into the provider
        // call.
        modeItem.setSelected(selected)
        modeItem.setLoading(isLoading)
        Log.d("ActionContainerEntity", "onButtonClick modeItem:${modeItem} ,selected:$selected,isLoading:$isLoading")
        initializer.entity.callAction(modeItem, null)
    }

}
