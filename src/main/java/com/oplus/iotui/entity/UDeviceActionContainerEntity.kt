/*
 * Turns a JSON description into mode items for a DeviceControlWidget and sends user actions on
 * those items back through a content provider. Both parse entry points fill the provider URL,
 * widget code, view type, a global disabled flag and the item list. setViewParams then passes the
 * items and one lazily created listener to the widget. That listener calls callAction, which packs
 * the item's state into a Bundle and picks the provider method from the view type. Parsing must
 * come before setViewParams, or the widget receives an empty list.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.DeviceControlWidget
import com.oplus.iotui.model.ModeItem
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getIntValue
import com.oplus.iotui.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class UDeviceActionContainerEntity: IEngineView() {

    companion object {
        private const val TAG = "ActionContainerEntity"

        private const val TAG_PROVIDERURL = "providerUrl"
        private const val TAG_WIDGETCODE = "widgetCode"
        private const val TAG_DISABLED = "disabled"
        private const val TAG_DATA = "data"
        private const val TAG_VIEWTYPE = "viewType"
        private const val ITEM_NAME = "name"
        private const val TAG_NAME = "name"
        private const val TAG_TINTCOLOR = "iconBgColor"
        private const val TAG_ICON = "icon"
        private const val TAG_ICON_URI = "iconUri"
        private const val TAG_VALUE = "value"
        private const val TAG_SELECTED = "selected"
        private const val TAG_NEEDLOADING = "needLoading"
        private const val TAG_SINGLEPRESS = "singlePress"
        private const val TAG_ISLOADING = "isLoading"

        private const val TAG_SHORTCUTID = "shortcutId"
        private const val TAG_STYLE = "style"
        private const val TAG_STATEDATA = "stateData"

        private const val ERROR_LINK_METHOD = "devicecall_method"
        private const val TV_METHOD = "devicecall_tv_method"
        //耳机方法
        private const val HEADSET_METHOD = "devicecall_headset_method"

        private const val CAR_LINK_METHOD = "devicecall_carlink_method"

        private const val DRAWABLE_TYPE = "@drawable/"
        private const val DRAWABLE_TYPE_CONTENT_PROVIDER_RRI = "content://"
    }

    private var mDisabledAll = false
    private var mModeItems: MutableList<ModeItem>? = null
    private var mProviderUrl: String = ""
    private var mWidgetCode: String = ""
    /**
     * Defaults to 1, which makes callProvider use the TV method when the JSON has no viewType.
     */
    private var mViewType: Int = 1
    /**
     * Created once on first use and reused on every setViewParams call. It reaches this entity
     * through the initializer.
     */
    private val mOnActionListener: DeviceControlWidget.OnActionListener by
    lazy { OnActionListenerImpl(OnActionListenerInitializer(this)) }

    override fun createView(context: Context): View {
        Log.d(TAG, "createView")
        return DeviceControlWidget(context)
    }

    override fun customApplyListData(context: Context, view: View, viewGroup: ViewGroup?) {
        Log.d(TAG, "customApplyListData")
        setViewParams(context, view, viewGroup)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        Log.d(TAG, "customParseFromJson：mode size:$jsonObject")
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.d(TAG, "customParseFromListData：mode size:$jsonObject")
        // Each top-level field falls back to its current value, so a missing key keeps what an
        // earlier parse set.
        mProviderUrl = jsonObject.optString(TAG_PROVIDERURL, mProviderUrl)
        mWidgetCode = jsonObject.optString(TAG_WIDGETCODE, mWidgetCode)
        mViewType = jsonObject.optInt(TAG_VIEWTYPE, mViewType)
        // This is read before the items are parsed, because parseModeItem checks it to force every
        // item disabled.
        mDisabledAll = jsonObject.optBoolean(TAG_DISABLED, mDisabledAll)
        val jsonArray = jsonObject.optJSONArray(TAG_DATA)

        // The list is rebuilt on each parse. A missing or non-array "data" gives an empty list
        // that replaces the old items.
        val modeItems = mutableListOf<ModeItem>()
        if (jsonArray != null) {
            for (index in 0 until jsonArray.length()) {
                val itemJsonObj = jsonArray.getJSONObject(index)
                val modeItem = parseModeItem(context, itemJsonObj)
                modeItems.add(modeItem)
            }
        }
        Log.d(TAG, "customParseFromListData：mode size:${modeItems.size}")
        mModeItems = modeItems
    }

    private fun parseModeItem(context: Context, jsonObject: JSONObject): ModeItem {
        val modeItem = ModeItem()
        var icon = jsonObject.getStringValue(TAG_ICON, "")
        val iconUri = jsonObject.getStringValue(TAG_ICON_URI, "")
        // A non-blank iconUri takes precedence over icon
        if (!iconUri.isNullOrBlank()) {
            icon = iconUri
        }
        // The chosen string is both decoded into a drawable and kept as the item's icon URI.
        val iconDrawable = ResourceHelp.parseDrawable(context, mAppContext, icon)
        modeItem.setIcon(iconDrawable)
        modeItem.setIconUri(icon)
        modeItem.setColor(jsonObject.getIntValue(TAG_TINTCOLOR, null))
        modeItem.setName(jsonObject.getStringValue(TAG_NAME, ""))
        modeItem.setSelected(jsonObject.getBooleanValue(TAG_SELECTED, false))
        modeItem.setNeedLoading(jsonObject.getBooleanValue(TAG_NEEDLOADING, false))
        modeItem.setLoading(jsonObject.getBooleanValue(TAG_ISLOADING, false))
        modeItem.setSinglePress(jsonObject.getBooleanValue(TAG_SINGLEPRESS, false))
        // With the global flag on, an item with "disabled": false is still disabled. With it off,
        // "disabled": true gives enabled = false.
        if (!mDisabledAll) {
            modeItem.setEnabled(!jsonObject.getBooleanValue(TAG_DISABLED, false))
        } else {
            modeItem.setEnabled(false)
        }
        // A missing shortcutId or stateData becomes an empty string, and a missing style becomes
        // 0.
        modeItem.setId(jsonObject.optString(TAG_SHORTCUTID))
        modeItem.setStyle(jsonObject.optInt(TAG_STYLE))
        modeItem.setStateData(jsonObject.optString(TAG_STATEDATA))
        return modeItem
    }

    override fun setViewParams(context: Context, view: View, viewGroup: ViewGroup?) {
        Log.d(TAG, "setViewParams")
        val deviceActionView = view as DeviceControlWidget
        // If no parse has run, mModeItems is null and an empty list is submitted.
        deviceActionView.submitModeList(mModeItems ?: mutableListOf())
        deviceActionView.setOnActionListener(mOnActionListener)
    }

    override fun onVisible(view: View?) {
        Log.d(TAG, "onVisible")
    }

    override fun onInVisible(view: View?) {
        Log.d(TAG, "onInVisible")
    }

    override fun onRelease(view: View?) {
        Log.d(TAG, "onRelease")
    }

    private fun getImageSrcId(srcValue: String?): Drawable? {
        var icon: Drawable? = null
        if (srcValue?.startsWith(DRAWABLE_TYPE) == true) {
            icon = ResourceHelp.getDrawable(mAppContext, srcValue, null)
        }
        return icon
    }

    /**
     * Passes the item's state, and the optional value, to the provider.
     */
    internal fun callAction(modeItem: ModeItem, save: String?) {
        // Without an application context, no action is sent.
        mAppContext?.let { context ->
            try {
                val mStayAlive = Bundle()
                mStayAlive.putString(TAG_WIDGETCODE, mWidgetCode)
                mStayAlive.putString(TAG_NAME, modeItem.getName())
                mStayAlive.putBoolean(TAG_SELECTED, modeItem.getSelected())
                mStayAlive.putBoolean(TAG_ISLOADING, modeItem.isLoading())
                mStayAlive.putBoolean(TAG_NEEDLOADING, modeItem.getNeedLoading())
                mStayAlive.putBoolean(TAG_SINGLEPRESS, modeItem.getSinglePress())
                // "value" is added only when a value is given. Stepper changes pass their number
                // as text, and button clicks pass null, so the key is left out.
                save?.let {
                    mStayAlive.putString(TAG_VALUE, it)
                }
                callProvider(context, mStayAlive)
            } catch (e: Exception) {
                Log.e(TAG, "parseAndCall error $e")
            }
        }
    }

    private fun callProvider(context: Context, keepAlive : Bundle) {
        // viewType 1 maps to TV, 2 to headset and 3 to car link. Any other number, such as 0 or 5,
        // uses ERROR_LINK_METHOD.
        when(mViewType) {
            1 -> ResourceHelp.parseAndCall(context, mProviderUrl, TV_METHOD, keepAlive)
            2 -> ResourceHelp.parseAndCall(context, mProviderUrl, HEADSET_METHOD, keepAlive)
            3 -> ResourceHelp.parseAndCall(context, mProviderUrl, CAR_LINK_METHOD, keepAlive)
            else -> ResourceHelp.parseAndCall(context, mProviderUrl, ERROR_LINK_METHOD, keepAlive)
        }
    }

}
