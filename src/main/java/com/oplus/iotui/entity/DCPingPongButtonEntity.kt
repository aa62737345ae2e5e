/*
 * Drives a PingPongButton mode selector from JSON: parsing fills the mode list, current value,
 * color and flags, and setViewParams hands them to the view along with one shared listener. When
 * the user changes mode, the listener passes the new value to ClickEventHelper, whose parameters
 * are read in the same parse. List data is ignored, so only customParseFromJson changes state.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.PingPongButton
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.EnumModeData
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONException
import org.json.JSONObject

class DCPingPongButtonEntity : IEngineView() {
    private var modeList: List<EnumModeData>? = null
    private var color: String? = null
    private var nameVisible: Boolean = false
    private var enabled: Boolean = true
    private var currentValue = 0

    var clickHelper = ClickEventHelper()

    @Throws(JSONException::class)
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        clickHelper.parseContentProviderParams(jsonObject)
        color = jsonObject.optString("color")
        nameVisible = jsonObject.getBooleanValue("nameVisible", false)
        enabled = jsonObject.getBooleanValue("enable", true)
        currentValue = jsonObject.optInt("currentValue")
        // The modeList field holds a JSON object encoded as a string; text that does not parse as
        // an object makes this constructor throw the declared JSONException.
        val modeJson = JSONObject(jsonObject.optString("modeList"))
        modeList = arrayListOf<EnumModeData>().apply {
            modeJson.keys().forEach {
                val value = modeJson.optJSONObject(it)?.optString("label")
                val iconValue = modeJson.optJSONObject(it)?.optString("icon")
                if (it != null && value != null) {
                    // Keys are mode values, so each must be an integer string or toInt throws; for
                    // example {"2":{"label":"Eco","icon":"leaf"}} adds EnumModeData(2, "Eco", 1,
                    // null, "leaf"). An entry that is not an object gives a null label and is
                    // skipped.
                    this.add(EnumModeData(it.toInt(), value, 1, null, iconValue))
                }
            }
        }
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    override fun onInVisible(view: View) {
    }

    override fun onRelease(view: View) {
    }

    override fun onVisible(view: View) {
    }

    override fun createView(context: Context): View {
        return PingPongButton(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        setViewParams(context, view, group)
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        (view as PingPongButton).apply {
            modeList?.let {
                setModeList(it, currentValue)
            }
            color?.takeIf { it.isNotBlank() }?.let {
                setSelectedColor(Color.parseColor(it))
            }
            setCurrentValue(currentValue)
            setNameVisible(nameVisible)
            setEnableState(enabled)
            setListener(listener)
        }
    }

    /**
     * Built once per entity and reused on every setViewParams; with no app context, a change is
     * dropped without reaching the helper.
     */
    private val listener by lazy {
        object : ModeChangeListener {
            override fun onChange(value: Int) {
                clickHelper.call(mAppContext ?: return, value)
            }
        }
    }
}
