package com.oplus.upgrade.libcard.utils

import android.util.Log

/**
 * Log helper of the upgrade cards: every tag is prefixed so their lines can be filtered together.
 */
object DebugLog {
    private const val LOG_TAG = "Upgrade_Card_"

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(LOG_TAG + tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(LOG_TAG + tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(LOG_TAG + tag, msg)
    }
}
