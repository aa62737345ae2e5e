/*
 * Passes a debug message and its tag straight to Android's Log.d.
 */
package com.oplus.iotui.utils

import android.util.Log

object UDeviceLogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
