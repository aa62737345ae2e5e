/*
 * Returns true when the given API level is equal to or above Build.VERSION_CODES.R.
 */
package com.oplus.iotui.constant

import android.os.Build

object Version {
    fun isAtLeast14(int: Int): Boolean {
        return int >= Build.VERSION_CODES.R
    }
}
