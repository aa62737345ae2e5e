/*
 * Builds a SingleModeButton from JSON. Parsing reads the version, color, enabled flag, current
 * value and a "modeList" map of numeric keys to label and icon entries, and fills the
 * ClickEventHelper. Applying pushes these fields to the button and attaches a listener. That
 * listener forwards each chosen mode value through the helper. customParseFromListData is empty,
 * so only full JSON updates the state.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.oplus.iotui.SingleModeButton
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.EnumModeData
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getIntValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

@Keep
@RequiresApi(Build.VERSION_CODES.R)
class DCModeButtonEntity : IEngineView() {
    private var version = 0
    private var modeList: List<EnumModeData>? = null
    private var currentValue = 0
    private var color: String? = null
    private var enabled: Boolean = true

    /**
     * Filled by customParseFromJson and invoked by the listener on every mode change.
     */
    internal var clickHelper = ClickEventHelper()

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        clickHelper.parseContentProviderParams(jsonObject)
        version = jsonObject.getIntValue("version", 0) ?: 0
        color = jsonObject.optString("color")
        enabled = jsonObject.getBooleanValue("enable", true)
        // A missing "currentValue" becomes 0.
        currentValue = jsonObject.optInt("currentValue")
        val list = ArrayList<EnumModeData>()
        try {
            // optString returns a nested object's JSON text, so "modeList" works as an object or
            // as a JSON string. When it is missing, "" fails to parse, and the catch leaves the
            // list empty.
            JSONObject(jsonObject.optString("modeList")).apply {
                keys().forEach {
                    // label is null only when the entry is not a JSON object. A missing "label"
                    // key gives "" and the entry is still kept. For example,
                    // {"0":{"label":"Low"},"1":{"label":"High","icon":"a"}} yields modes 0 "Low"
                    // with icon "" and 1 "High" with icon "a".
                    val label = optJSONObject(it)?.optString("label")
                    val icon = optJSONObject(it)?.optString("icon")
                    // entries without a label are skipped
                    if (label != null) {
                        // A non-numeric key throws NumberFormatException, which aborts the
                        // remaining keys. Entries already added are kept.
                        list.add(
                            EnumModeData(
                                Integer.parseInt(it),
                                label,
                                1,
                                null,
                                icon,
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "parse mode error")
        }
        // The list is assigned even after an error, so a partially parsed or empty list replaces
        // the previous one.
        modeList = list
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    override fun createView(context: Context): View {
        return SingleModeButton(context)
    }

    override fun customApplyListData(context: Context, widgetView: View, extra: ViewGroup?) {
        setViewParams(context, widgetView, extra)
    }

    override fun setViewParams(context: Context, widgetView: View, extra: ViewGroup?) {
        val button = widgetView as SingleModeButton
        button.setVersion(version)
        // The current value is passed with the list and then set again on its own, so it reaches
        // the button even when no list was parsed.
        modeList?.let { button.setModeList(it, currentValue) }
        button.setCurrentValue(currentValue)
        // Color.parseColor throws IllegalArgumentException if a non-blank color cannot be parsed.
        if (!color.isNullOrBlank()) {
            button.setSelectedColor(Color.parseColor(color))
        }
        button.setEnableState(enabled)
        button.setListener(listener)
    }
    override fun onVisible(widgetView: View?) {
    }

    override fun onInVisible(widgetView: View?) {
    }

    override fun onRelease(widgetView: View?) {
    }

    private val listener: ModeChangeListener by lazy {
        object : ModeChangeListener {
            override fun onChange(value: Int) {
                // The local copy allows a smart cast of the inherited mutable mAppContext. The Int
                // mode value reaches the provider as its decimal string.
                val mAppContext = mAppContext
                if (mAppContext != null) {
                    clickHelper.call(mAppContext, value)
                }
            }
        }
    }

    companion object {
        private const val TAG = "DCModeButtonEntity"
    }
}
