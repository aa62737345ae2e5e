/*
 * Shows a number with a unit, split from the JSON text field, in NumberWithUnitFlipView. update
 * compares the new number with the one last drawn and first shows the old one without animation.
 * It then passes both numbers to setNumberText when a unit exists, and records the new number as
 * drawn. Updates run only while the card is visible, so changes parsed while hidden are drawn as a
 * single step on the next onVisible.
 */
package com.oplus.phonemanager.cardview.optimize

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.phonemanager.cardview.utils.getFloatValue
import com.oplus.phonemanager.cardview.utils.getIntValue
import com.oplus.phonemanager.cardview.utils.getStringValue
import com.oplus.phonemanager.cardview.utils.splitNumberAndUnit
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

/**
 * 超算调度大数字卡片渲染类
 *
 */
class NumberWithUnitFlipEntity : IEngineView() {
    private var percent = -1
    private var oldPercent = -1
    private var visible = false
    private var textSize = 0f
    private var newNumber = ""
    /**
     * Number last drawn; only update changes it, so it keeps the displayed value while the card is
     * hidden.
     */
    private var oldNumber = ""
    private var unit = ""

    override fun createView(context: Context): View {
        return NumberWithUnitFlipView(context)
    }

    override fun customApplyListData(context: Context, view: View, drawable: ViewGroup?) {
        if (visible) {
            update(view)
        }
    }

    private fun update(view: View?) {
        if (view is NumberWithUnitFlipView) {
            // The same number as last drawn needs no redraw; for example, text "3.2GB" parsed
            // twice draws once.
            if (oldNumber == newNumber) {
                return
            }
            if (oldNumber.isNotEmpty()) {
                view.setNumberTextWithoutAnimator(oldNumber, unit)
            }
            if (newNumber.isNotEmpty()) {
                if (unit.isNotEmpty()) {
                    // Example: with 3.2 GB drawn and 4.1 GB new, 3.2 is shown first, then
                    // setNumberText("4.1", "3.2", "GB") is called. On the first draw oldNumber is
                    // empty, so the step above is skipped.
                    view.setNumberText(newNumber, oldNumber, unit)
                } else {
                    // With no unit, the number is written without the animated call.
                    view.setNumberTextWithoutAnimator(newNumber, unit)
                }
            }
            oldNumber = newNumber
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        percent = jsonObject.getIntValue("percent", percent)!!
        oldPercent = jsonObject.getIntValue("percentOld", oldPercent)!!
        textSize = jsonObject.getFloatValue("progressTextSize", textSize)!!
        val text = jsonObject.getStringValue("text", "")
        // A missing text is split as an empty string, and a missing unit becomes empty.
        val numberAndUnit = (text ?: "").splitNumberAndUnit()
        newNumber = numberAndUnit.second
        unit = numberAndUnit.third ?: ""
    }

    override fun onInVisible(view: View?) {
        visible = false
    }

    override fun onRelease(view: View?) {
        visible = false
    }

    override fun onVisible(view: View?) {
        visible = true
        view?.let { update(view) }
    }

    override fun setViewParams(context: Context, view: View, drawable: ViewGroup?) {
        customApplyListData(context, view, drawable)
    }
}
