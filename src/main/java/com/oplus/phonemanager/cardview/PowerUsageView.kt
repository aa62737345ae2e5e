/*
 * Turns a JSON list of power-level samples into a map of StatusBean values keyed by each sample's
 * time string, and hands that map to a PowerUsageLineChart. customParseFromJson forwards to
 * customParseFromListData, which empties and refills the map. setViewParams later gives the map to
 * the chart. Both steps hold the lock on this object, so a refill and the handoff cannot
 * interleave. onVisible only asks a non-null view to redraw.
 */
package com.oplus.phonemanager.cardview

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.phonemanager.model.LSLinkedHashMap
import com.oplus.phonemanager.model.StatusBean
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

public class PowerUsageView() : IEngineView() {
    private val TAG = "PowerUsageView"
    private var mVisible: Boolean = false
    private val mLevelMap = LSLinkedHashMap<String, StatusBean>()

    override fun createView(context: Context): View {
        Log.i(TAG, "createView: ")
        return PowerUsageLineChart(context)
    }

    override fun customApplyListData(context: Context, view: View, listData: ViewGroup?) {
        Log.i(TAG, "customApplyListData: ")
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        Log.i(TAG, "customParseFromJson: ")
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.i(TAG, "customParseFromListData: ")
        // getJSONArray throws if "list" is absent, and it does so before the map is cleared, so
        // the earlier points survive; a bad entry inside the loop instead throws midway and leaves
        // the map partly refilled.
        val list = jsonObject.getJSONArray("list")
        synchronized(this) {
            mLevelMap.clear()
            for (i in 0 until list.length()) {
                val obj = list.getJSONObject(i)
                val time = obj.getString("time")
                val level = obj.getInt("level")
                val status = obj.getInt("status")
                val yLabel = obj.getDouble("yLabel")
                Log.i(
                    TAG,
                    "customParseFromListData: time = $time, level = $level , status = $status yLabel = $yLabel"
                )
                // yLabel is read as a double and narrowed to Float for the bean.
                val statusBean = StatusBean(level, status, yLabel.toFloat())
                mLevelMap.put(time, statusBean)
                Log.i(TAG, "customParseFromListData: mLevelMap[${time}] = ${mLevelMap[time]}")
            }
        }
    }

    override fun onInVisible(view: View?) {
        Log.i(TAG, "onInVisible: ")
    }

    override fun onRelease(view: View?) {
        Log.i(TAG, "onRelease: ")
    }

    override fun onVisible(view: View?) {
        Log.i(TAG, "onVisible: ")
        if (view == null) {
            Log.i(TAG, "onVisible: view null")
        } else {
            view.invalidate()
        }
    }

    override fun setViewParams(context: Context, view: View, listData: ViewGroup?) {
        Log.i(TAG, "setViewParams: size = ${mLevelMap.size} ")
        // The cast fails with ClassCastException unless the view came from createView.
        synchronized(this) {
            (view as PowerUsageLineChart).setInitPointsMap(mLevelMap)
        }
    }
}
