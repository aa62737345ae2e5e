/*
 * A FrameLayout that inflates a mode item layout, binds a ModeItem onto its ModeButton and label,
 * and reports taps back through one listener. initViewState pushes the item's fields onto the
 * views and wires the button's click to update the item and hand it to the listener.
 */
package com.oplus.iotui

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.oplus.iotui.listener.OnModeActionClickListener
import com.oplus.iotui.model.ModeItem
import com.oplus.iotui.utils.FontUtils

class DeviceItemButton(context: Context) : FrameLayout(context) {

    private var mListener: OnModeActionClickListener? = null

    init {
        // Attaching the inflated children to this view lets the findViewById calls below find
        // them.
        inflate(context, R.layout.mode_item_layout, this)
    }

    fun initViewState(modeItem: ModeItem) {
        // A null icon or name leaves the layout's default in place.
        modeItem.icon?.let {
            findViewById<ModeButton>(R.id.mModeButton).setIcon(it)
        }

        modeItem.name?.let {
            findViewById<TextView>(R.id.mModeText).text = it
        }

        findViewById<TextView>(R.id.mModeText).textSize = FontUtils.getContentFontSize(context)

        // This is read after the name is set, so a null name leaves the layout's default text as
        // the description.
        findViewById<ModeButton>(R.id.mModeButton).contentDescription =
            findViewById<TextView>(R.id.mModeText).text

        findViewById<ModeButton>(R.id.mModeButton).buttonSelected = modeItem.selected
        // Loading is only started here, when isLoading is true.
        if (modeItem.isLoading) findViewById<ModeButton>(R.id.mModeButton).showLoading()
        findViewById<ModeButton>(R.id.mModeButton).withProgress = modeItem.needLoading
        findViewById<ModeButton>(R.id.mModeButton).singlePress = modeItem.singlePress

        modeItem.color?.let {
            findViewById<ModeButton>(R.id.mModeButton).setbackgroundTint(it.toInt())
        }

        findViewById<ModeButton>(R.id.mModeButton).setOnButtonClickListener(object :
            ModeButton.OnButtonClickListener {
            override fun onButtonClick(isSelected: Boolean, isSinglePress: Boolean) {
                // The listener is read at click time, so it may be set before or after this
                // method. The item goes back carrying the state the tap asks for.
                modeItem.selected = isSelected
                modeItem.singlePress = isSinglePress
                mListener?.onModeActionClick(modeItem)
            }
        })
    }

    fun setOnModeActionClickListener(listener: OnModeActionClickListener) {
        // A later call replaces the earlier listener, since only one is held.
        mListener = listener
    }
}
