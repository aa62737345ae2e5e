/*
 * Builds a two-entry color state list with one color when disabled and another in every other
 * state.
 */
package com.oplus.iotui.utils

import android.content.res.ColorStateList

object UDeviceStateListUtil {

    private val EMPTY_STATE_SET = IntArray(0)
    fun createColorStateList(
            mEnabledColor: Int,
            mDisabledColor: Int
    ): ColorStateList {
        // The first matching set wins, and the empty set matches every state, so the disabled
        // entry must come first.
        return ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    EMPTY_STATE_SET
                ),
                intArrayOf(
                        mDisabledColor,
                        mEnabledColor
                )
        )
    }
}
