/*
 * Describes the art dial clock. It supplies the art pointer color resource as the default pointer
 * color and builds a PersonalizedArtClockView for display. When list data is applied, it passes
 * itself to that view through setData. If the given view is of any other type, it does nothing.
 */
package com.oplus.shortcuts.personalized.clock.dialclock

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.oplus.shortcuts.personalized.R
import com.oplus.shortcuts.personalized.clock.ClockEntity
import com.oplus.shortcuts.personalized.clock.util.LogUtils

/**
 * 桌面快捷方式艺术表盘时钟
 *
 */
@Keep
class PersonalizedArtClock : ClockEntity() {

    override fun defaultPointerColorId(): Int {
        return R.color.shortcut_art_clock_pointer_color
    }

    override fun createView(context: Context): View {
        LogUtils.d(TAG, "createView: ")
        return PersonalizedArtClockView(context)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        LogUtils.d(TAG, "customApplyListData: ")
        (view as? PersonalizedArtClockView)?.setData(this)
    }

    companion object {
        private const val TAG = "PersonalizedArtClock"
    }
}
