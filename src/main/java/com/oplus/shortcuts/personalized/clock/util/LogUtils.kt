package com.oplus.shortcuts.personalized.clock.util

import android.util.Log

/**
 * Log lines of the personalized clocks.
 */
object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
