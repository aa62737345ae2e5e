/*
 * Shows a battery level and charging state in a BatteryView. The full JSON parse and the list-data
 * parse share one reader, and setViewParams delegates to customApplyListData, so both paths read
 * and apply the same fields. Every key falls back to the field's current value, so a partial
 * update changes only the keys it contains. The visibility callbacks only toggle a flag.
 */
package com.oplus.iotui.entity

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.internal.batteryCompat.BatteryView
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class LinkBatteryViewEntity : IEngineView() {

    /**
     * Shows 50 until JSON supplies a power value.
     */
    private var mPower: Int = DEFAULT_POWER
    private var mVisibility: Boolean = true
    private var mIsCharging: Boolean = false
    private var mVisible: Boolean = false
    private var mProgressColor: Int = 0

    override fun createView(context: Context): View {
        return BatteryView(context)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        customApplyListData(context, view, root)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        mPower = jsonObject.optInt(TAG_POWER, mPower)
        // Read as a packed color int, defaulting to 0 until set.
        mProgressColor = jsonObject.optInt(TAG_PROGRESS_COLOR, mProgressColor)
        // The JSON must use the exact key in TAG_ISCHARGING for the charging flag.
        mIsCharging = jsonObject.optBoolean(TAG_ISCHARGING, mIsCharging)
        mVisibility = jsonObject.optBoolean(TAG_VISIBILITY, mVisibility)
    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {
        Log.d(TAG, "apply view: isCharge? $mIsCharging, battery: $mPower")
        // The safe cast means any other view type is skipped without error.
        val batteryView = view as? BatteryView
        batteryView?.let {
            batteryView.setIsCharging(mIsCharging)
        }
        batteryView?.let {
            // The power and the progress color are passed together, so a color-only update still
            // sends the last power value.
            batteryView.setPower(mPower, mProgressColor)
        }
    }

    override fun onRelease(view: View?) {
        mVisible = false
    }

    override fun onVisible(view: View?) {
        mVisible = true
    }

    override fun onInVisible(view: View?) {
        mVisible = false
    }

    companion object {
        private const val TAG: String = "LinkBatteryViewEntity"
        private const val TAG_POWER: String = "power"
        private const val TAG_ISCHARGING: String = "ischanging"
        private const val TAG_PROGRESS_COLOR = "progressColor"
        private const val TAG_VISIBILITY = "visibility"
        private const val DEFAULT_POWER: Int = 50
    }
}
