/*
 * Configures a TiledModeButton from JSON that lists selectable modes, and reports the chosen mode
 * value through a ClickEventHelper. Parsing builds a list of EnumModeData from a "modeList" object
 * whose keys are numeric mode values. setViewParams, which list data also uses, pushes the list,
 * current value, color and enabled state onto the button. It also installs the mode listener and
 * leaves the container itself without click handling.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.TiledModeButton
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.EnumModeData
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getIntValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class DCTiledModeButtonEntity : IEngineView() {
    private var version: Int = 0
    private var modeList: MutableList<EnumModeData>? = null
    private var currentValue: Int = 0
    private var enabled: Boolean = true
    private var color: String? = null
    internal var clickHelper = ClickEventHelper()

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        clickHelper.parseContentProviderParams(jsonObject)
        version = jsonObject.getIntValue("version", 0) ?: 0
        color = jsonObject.optString("color")
        enabled = jsonObject.getBooleanValue("enable", true)
        // A missing key yields 0.
        currentValue = jsonObject.optInt("currentValue")
        // modeList is read as a string and parsed again, so a nested object works through its
        // string form. A missing key gives "", and the JSONObject constructor throws JSONException
        // on it.
        val modeJSONObject = JSONObject(jsonObject.optString("modeList"))
        val list = mutableListOf<EnumModeData>()
        // Each key must parse as an integer, or toInt throws NumberFormatException. Entries that
        // are not objects have a null label and are skipped. For example, {"2":{"label":"Eco"}}
        // becomes EnumModeData(2, "Eco", 1, null, "").
        modeJSONObject.keys().forEach { key ->
            val label = modeJSONObject.optJSONObject(key)?.optString("label")
            val icon = modeJSONObject.optJSONObject(key)?.optString("icon")
            label?.let { label ->
                list.add(EnumModeData(key.toInt(), label, 1, null, icon))
            }
        }
        modeList = list
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {

    }

    override fun createView(context: Context): View {
        return TiledModeButton(context)
    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {
        setViewParams(context, view, root)
    }

    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        val button = view as TiledModeButton
        button.setVersion(version)
        modeList?.let { button.setModeList(it, currentValue) }
        // The current value is applied even when no mode list was parsed.
        button.setCurrentValue(currentValue)
        color?.let {
            if (it.isNotBlank()) {
                // Non-blank colors must be accepted by Color.parseColor, or it throws.
                button.setSelectColor(Color.parseColor(it))
            }
        }
        button.setEnableState(enabled)
        button.setListener(listener)
        // The container has no click handler and is not clickable. Mode changes reach the entity
        // only through the ModeChangeListener.
        button.setOnClickListener(null)
        button.isClickable = false
    }

    /**
     * Lazy, so one listener instance is reused. A new mode value is dropped when mAppContext is
     * null.
     */
    private val listener by lazy {
        object : ModeChangeListener {
            override fun onChange(currentValue: Int) {
                mAppContext?.let { context -> clickHelper.call(context, currentValue) }
            }
        }
    }

    override fun onVisible(view: View?) {

    }

    override fun onInVisible(view: View?) {

    }

    override fun onRelease(view: View?) {

    }
}
