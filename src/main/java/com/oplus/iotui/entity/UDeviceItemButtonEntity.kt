/*
 * Keeps the state of one mode button parsed from JSON, rebuilds a ModeItem from it on each bind,
 * and on click sends the item's name and flags to a provider method. customParseFromJson hands off
 * to customParseFromListData, which updates each stored field only when its key is present.
 * setViewParams hands off to customApplyListData, which pushes the fields into the
 * DeviceItemButton and attaches a shared click listener. The visibility callbacks only toggle
 * mVisible.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.DeviceItemButton
import com.oplus.iotui.listener.OnModeActionClickListener
import com.oplus.iotui.model.ModeItem
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class UDeviceItemButtonEntity : IEngineView() {

    /**
     * True only between onVisible and the next onInVisible or onRelease.
     */
    private var mVisible: Boolean = false
    private var mProviderUrl = ""

    /**
     * Stays null until a parse supplies "method"; while it is null, clicks send nothing.
     */
    private var mMethodName: String? = null
    private var mIcon: Drawable? = null
    private var mName = ""
    private var mSelected = false
    private var mNeedLoad = false
    private var mIsLoading = false
    private var mSinglePress = false

    override fun createView(context: Context): View? {
        return DeviceItemButton(context)
    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {
        val itemButton = view as DeviceItemButton
        // A fresh ModeItem is built on every bind, so changes the button makes to it are not
        // written back to these fields.
        val modeItem = ModeItem().apply {
            icon = mIcon
            name = mName
            selected = mSelected
            needLoading = mNeedLoad
            isLoading = mIsLoading
            singlePress = mSinglePress
        }
        itemButton.initViewState(modeItem)
        itemButton.setOnModeActionClickListener(mOnModeActionClickListener)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        mProviderUrl = jsonObject.optString(TAG_PROVIDERURL, mProviderUrl)
        mMethodName = jsonObject.optString(TAG_FUNCTIONNAME, mMethodName)
        val iconFlag = jsonObject.optString(TAG_ICON, null)
        // A missing or empty icon keeps the previous drawable. A value without the "@drawable/"
        // prefix resets it to null, because getImageSrcId returns null for such values.
        mIcon = if (iconFlag.isNullOrEmpty()) mIcon else getImageSrcId(iconFlag)
        mName = jsonObject.optString(TAG_NAME, mName)
        mSelected = jsonObject.optBoolean(TAG_SELECTED, mSelected)
        mNeedLoad = jsonObject.optBoolean(TAG_NEEDLOADING, mNeedLoad)
        mIsLoading = jsonObject.optBoolean(TAG_ISLOADING, mIsLoading)
        mSinglePress = jsonObject.optBoolean(TAG_SINGLEPRESS, mSinglePress)

    }

    override fun onInVisible(view: View?) {
        mVisible = false
    }

    override fun onRelease(view: View?) {
        mVisible = false
    }

    override fun onVisible(view: View?) {
        mVisible = true
    }

    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        customApplyListData(context, view, root)
    }

    private fun getImageSrcId(imageString: String): Drawable? {
        // The whole string, prefix included, is passed to ResourceHelp.getDrawable.
        return if (imageString.startsWith(DRAWABLE_TYPE)) {
            ResourceHelp.getDrawable(mAppContext, imageString, null)
        } else {
            null
        }
    }

    private val mOnModeActionClickListener by lazy {
        object : OnModeActionClickListener {
            override fun onModeActionClick(modeItem: ModeItem?) {
                Log.d(TAG, "onModeActionClick:" + modeItem)
                // A null item or a missing app context skips the call.
                modeItem?.let {
                    mAppContext?.let {
                        val bundle = Bundle()
                        bundle.apply {
                            putString(TAG_NAME, modeItem.name)
                            putBoolean(TAG_SELECTED, modeItem.selected)
                            putBoolean(TAG_ISLOADING, modeItem.isLoading)
                            putBoolean(TAG_NEEDLOADING, modeItem.needLoading)
                            putBoolean(TAG_SINGLEPRESS, modeItem.singlePress)
                        }

                        // Unlike the grid entity, no widgetCode or value is added, and the method
                        // name comes straight from the parsed "method" field.
                        mMethodName?.let { it1 -> ResourceHelp.parseAndCall(it, mProviderUrl, it1, bundle) }
                    }
                }
            }

        }
    }

    companion object {
        private const val DRAWABLE_TYPE = "@drawable/"
        private const val TAG = "UDeviceItemButtonEntity"
        private const val TAG_FUNCTIONNAME = "method"
        private const val TAG_ICON = "icon"
        private const val TAG_NAME = "name"
        private const val TAG_PROVIDERURL = "providerUrl"
        private const val TAG_SELECTED = "selected"
        private const val TAG_NEEDLOADING = "needLoading"
        private const val TAG_ISLOADING = "isLoading"
        private const val TAG_SINGLEPRESS = "singlePress"
        private const val ITEM_NAME = "name"
    }
}
