/*
 * Parses a JSON description into a list of ModeItem entries, shows them in a
 * DeviceControlGridWidget, and turns the widget's clicks and stepper changes into provider calls.
 * customParseFromJson hands off to customParseFromListData, which stores the top-level settings
 * and rebuilds mModeItems. setViewParams, reached directly or through customApplyListData, gives
 * the widget that list and one shared listener. Each listener callback goes through callAction,
 * which packs the item into a Bundle and picks the method name from mViewType, so a bind should
 * come after a parse or the grid starts empty.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.DeviceControlGridWidget
import com.oplus.iotui.listener.DCWidgetClickListener
import com.oplus.iotui.model.ModeItem
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getIntValue
import com.oplus.iotui.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class UDeviceActionGridContainerEntity : IEngineView() {

    private var mProviderUrl = ""
    private var mWidgetCode = ""
    /**
     * Selects the method name in callAction: 1 maps to TV_METHOD, 2 to HEADSET_METHOD, 3 to
     * CAR_LINK_METHOD, and anything else to ERROR_LINK_METHOD.
     */
    private var mViewType = 1
    /**
     * When true, every parsed item is forced disabled whatever its own flag says.
     */
    private var mDisabledAll = false
    private var mModeItems: List<ModeItem>? = null
    override fun createView(context: Context): View? {
        Log.d(TAG, "createView")
        return DeviceControlGridWidget(context)
    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {
        Log.d(TAG, "customApplyListData")
        setViewParams(context, view, root)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        Log.d(TAG, "customParseFromJson：mode size:" + jsonObject)
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.d(TAG, "customParseFromListData：mode size:" + jsonObject)
        // Each top-level field falls back to its current value, so a partial update keeps earlier
        // settings; for example, JSON without viewType leaves mViewType at whatever it was last
        // set to.
        mProviderUrl = jsonObject.optString(TAG_PROVIDERURL, mProviderUrl)
        mWidgetCode = jsonObject.optString(TAG_WIDGETCODE, mWidgetCode)
        mViewType = jsonObject.optInt(TAG_VIEWTYPE, mViewType)
        mDisabledAll = jsonObject.optBoolean(TAG_DISABLED, mDisabledAll)
        // A missing data array still produces an empty list, which replaces any earlier items
        // rather than keeping them.
        val dataArr = jsonObject.optJSONArray(TAG_DATA)
        val list = mutableListOf<ModeItem>()
        dataArr?.let {
            for (i in 0 until dataArr.length()) {
                // getJSONObject throws JSONException for an element that is not an object, and
                // that exception leaves this method.
                val obj = dataArr.getJSONObject(i)
                list.add(parseModeItem(context, obj))
            }
        }
        Log.d(TAG, "customParseFromListData：mode size:" + list.size)
        mModeItems = list
    }

    private fun parseModeItem(context: Context, obj: JSONObject): ModeItem {
        val modeItem = ModeItem()
        var iconDrawable: Drawable? = null
        val iconFlag = obj.getStringValue(TAG_ICON, "")
        val url = obj.getStringValue(TAG_ICON_URI, "")
        // A non-blank iconUri takes precedence over the icon field
        val iconUrl = if (url.isNullOrBlank()) iconFlag else url
        iconDrawable = ResourceHelp.parseDrawable(context, mAppContext, iconUrl)
        modeItem.icon = iconDrawable
        // The same string chosen for the drawable is stored as iconUri, even if no drawable could
        // be made from it.
        modeItem.iconUri = iconUrl
        modeItem.color = obj.getIntValue(TAG_TINTCOLOR, null)
        modeItem.name = obj.getStringValue(TAG_NAME, "")
        modeItem.selected = obj.getBooleanValue(TAG_SELECTED, false)
        modeItem.needLoading = obj.getBooleanValue(TAG_NEEDLOADING, false)
        modeItem.isLoading = obj.getBooleanValue(TAG_ISLOADING, false)
        modeItem.singlePress = obj.getBooleanValue(TAG_SINGLEPRESS, false)
        // The per-item "disabled" key only matters when the top-level flag is false; with
        // top-level disabled=false and item disabled=true, isEnabled ends up false.
        if (!mDisabledAll) {
            modeItem.isEnabled = !obj.getBooleanValue(TAG_DISABLED, false)
        } else {
            modeItem.isEnabled = false
        }
        // optString gives "" and optInt gives 0 when the key is absent; a missing stateData stays
        // null, which the widget reads as "no state data".
        modeItem.id = obj.optString(TAG_SHORTCUTID)
        modeItem.style = obj.optInt(TAG_STYLE)
        modeItem.stateData = obj.getStringValue(TAG_STATEDATA, null)
        return modeItem
    }

    /**
     * Lazy, so a single listener is created on the first bind and reused on every later bind.
     */
    private val mOnActionListener by lazy {
        object : DCWidgetClickListener {
            override fun onChanged(modeItem: ModeItem, value: Int) {
                Log.d(TAG, "onStepperChanged modeItem:" + modeItem + " ,value:" + value)
                // The stepper value is sent as a string under "value"; button clicks pass null, so
                // their Bundle has no value key.
                callAction(modeItem, "" + value)
            }

            override fun onButtonClick(modeItem: ModeItem, isSelected: Boolean) {
                // This changes the ModeItem held in mModeItems, so the new selection stays until
                // the next parse replaces the list.
                modeItem.selected = isSelected
                Log.d(TAG, "onButtonClick modeItem:" + modeItem + " ,selected:" + isSelected)
                callAction(modeItem, null)
            }
        }
    }

    override fun onInVisible(view: View?) {
        Log.d(TAG, "onInVisible")
    }

    override fun onRelease(view: View?) {
        Log.d(TAG, "onRelease")
    }

    override fun onVisible(view: View?) {
        Log.d(TAG, "onVisible")
    }

    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        Log.d(TAG, "setViewParams")
        // The cast throws ClassCastException if the view did not come from createView.
        val itemButton = view as DeviceControlGridWidget
        // Before any parse mModeItems is null, so the grid gets an empty list.
        itemButton.setModeList(mModeItems ?: mutableListOf<ModeItem>())
        itemButton.setListener(mOnActionListener)
    }

    fun callAction(modeItem: ModeItem, value: String?) {
        // With no mAppContext, nothing is sent.
        mAppContext?.let {
            try {
                val bundle = Bundle()
                bundle.apply {
                    // Only widgetCode, the name, the four flags and an optional value are sent;
                    // the item's id, style and stateData are not included.
                    putString(TAG_WIDGETCODE, mWidgetCode)
                    putString(TAG_NAME, modeItem.name)
                    putBoolean(TAG_SELECTED, modeItem.selected)
                    putBoolean(TAG_ISLOADING, modeItem.isLoading)
                    putBoolean(TAG_NEEDLOADING, modeItem.needLoading)
                    putBoolean(TAG_SINGLEPRESS, modeItem.singlePress)
                    if (value != null) {
                        putString(TAG_VALUE, value)
                    }
                }
                // For example, viewType 2 calls HEADSET_METHOD, while 0 or 4 fall through to
                // ERROR_LINK_METHOD.
                when (mViewType) {
                    1 -> {
                        ResourceHelp.parseAndCall(it, mProviderUrl, TV_METHOD, bundle)
                    }
                    2 -> {
                        ResourceHelp.parseAndCall(it, mProviderUrl, HEADSET_METHOD, bundle)
                    }
                    3 -> {
                        ResourceHelp.parseAndCall(it, mProviderUrl, CAR_LINK_METHOD, bundle)
                    }
                    else -> {
                        ResourceHelp.parseAndCall(it, mProviderUrl, ERROR_LINK_METHOD, bundle)
                    }
                }
            } catch (e: Exception) {
                // Any exception from building or sending the call is logged here and not rethrown
                // to the click handler.
                Log.e(TAG, "parseAndCall error " + e)
            }
        }
    }

    companion object {
        private const val TAG = "GridContainerEntity"
        private const val TAG_DATA = "data"
        private const val TAG_DISABLED = "disabled"
        private const val TAG_ICON = "icon"
        private const val TAG_ICON_URI = "iconUri"
        private const val TAG_ISLOADING = "isLoading"
        private const val TAG_NAME = "name"
        private const val TAG_NEEDLOADING = "needLoading"
        private const val TAG_PROVIDERURL = "providerUrl"
        private const val TAG_SELECTED = "selected"
        private const val TAG_VIEWTYPE = "viewType"
        private const val TAG_WIDGETCODE = "widgetCode"
        private const val TAG_SINGLEPRESS = "singlePress"
        private const val TAG_TINTCOLOR = "iconBgColor"
        private const val TAG_STYLE = "style"
        private const val TAG_STATEDATA = "stateData"
        private const val TAG_VALUE = "value"
        private const val TAG_SHORTCUTID = "shortcutId"
        private const val ITEM_NAME = "name"
        private const val CAR_LINK_METHOD = "devicecall_carlink_method"
        private const val HEADSET_METHOD = "devicecall_headset_method"
        private const val TV_METHOD = "devicecall_tv_method"
        private const val ERROR_LINK_METHOD = "devicecall_method"
    }

}
