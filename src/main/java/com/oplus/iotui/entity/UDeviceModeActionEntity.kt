/*
 * Builds a row of mode buttons from JSON and forwards taps on its items to a content provider.
 * customParseFromListData reads the header fields and turns the "data" array into ModeItem
 * objects; customParseFromJson also reaches it. customApplyListData, also reached through
 * setViewParams, then gives that list and one shared click listener to the ModeActionLayout made
 * by createView. A tap packs the item's state and the widget code into a Bundle and calls
 * ResourceHelp.parseAndCall on mProviderUrl, with a method name chosen by mViewType. Parsing must
 * run before applying, because the view only receives whatever mData holds at that moment.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.ModeActionLayout
import com.oplus.iotui.listener.OnModeActionClickListener
import com.oplus.iotui.model.ModeItem
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getIntValue
import com.oplus.iotui.utils.getStringValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONArray
import org.json.JSONObject

class UDeviceModeActionEntity : IEngineView() {

    private var mWidth = 0
    private var mTitle = ""
    private var mSaveSize = 0
    private var mVisible = false
    var mWidgetCode = ""
    private var mData: MutableList<ModeItem> = arrayListOf()
    private var mDisabledAll = false
    var mProviderUrl = ""
    var mViewType = 1

    /**
     * Built once on first use and reused on every apply. It reads mWidgetCode, mProviderUrl and
     * mViewType when the tap happens, so a later parse changes where the next tap is sent.
     */
    private val mOnModeActionClickListener by lazy {
        object :OnModeActionClickListener {
            override fun onModeActionClick(item: ModeItem?) {
                // A null item is ignored, and nothing is sent when getMAppContext() returns null.
                item?.run {
                    getMAppContext()?.let {context ->
                        try {
                            val dataBundle = Bundle()
                            dataBundle.putString(TAG_WIDGETCODE, mWidgetCode)
                            dataBundle.putString(ITEM_NAME, item.name)
                            dataBundle.putBoolean(TAG_SELECTED, item.selected)
                            dataBundle.putBoolean(TAG_ISLOADING, item.isLoading)
                            dataBundle.putBoolean(TAG_NEEDLOADING, item.needLoading)
                            dataBundle.putBoolean(TAG_SINGLEPRESS, item.singlePress)
                            // View type picks the provider method: 1 is TV, 2 is headset and 3 is
                            // car link. Any other value, such as 0 or 4, falls to the error method
                            // name.
                            when(mViewType){
                                1->{
                                    ResourceHelp.parseAndCall(context,mProviderUrl, TV_METHOD,dataBundle)
                                }
                                2->{
                                    ResourceHelp.parseAndCall(context,mProviderUrl, HEADSET_METHOD,dataBundle)
                                }
                                3->{
                                    ResourceHelp.parseAndCall(context,mProviderUrl, CAR_LINK_METHOD,dataBundle)
                                }
                                else->{
                                    ResourceHelp.parseAndCall(context,mProviderUrl, ERROR_LINK_METHOD,dataBundle)
                                }
                            }

                        } catch (e: Exception) {
                            // Any exception from building or sending the call is only logged, so a
                            // failed tap never reaches the layout.
                            Log.e(TAG, "parseAndCall error $e")
                        }
                    }
                }

            }

        }

    }

    override fun createView(context: Context): View = ModeActionLayout(context)


    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {

        // Each optX call falls back to the current field value, so a key missing from this JSON
        // keeps the value from the last parse instead of resetting it.
        mTitle = jsonObject.optString(TAG_TITLE, mTitle)
        mWidth = jsonObject.optInt(TAG_WIDTH, mWidth)
        mSaveSize = jsonObject.optInt(TAG_SAVESIZE, mSaveSize)
        mProviderUrl = jsonObject.optString(TAG_PROVIDERURL, mProviderUrl)
        mWidgetCode = jsonObject.optString(TAG_WIDGETCODE, mWidgetCode)
        mDisabledAll = jsonObject.optBoolean(TAG_DISABLED, mDisabledAll)
        mViewType = jsonObject.optInt(TAG_VIEWTYPE, mViewType)
        // mData is replaced on every parse and becomes empty when "data" is missing. This must
        // follow the mDisabledAll read above, because the parser uses that flag.
        mData = parseDataFromJson(jsonObject.optJSONArray(TAG_DATA))
    }

    override fun customApplyListData(context: Context, view: View, parent: ViewGroup?) {
        // The cast assumes the view came from createView; any other View type throws
        // ClassCastException.
        val simpleModeLayout = view as ModeActionLayout
        simpleModeLayout.setModeList(mData)
        simpleModeLayout.setOnModeActionClickListener(mOnModeActionClickListener)

    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun setViewParams(context: Context, view: View, parent: ViewGroup?) {
        customApplyListData(context, view, parent)
    }


    /**
     * Hiding and releasing only clear mVisible; the list and listener stay attached to the view.
     */
    override fun onInVisible(view: View?) {
        mVisible = false
    }

    override fun onRelease(view: View?) {
        mVisible = false
    }

    override fun onVisible(view: View?) {
        mVisible = true
    }

    /**
     * 解析数据
     * @param data 需要解析的数据，JSONArray格式，为空时返回空列表。
     * @return 已填充数据的列表。
     */
    private fun parseDataFromJson(data: JSONArray?): MutableList<ModeItem> {
        val list: MutableList<ModeItem> = mutableListOf()
        if (data == null) {
            return list
        }
        for (i in 0 until data.length()) {
            val jb = data.getJSONObject(i)
            list.add(ModeItem().also {
                // Only names starting with "@drawable/" resolve to a Drawable; any other string
                // leaves the icon null.
                it.icon = jb.getStringValue(TAG_ICON, "")?.let { icon -> getImageSrcId(icon) }
                it.color = jb.getIntValue(TAG_TINTCOLOR, null)
                it.name = jb.getStringValue(TAG_NAME, "")
                it.selected = jb.getBooleanValue(TAG_SELECTED, false)
                it.needLoading = jb.getBooleanValue(TAG_NEEDLOADING, false)
                it.isLoading = jb.getBooleanValue(TAG_ISLOADING, false)
                it.singlePress = jb.getBooleanValue(TAG_SINGLEPRESS,false)
                // When the top-level "disabled" is true, every item is disabled. Otherwise an item
                // is enabled unless its own "disabled" is true: top false and item true gives
                // isEnabled false.
                if (!mDisabledAll) {
                    it.isEnabled = !jb.getBooleanValue(TAG_DISABLED, false)
                } else {
                    it.isEnabled = false
                }
            })
        }
        return list
    }

    private fun getImageSrcId(name: String): Drawable? {
        if (name.startsWith(DRAWABLE_TYPE)) {
            return ResourceHelp.getDrawable(getMAppContext(), name, null)
        }
        return null
    }

    /**
     * Any name starting with "?attr/" resolves the same fixed attribute, couiTintControlNormal,
     * whatever the rest of the name is. Other names give null.
     */
    private fun getAttibuteColor(name: String): ColorStateList? {
        if (name.startsWith(ATTR_TYPE)) {
            return ResourceHelp.getAttibuteColor(
                getMAppContext(),
                "couiTintControlNormal"
            )
        }
        return null
    }

    /**
     * Several keys serve twice. "widgetCode", "name", "selected", "isLoading", "needLoading" and
     * "singlePress" are JSON keys and also Bundle keys sent to the provider, and "disabled" is
     * read both at the top level and for each item.
     */
    companion object {
        private const val TAG = "UDeviceModeActionEntity"
        private const val DRAWABLE_TYPE = "@drawable/"
        private const val ATTR_TYPE = "?attr/"
        private const val ITEM_NAME="name"
        private const val TV_METHOD="devicecall_tv_method"
        private const val HEADSET_METHOD="devicecall_headset_method"
        private const val CAR_LINK_METHOD="devicecall_carlink_method"
        private const val ERROR_LINK_METHOD="devicecall_error_method"

        private const val TAG_TITLE="title"
        private const val TAG_WIDTH="width"
        private const val TAG_SAVESIZE="savesize"
        private const val TAG_PROVIDERURL="providerUrl"
        private const val TAG_WIDGETCODE="widgetCode"
        private const val TAG_DISABLED="disabled"
        private const val TAG_VIEWTYPE="viewType"
        private const val TAG_DATA = "data"
        private const val TAG_ICON = "icon"
        private const val TAG_TINTCOLOR = "iconBgColor"
        private const val TAG_NAME = "name"
        private const val TAG_SELECTED = "selected"
        private const val TAG_NEEDLOADING = "needLoading"
        private const val TAG_ISLOADING = "isLoading"
        private const val TAG_SINGLEPRESS = "singlePress"

    }

}
