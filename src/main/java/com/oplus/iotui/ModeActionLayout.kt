package com.oplus.iotui

import android.content.Context
import android.widget.LinearLayout
import com.oplus.iotui.listener.OnModeActionClickListener
import com.oplus.iotui.model.ModeItem

/**
 * A row of device mode buttons, one per item, sharing the width. A tap reports the item.
 */
class ModeActionLayout(context: Context) : LinearLayout(context) {

    private var listener: OnModeActionClickListener? = null

    fun setModeList(modeList: MutableList<ModeItem>) {
        removeAllViews()
        modeList.forEach { item ->
            val button = itemButton(context, item, object : OnModeActionClickListener {
                override fun onModeActionClick(modeItem: ModeItem?) {
                    listener?.onModeActionClick(modeItem)
                }
            })
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setOnModeActionClickListener(listener: OnModeActionClickListener) {
        this.listener = listener
    }

    companion object {
        /** A DeviceItemButton showing [item], disabled when the item is. */
        internal fun itemButton(context: Context, item: ModeItem, listener: OnModeActionClickListener) =
            DeviceItemButton(context).apply {
                initViewState(item)
                setOnModeActionClickListener(listener)
                findViewById<ModeButton>(R.id.mModeButton).isEnabled = item.isEnabled
            }
    }
}
