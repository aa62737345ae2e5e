/*
 * Adapts a JSON widget description to a composite battery view for the engine base class. Both
 * parse hooks read the same keys into fields. Both apply hooks push those fields into any view
 * implementing ICompositeBatteryView. Parsing must therefore happen before applying.
 */
package com.oplus.iotui.entity

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.oplus.iotui.internal.CompositeBatteryViewProxy
import com.oplus.iotui.internal.ICompositeBatteryView
import com.oplus.iotui.model.BatteryInfo
import com.oplus.iotui.model.BatteryType
import com.oplus.iotui.utils.getIntValue
import com.oplus.iotui.utils.parseSize
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

@SuppressLint("ResourceType")
@Keep
class CompositeBatteryViewEntity : IEngineView() {
    /**
     * Holds the JSON "version", which defaults to 0 and is passed through unchanged to the view.
     */
    private var version = 0
    private var progressColor: Int = 0

    private var style: String = ""
    private var align: String = "start"

    private var leftBatteryObj: JSONObject? = null
    private var rightBatteryObj: JSONObject? = null
    private var boxBatteryObj: JSONObject? = null
    private var singleBatteryObj: JSONObject? = null
    /**
     * Keeps -1 until a parse runs. After that, it holds whatever parseSize yields for
     * "spaceWidth", truncated to Int.
     */
    private var spaceWith = -1

    override fun createView(context: Context): View {
        return CompositeBatteryViewProxy(context)
    }

    /**
     * Full-JSON parsing and list-data parsing share one path, so both inputs accept the same keys.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    /**
     * Defers to customApplyListData, so both apply paths configure the view the same way.
     */
    override fun setViewParams(context: Context, widgetView: View, extra: ViewGroup?) {
        customApplyListData(context, widgetView, extra)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // The current field is the default, so a missing "progressColor" keeps the previously
        // parsed color instead of resetting it.
        progressColor = jsonObject.optInt(TAG_PROGRESS_COLOR, progressColor)
        version = jsonObject.getIntValue("version", 0) ?: 0
        style = jsonObject.optString(TAG_STYLE, "multi_horizontal")
        align = jsonObject.optString(TAG_ALIGN, "start")

        // optJSONObject returns null for missing or non-object entries. Each parse therefore
        // clears any battery that is absent from this JSON.
        leftBatteryObj = jsonObject.optJSONObject(TAG_LEFT_BATTERY)
        rightBatteryObj = jsonObject.optJSONObject(TAG_RIGHT_BATTERY)
        boxBatteryObj = jsonObject.optJSONObject(TAG_BOX_BATTERY)
        singleBatteryObj = jsonObject.optJSONObject(TAG_SINGLE_BATTERY)
        spaceWith = parseSize(jsonObject.opt(TAG_SPACE_WIDTH), context).toInt()
        Log.d(TAG, "get custom data: $style, $leftBatteryObj, $singleBatteryObj")

    }

    override fun customApplyListData(context: Context, widgetView: View, extra: ViewGroup?) {
        Log.i(TAG, "apply composite battery view.")
        (widgetView as? ICompositeBatteryView)?.apply {
            setCompositeBatteryViewEntity(this)
        }
    }

    override fun onVisible(widgetView: View?) {

    }

    override fun onInVisible(widgetView: View?) {

    }

    override fun onRelease(widgetView: View?) {

    }

    /**
     * Version, style, color, align and spacing are set before any battery data. The single battery
     * and the multi-battery list are configured independently, so JSON can supply both.
     */
    private fun setCompositeBatteryViewEntity(compositeBatteryView: ICompositeBatteryView) {
        compositeBatteryView.setVersion(version)
        compositeBatteryView.setBatteryStyle(style)
        // 0 means unset and leaves the view's own color; opaque ARGB ints are negative.
        if (progressColor != 0) {
            compositeBatteryView.setBatteryProgressColor(progressColor)
        }

        compositeBatteryView.setBatteryAlign(align)
        compositeBatteryView.setBatterySpaceWidth(spaceWith)

        // A battery object missing "value" or "charge" reports 0 and false.
        if (singleBatteryObj != null) {
            val batteryValue = singleBatteryObj!!.optInt(KEY_VALUE, 0)
            val batteryCharge = singleBatteryObj!!.optBoolean(KEY_CHARGE, false)
            compositeBatteryView.setupSingleBattery(batteryValue, batteryCharge)
        }

        // The list is always built in the order left, right, box. For example,
        // {"batteryLeft":{"value":80,"charge":true},"batteryBox":{"value":40}} gives [LEFT 80
        // true, BOX 40 false].
        val batterySet = mutableListOf<BatteryInfo>()
        if (leftBatteryObj != null) {
            val leftBatteryValue = leftBatteryObj!!.optInt(KEY_VALUE, 0)
            val leftBatteryCharge = leftBatteryObj!!.optBoolean(KEY_CHARGE, false)
            batterySet.add(BatteryInfo(BatteryType.LEFT, leftBatteryValue, leftBatteryCharge))
        }
        if (rightBatteryObj != null) {
            val rightBatteryValue = rightBatteryObj!!.optInt(KEY_VALUE, 0)
            val rightBatteryCharge = rightBatteryObj!!.optBoolean(KEY_CHARGE, false)
            batterySet.add(BatteryInfo(BatteryType.RIGHT, rightBatteryValue, rightBatteryCharge))
        }
        if (boxBatteryObj != null) {
            val boxBatteryValue = boxBatteryObj!!.optInt(KEY_VALUE, 0)
            val boxBatteryCharge = boxBatteryObj!!.optBoolean(KEY_CHARGE, false)
            batterySet.add(BatteryInfo(BatteryType.BOX, boxBatteryValue, boxBatteryCharge))
        }
        // With no left, right or box object, setupMultiBattery is not called, and the view keeps
        // its earlier multi-battery state.
        if (batterySet.isNotEmpty()) {
            compositeBatteryView.setupMultiBattery(batterySet)
        }
    }

    companion object {
        private const val TAG = "CompositeBatteryEntity"

        private const val TAG_PROGRESS_COLOR = "progressColor"
        private const val TAG_STYLE = "multiBatteryStyle"
        private const val TAG_ALIGN  = "multiBatteryAlign"
        private const val TAG_LEFT_BATTERY = "batteryLeft"
        private const val TAG_RIGHT_BATTERY = "batteryRight"
        private const val TAG_BOX_BATTERY = "batteryBox"
        private const val TAG_SINGLE_BATTERY = "batterySingle"
        private const val TAG_SPACE_WIDTH = "spaceWidth"

        private const val KEY_VALUE = "value"
        private const val KEY_CHARGE = "charge"
    }
}
