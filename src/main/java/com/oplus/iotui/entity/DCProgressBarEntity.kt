/*
 * Maps JSON onto a DCProgressBar that shows a name, a value with a unit, a min–max range and an
 * enabled state. Parsing fills the fields and setViewParams pushes each one to the view; list data
 * goes through the same parse and apply path.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.DCProgressBar
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class DCProgressBarEntity : IEngineView() {

    private var name: String? = null
    private var maxValue: Int? = null
    private var minValue: Int? = null
    private var value: Int? = null
    private var unit: String? = null
    private var enable: Boolean? = true

    override fun createView(context: Context): View {
        return DCProgressBar(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        setViewParams(context, view, group)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        name = jsonObject.optString("name")
        // optInt gives 0 for a missing or non-numeric key, so after a parse these fields are never
        // null; a JSON without "maxValue" sets a maximum of 0.
        value = jsonObject.optInt("value")
        unit = jsonObject.optString("unit")
        minValue = jsonObject.optInt("minValue")
        maxValue = jsonObject.optInt("maxValue")
        // true is passed as the fallback for a missing "enable".
        enable = jsonObject.getBooleanValue("enable", true)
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
        val progressBar = view as DCProgressBar
        name?.let { progressBar.setName(it) }
        unit?.let { progressBar.setUnit(it) }
        // The range goes first: the bar clamps a progress to the range in force.
        maxValue?.let { progressBar.setMaxValue(it) }
        minValue?.let { progressBar.setMinValue(it) }
        value?.let { progressBar.setProgress(it) }
        enable?.let { progressBar.setEnable(it) }
    }
}
