/*
 * Writes Android log messages under tags prefixed with SE.AS.Lib. Debug output is gated by the
 * system setting log_switch_type. registerObserver reads that setting and registers a content
 * observer that re-reads it on each change; until it runs, mDebugLog stays false and d() prints
 * nothing. Warning, error and info messages are always written.
 */
package com.oplus.smartengine.assistantscreenlib.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import android.util.Log

internal class LogUtil {
    companion object {
        private var mIsRegister: Boolean = false
        private var mDebugLog: Boolean = false
        private val mUri: Uri = Settings.System.getUriFor("log_switch_type")

        fun registerObserver(context: Context) {

            // mIsRegister turns repeated calls into no-ops, so at most one observer is registered
            // per process.
            if (!mIsRegister) {
                val appContext = context.getApplicationContext()
                appContext.contentResolver
                    .registerContentObserver(mUri, false, object : ContentObserver(null) {
                        override fun onChange(selfChange: Boolean) {
                            super.onChange(selfChange)
                            mDebugLog = isLogSwitchOn(appContext)
                        }
                    })
                mIsRegister = true
                i("LogUtil", "buildTime=061025")
                mDebugLog = isLogSwitchOn(appContext)
            }
        }

        fun isLogSwitchOn(context: Context): Boolean {
            var debug = false
            try {
                // Debug logging is on only when the value is 1. A missing setting reads as 0, and
                // any exception leaves it off.
                val value: Int = Settings.System.getInt(context.contentResolver, "log_switch_type", 0)
                debug = value == 1
            } catch (e: Exception) {
            }

            i("LogUtil", "isLogSwitchOn: $debug")
            return debug
        }

        fun w(tag: String, message: String?) {
            // Calling toString() on a null String? gives the text "null", so null messages are
            // logged rather than dropped.
            Log.w("SE.AS.Lib.$tag", message.toString())
        }

        fun d(tag: String, message: String?) {
            if (mDebugLog) {
                Log.d("SE.AS.Lib.$tag", message.toString())
            }
        }

        fun e(tag: String, message: String?) {
            Log.e("SE.AS.Lib.$tag", message.toString())
        }

        fun i(tag: String, message: String?) {
            Log.i("SE.AS.Lib.$tag", message.toString())
        }

    }
}
