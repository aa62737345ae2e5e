/*
 * Bridges the timer to a clock app. Timer state and time-end events go to that app's content
 * provider through ContentProviderClient.call, and display strings are read from its resources
 * through a package context. syncTime and onTimeEnd build key–value pairs, createBundle turns them
 * into a Bundle, and call adds the action code and sends it. The string getters look up the clock
 * package and resolve a resource id by name. They return an empty string when no package is found
 * or the lookup throws.
 */
package com.oplus.dragonfly.utils

import android.annotation.SuppressLint
import android.content.ContentProviderClient
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.oplus.dragonfly.timer.entity.TimerEntity

object ClockUtil {
    private const val TAG = "ClockUtil"
    private const val CLOCK_AUTHORITY = "com.oplus.alarmclock.provider.communicate"
    private val PROCESS_COMMUNICATE_URI: Uri = Uri.parse("content://$CLOCK_AUTHORITY")
    private const val CLOCK_METHOD = "dragonfly_timer"
    private const val KEY_CURRENT_TIME = "timer_current_time"
    private const val KEY_TOTAL_TIME = "timer_total_time"
    private const val KEY_STATUS = "timer_status"
    private const val KEY_RING_PATH = "key_ring_path"
    private const val KEY_RING_TITLE = "key_ring_title"
    private const val KEY_POSITION_SELECTED = "timer_selected_position"
    private const val KEY_TIME_TITLE = "timer_name"
    /**
     * Sent as action_status so the provider can tell a state sync from a time-end event.
     */
    private const val ACTION_SYNC_TIME = 0
    private const val ACTION_TIME_END = 1
    private const val STRING_DEFAULT = ""

    @JvmStatic
    fun syncTime(context: Context?, data: TimerEntity) {
        context ?: return
        // A value that is null, or of a type createBundle does not handle, leaves its key out of
        // the bundle.
        call(context, ACTION_SYNC_TIME,
            KEY_STATUS to data.mStatus,
            KEY_TOTAL_TIME to data.mTotalTime,
            KEY_CURRENT_TIME to data.mCurrentTime,
            KEY_POSITION_SELECTED to data.mPositionSelected,
            KEY_TIME_TITLE to data.mName,
            KEY_RING_PATH to data.mRingPath,
            KEY_RING_TITLE to data.mRingTitle
        )
    }

    @JvmStatic
    fun onTimeEnd(context: Context?, totalTime: Long, ringPath: String, ringTitle: String) {
        context ?: return
        call(context, ACTION_TIME_END,
            KEY_TOTAL_TIME to totalTime,
            KEY_RING_PATH to ringPath,
            KEY_RING_TITLE to ringTitle
        )
    }

    @JvmStatic
    @SuppressLint("DiscouragedApi")
    fun getString(context: Context, name: String): String {
        var res = STRING_DEFAULT
        val clockContext = getContextFromClock(context)
        clockContext?.let {
            try {
                // An unknown name gives id 0, whose lookup throws and is caught, so the result
                // stays empty.
                val resId = getClockResourceId(clockContext, name, "string")
                res = clockContext.resources.getString(resId, "")
            } catch (e: Exception) {
                Log.d(TAG, "getString e:$e")
            }
        }
        return res
    }

    @JvmStatic
    @SuppressLint("DiscouragedApi")
    fun getQuantityString(context: Context, name: String, format: Int): String {
        var res = STRING_DEFAULT
        getContextFromClock(context)?.let {
            try {
                val resId = getClockResourceId(it, name, "plurals")
                res = it.resources.getQuantityString(resId, format)
                // format both picks the plural form and is substituted here by hand, because this
                // overload passes no format arguments. With format 3, "%1$d" in the template
                // becomes "3".
                res = res.replace("%1\$d", format.toString(), true)
            } catch (e: Exception) {
                Log.d(TAG, "getString e :$e")
            }
        }
        return res
    }


    @JvmStatic
    private fun getContextFromClock(context: Context): Context? {
        // The first package that resolves wins; the result is null when neither is installed.
        var contextFromClock = getContextFromPkg(context, "com.coloros.alarmclock")
        if (contextFromClock == null) {
            contextFromClock = getContextFromPkg(context, "com.oneplus.deskclock")
        }
        return contextFromClock
    }


    @JvmStatic
    @SuppressLint("DiscouragedApi")
    private fun getClockResourceId(context: Context, name: String, defType: String): Int {
        Log.d(TAG, "context: " + context.packageName + ",name:" + name + ",defType:" + defType)
        // The result is -1 only when resources are null; otherwise it is getIdentifier's result,
        // which is 0 for an unknown name.
        var res = -1
        val resources = context.resources
        if (resources != null) {
            res = resources.getIdentifier(name, defType, context.packageName)
        }
        return res
    }

    @JvmStatic
    private fun call(context: Context, actionStatus: Int, vararg pairs: Pair<String, Any?>) {
        var client: ContentProviderClient? = null
        try {
            // If acquiring throws or yields null, the method returns without sending anything.
            client = context.contentResolver.acquireContentProviderClient(PROCESS_COMMUNICATE_URI)
        } catch (e: Exception) {
            Log.e(TAG, "call error:${e.message}")
            return
        }
        client ?: return
        try {
            val extras = createBundle(pairs = pairs)
            // Put after the pairs, so it overrides any pair with the same key.
            extras.putInt("action_status", actionStatus)
            // API 29 added the call overload that takes the authority; older releases use the
            // three-argument form.
            if (Build.VERSION.SDK_INT >= 29) {
                client.call(CLOCK_AUTHORITY, CLOCK_METHOD, null, extras)
            } else {
                client.call(CLOCK_METHOD, null, extras)
            }
        } catch (e: Exception) {
            Log.e(TAG, "call error:${e.message}")
        } finally {
            // Runs whether or not the call throws, so the client is handed back on every path
            // after acquisition.
            client.release()
            client.close()
        }
    }

    @JvmStatic
    private fun createBundle(vararg pairs: Pair<String, Any?>): Bundle {
        val extras = Bundle()
        if (pairs.isNullOrEmpty()) {
            return extras
        }
        pairs.forEach {
            val (key, value) = it
            Log.d(TAG, "createBundle: key:$key,value:${value}")
            // Each value goes in through the putter matching its runtime type. Null and other
            // types are dropped, and only the log line shows them.
            when (value) {
                is String -> extras.putString(key, value)
                is Int -> extras.putInt(key, value)
                is Long -> extras.putLong(key, value)
                is Float -> extras.putFloat(key, value)
                is Double -> extras.putDouble(key, value)
                is Boolean -> extras.putBoolean(key, value)
            }
        }

        return extras
    }

    /**
     * 获取指定包名的上下文把他的资源拿过来
     */
    @JvmStatic
    @SuppressLint("WrongConstant")
    private fun getContextFromPkg(context: Context, pkg: String): Context? {
        return try {
            return context.createPackageContext(
                pkg,
                Context.CONTEXT_RESTRICTED
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "get $pkg KeyguardContext Exception", e)
            null
        }
    }
}
