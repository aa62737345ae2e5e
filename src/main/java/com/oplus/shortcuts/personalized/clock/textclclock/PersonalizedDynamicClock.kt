/*
 * Describes the dynamic text clock. Its default pointer color is the minute pointer color
 * resource, and its view is a PersonalizedDynamicClockView. When list data is applied, it calls
 * setData on that view, which colors the minute text with this entity's pointColor. A view of any
 * other type is ignored.
 */
package com.oplus.shortcuts.personalized.clock.textclclock

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.oplus.shortcuts.personalized.R
import com.oplus.shortcuts.personalized.clock.ClockEntity
import com.oplus.shortcuts.personalized.clock.util.LogUtils

/**
 * 桌面快捷方式动态表盘时钟
 *
 */
@Keep
class PersonalizedDynamicClock : ClockEntity() {

    override fun defaultPointerColorId(): Int {
        return R.color.shortcut_dynamic_clock_minute_pointer_color
    }

    override fun createView(context: Context): View {
        LogUtils.d(TAG, "createView")
        return PersonalizedDynamicClockView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        LogUtils.d(TAG, "customApplyListData: ")
        (view as? PersonalizedDynamicClockView)?.setData(this)
    }

    companion object {
        private const val TAG = "PersonalizedDynamicClock"
    }
}
