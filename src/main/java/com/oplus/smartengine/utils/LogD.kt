/*
 * Holds the app-wide debug-log switch and writes tagged debug lines, splitting long text into
 * chunks when asked. Output is allowed when either a caller-set force flag or the
 * persist.sys.assert.panic system property is true. Callers check showLog() before calling log(),
 * which itself writes without checking. After registerObserver has run once, any change to the
 * log_switch_type system setting makes the property be read again.
 */
package com.oplus.smartengine.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import android.util.Log
import kotlin.ranges.coerceAtMost

object LogD {
    private const val TAG = "SmartEngine"
    private var mForceLog = false
    private val mUri = Settings.System.getUriFor("log_switch_type")
    /**
     * Guards against registering the observer twice; it stays false if registration throws, so a
     * later call tries again.
     */
    private var mIsRegister = false
    private var IS_DEBUG = SysApiCompat.getSysPropBool("persist.sys.assert.panic", false)
    private val mObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            updateLogStatus()
        }
    }

    fun registerObserver(context: Context) {
        try {
            if (!mIsRegister) {
                context.contentResolver.registerContentObserver(mUri, false, mObserver)
                mIsRegister = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateLogStatus() {
        IS_DEBUG = SysApiCompat.getSysPropBool("persist.sys.assert.panic", false)
    }

    fun canLog(forceLog: Boolean) {
        LogD.mForceLog = forceLog
    }

    fun showLog(): Boolean {
        return LogD.mForceLog || LogD.IS_DEBUG
    }

    fun logLargeContent(content: String) {
        log(content, true)
    }

    fun log(content: String, largeContent: Boolean = false) {
        if (content.isEmpty()) return
        val length = content.length
        var startIndex = 0
        // A 7000-char string with largeContent true is written as 3072, 3072 and 856 chars;
        // without the flag it goes out in one call whatever its length.
        val MAX_LENGTH = 1024 * 3
        if (largeContent && length > MAX_LENGTH) {
            while (startIndex < length) {
                val endIndex = (startIndex + MAX_LENGTH).coerceAtMost(length)
                val substring = content.substring(startIndex, endIndex)
                Log.d(TAG, substring)
                startIndex = endIndex
            }
        } else {
            Log.d(TAG, content)
        }
    }

}
