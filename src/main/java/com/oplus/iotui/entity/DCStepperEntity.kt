/*
 * Feeds a StepperView, which has add and subtract buttons, from JSON and reports user changes.
 * customParseFromJson reads the ClickEventHelper parameters plus range, step, value, unit, name,
 * version and button descriptions; setViewParams installs the listener and pushes each field to
 * the view. Each change the view reports goes through the lazy listener to the helper. List data
 * is ignored, so values change only on a full JSON parse.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.StepperView
import com.oplus.iotui.utils.getBooleanValue
import com.oplus.iotui.utils.getIntValue
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class DCStepperEntity : IEngineView() {
    private var maxValue: Int? = null
    private var minValue: Int? = null
    private var name: String? = null
    private var step: Int? = null
    private var unit: String? = null
    private var enable: Boolean? = null
    private var value: Int? = null
    private var addContentDesc: String? = null
    private var subContentDesc: String? = null
    private var version = 0

    var clickHelper = ClickEventHelper()

    override fun createView(context: Context): View {
        return StepperView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        setViewParams(context, view, group)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        clickHelper.parseContentProviderParams(jsonObject)
        // The elvis covers a null result from getIntValue, so version is always a plain number,
        // and 0 when absent.
        version = jsonObject.getIntValue("version", 0) ?: 0
        name = jsonObject.optString("name")
        addContentDesc = jsonObject.optString("addDesc")
        subContentDesc = jsonObject.optString("subDesc")
        value = jsonObject.optInt("value")
        maxValue = jsonObject.optInt("maxValue")
        minValue = jsonObject.optInt("minValue")
        step = jsonObject.optInt("step")
        enable = jsonObject.getBooleanValue("enable", true)
        unit = jsonObject.optString("unit")
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
    }

    override fun onInVisible(view: View) {
    }

    override fun onRelease(view: View) {
    }

    override fun onVisible(view: View) {
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        val stepperView = view as StepperView
        stepperView.setOnChangedListener(listener)
        stepperView.apply {
            setVersion(this@DCStepperEntity.version)
        }
        // Range and step are set before the value, so the value is applied against a range that is
        // already configured.
        maxValue?.let { stepperView.setMaxValue(it) }
        minValue?.let { stepperView.setMinValue(it) }
        step?.let { stepperView.setStep(it) }
        unit?.let { stepperView.setUnit(it) }
        value?.let { stepperView.setValue(it) }
        name?.let { stepperView.setName(it) }
        enable?.let { stepperView.setEnable(it) }
        // These strings become the accessibility labels of the add and subtract buttons; a missing
        // key sets an empty description.
        addContentDesc?.let { stepperView.addButton.contentDescription = it }
        subContentDesc?.let { stepperView.subButton.contentDescription = it }
    }

    private val listener by lazy {
        object : StepperView.OnChangedListener {
            override fun onChanged(value: Int) {
                // Without an app context, the change is dropped before ClickEventHelper sees it.
                clickHelper.call( mAppContext?:return, value)
            }
        }
    }
}
