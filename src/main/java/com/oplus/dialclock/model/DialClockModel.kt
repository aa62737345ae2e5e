/*
 * An engine-hosted dial clock widget that reads its settings from JSON, inflates one of three
 * layouts and binds itself to the clock view inside that layout. Parsing fills the public
 * m-prefixed fields; customParseFromJson and customParseFromListData share one path. Binding hands
 * this whole object to the view's setData; setViewParams and customApplyListData share one path.
 * Layout choice and view lookup each call ClockUtil.getDialVersion on their own, so both calls
 * must get the same version for the id lookup to match the inflated layout.
 */
package com.oplus.dialclock.model

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.dialclock.R
import com.oplus.dialclock.util.ClockUtil
import com.oplus.dialclock.util.getIntValue
import com.oplus.dialclock.util.getStringValue
import com.oplus.dialclock.view.DialClockView
import com.oplus.dialclock.view.DialClockView13
import com.oplus.dialclock.view.DialClockView14
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

class DialClockModel : IEngineView() {

    private var mVisible = false
    var mCityName: String? = ""
    var mTimeZone: String? = ""
    var mTimeZoneOffsetTime: String? = ""
    var mChangeValue: String? = ""
    /**
     * The hex literal is larger than Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps the
     * same 32 bits as a negative Int.
     */
    var mThemeColor: Int? = 0xFF00FF00.toInt()

    var mHour: Int = 0
    var mMinute: Int = 0
    var mSecond: Int = 0


    companion object {
        const val TAG = "DialClockModel"

        const val CITY_NAME = "cityName"
        const val TIME_ZONE = "timeZone"
        const val TIME_ZONE_OFFSET_TIME = "timeZoneOffsetTime"
        const val CHANGE_VALUE = "changeValue"
        const val THEME_COLOR = "theme_color"
    }

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View {
        val dialVersion = ClockUtil.getDialVersion(context)
        Log.d(TAG, "version:${dialVersion}")
        // getDialVersion returns only 12, 13 or 14, so 12 lands in the last branch. Inflating with
        // a null parent means the root's layout_ attributes from XML are not applied.
        return if (dialVersion >= 14) {
            LayoutInflater.from(context).inflate(R.layout.layout_dialclock_view_14, null)
        } else if (dialVersion >= 13) {
            LayoutInflater.from(context).inflate(R.layout.layout_dialclock_view_13, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_dialclock_view, null)
        }
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        customApplyListData(context, view, group)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        val dialVersion = ClockUtil.getDialVersion(context)
        // Mirrors the branches in createView. If the version differed between the two calls, this
        // id would be missing from the inflated layout and setData would fail on null.
        if (dialVersion >= 14) {
            val dialClockView = view.findViewById<DialClockView14>(R.id.view_dial_clock14)
            dialClockView.setData(this)
        } else if (dialVersion >= 13) {
            val dialClockView = view.findViewById<DialClockView13>(R.id.view_dial_clock13)
            dialClockView.setData(this)
        } else {
            val dialClockView = view.findViewById<DialClockView>(R.id.view_dial_clock)
            dialClockView.setData(this)
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        // Each field keeps its current value when its key is absent or JSON null, so a payload
        // that carries only timeZone updates only that field.
        mCityName = jsonObject.getStringValue(CITY_NAME, mCityName)
        mTimeZone = jsonObject.getStringValue(TIME_ZONE, mTimeZone)
        mTimeZoneOffsetTime = jsonObject.getStringValue(TIME_ZONE_OFFSET_TIME, mTimeZoneOffsetTime)
        mChangeValue = jsonObject.getStringValue(CHANGE_VALUE, mChangeValue)
        mThemeColor = jsonObject.getIntValue(THEME_COLOR, mThemeColor)
        Log.d(TAG, "customParseFromListData $TAG=$this")
    }

    override fun onInVisible(rootView: View?) {
        mVisible = false
    }

    override fun onRelease(rootView: View?) {
        mVisible = false
    }

    override fun onVisible(rootView: View?) {
        mVisible = true
    }

    /**
     * Only three fields are printed, and a null theme color shows as 0.
     */
    override fun toString(): String {
        return "mTimeZoneOffsetTime=" + mTimeZoneOffsetTime +
            " mTimeZone=" + mTimeZone +
            " mThemeColor=" + Integer.toHexString(mThemeColor ?: 0)
    }

}
