/*
 * Forwards debug and info lines to android.util.Log with the tag unchanged.
 */
package com.oplus.timeusage.util

import android.util.Log

object SDKLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
