/*
 * Shows a name and a status value in a StatusText view: customParseFromJson stores both strings
 * and setViewParams writes them to the view, and list data runs the same parse and apply.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.StatusText
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class DCStatusTextEntity : IEngineView() {
    private var name: String? = null
    private var value: String? = null

    override fun createView(context: Context): View {
        return StatusText(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        setViewParams(context, view, group)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        name = jsonObject.optString("name")
        // optString stores a missing key as an empty string rather than null, so after a parse
        // both null checks in setViewParams pass and the view is given an empty string.
        value = jsonObject.optString("value")
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        customParseFromJson(context, jsonObject)
    }

    override fun onInVisible(view: View) {
    }

    override fun onRelease(view: View) {
    }

    override fun onVisible(view: View) {
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        val statusText = view as StatusText
        name?.let { statusText.setName(it) }
        value?.let { statusText.setValue(it) }
    }
}
