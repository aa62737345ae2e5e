/*
 * Shows a name, value and unit on a HighlightText view. Both parse hooks read the same three JSON
 * strings, and both apply hooks set them on the view, so list data and full JSON behave
 * identically.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.oplus.iotui.HighlightText
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

@Keep
@RequiresApi(Build.VERSION_CODES.R)
class DCHighlightTextEntity : IEngineView() {
    private var name: String? = null
    private var value: String? = null
    private var unit: String? = null

    override fun createView(context: Context): View {
        return HighlightText(context)
    }

    /**
     * Applying list data is the same as setting view params.
     */
    override fun customApplyListData(context: Context, widgetView: View, extra: ViewGroup?) {
        setViewParams(context, widgetView, extra)
    }

    /**
     * optString never returns null; a missing key gives "". After a parse, all three setters run,
     * and missing keys blank the matching text.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        name = jsonObject.optString("name")
        value = jsonObject.optString("value")
        unit = jsonObject.optString("unit")
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        customParseFromJson(context, jsonObject)
    }

    override fun setViewParams(context: Context, widgetView: View, extra: ViewGroup?) {
        val text = widgetView as HighlightText
        name?.let { text.setName(name!!) }
        value?.let { text.setValue(value!!) }
        unit?.let { text.setUnit(unit!!) }
    }

    override fun onVisible(widgetView: View?) {

    }

    override fun onInVisible(widgetView: View?) {

    }

    override fun onRelease(widgetView: View?) {

    }

    companion object {
        private const val TAG = "DCHighlightTextEntity"
    }
}
