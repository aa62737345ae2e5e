/*
 * Helpers for working with the system clock app and for small view tasks. Several methods first
 * get a restricted context for the clock package through getContextFromClock, then read that
 * package's version name or resources. getDialVersion turns the version name into 12, 13 or 14
 * through isLargeVersion. Other helpers open the clock's alarm screen, ask its content provider to
 * open the add-city page, shorten labels by locale, and test whether a touch falls inside a view
 * using screen coordinates.
 */
package com.oplus.dialclock.util

import android.annotation.SuppressLint
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object ClockUtil {

    private val PROCESS_COMMUNICATE_URI = Uri.parse("content://com.oplus.alarmclock.provider.communicate")
    private val LOCALE_WHITE_LIST = arrayOf("zh", "ja", "ko")

    @SuppressLint("WrongConstant")
    fun getContextFromPkg(context: Context, packageName: String): Context? {
        var otherContext: Context? = null
        try {
            // CONTEXT_RESTRICTED gives access to the other package's resources; a missing package
            // is logged and yields null.
            otherContext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED)
        } catch (exception: PackageManager.NameNotFoundException) {
            Log.e("ClockUtil", "get $packageName KeyguardContext Exception", exception)
        }
        return otherContext
    }

    @JvmStatic
    fun getContextFromClock(context: Context): Context? {
        return getContextFromPkg(context, IntentUtils.PKG_OPLUS_CLOCK) ?: getContextFromPkg(context, IntentUtils.PKG_WPLUS_CLOCK)
    }

    fun getClockResourceId(context: Context, name: String, defType: String): Int {
        // The name is looked up in the given context's own package. getIdentifier returns 0 when
        // no such resource exists, while -1 comes only from null resources.
        return context.resources?.getIdentifier(name, defType, context.packageName) ?: -1
    }

    @JvmStatic
    private fun getClockVersion(context: Context): String? {
        var versionName: String? = null
        val packageManager = context.packageManager
        try {
            val packageInfo =
                packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
            Log.e("ClockUtil", "getClockVersion Exception", e)
        }
        return versionName
    }

    /**
     * Returns the dial clock version (12, 13 or 14) derived from the installed clock app version.
     *
     * @param context
     * @return
     */
    @JvmStatic
    fun getDialVersion(context: Context): Int {
        // Stays 12 when no clock package is found, its version name is null, or a segment fails to
        // parse. For example, "14.5.0" gives 14 and "13.2.1" gives 13.
        var dialVersion = 12
        val otherContext = getContextFromClock(context)
        var clockVersion: String? = null
        if (otherContext != null) {
            clockVersion = getClockVersion(otherContext)
        }
        if (clockVersion != null) {
            try {
                if (isLargeVersion(clockVersion, "14.5.0")) {
                    dialVersion = 14
                } else if (isLargeVersion(clockVersion, "13.0.4")) {
                    dialVersion = 13
                }
            } catch (e: Exception) {
                Log.e("ClockUtil", "getDialVersion Exception", e)
            }
        }
        Log.d("ClockUtil", "getDialVersion:$dialVersion")
        return dialVersion
    }

    @JvmStatic
    private fun isLargeVersion(v0: String, v1: String): Boolean {
        val s0 = v0.split(".", "_", ",")
        val s1 = v1.split(".")
        val s0Len = s0.size
        val s1Len = s1.size
        var largeVersion = false
        val len = Math.min(s0Len, s1Len)
        for (index in 0 until len) {
            val f0 = s0[index].toInt()
            val f1 = s1[index].toInt()
            if (f0 == f1) {
                if (s0Len < s1Len) {
                    if (index == s0Len - 1) {
                        largeVersion = false
                    }
                } else {
                    if (index == s1Len - 1) {
                        largeVersion = true
                    }
                }
            } else if (f0 < f1) {
                return false
            } else if (f0 > f1) {
                return true
            }
        }
        return largeVersion
    }

    /**
     * @param content
     * @param ellipsis
     * @return
     */
    @JvmStatic
    fun getAdapterSizeText(content: String, ellipsis: String = "..."): String {
        // 中文日文韩文最多显示4个字符，其他语言最多8个字符
        val limitCount = if (LOCALE_WHITE_LIST.contains(Locale.getDefault().language)) {
            4
        } else {
            8
        }
        // For example, in an English locale "Los Angeles" becomes "Los Ange...", while zh, ja and
        // ko cut after four characters; length counts UTF-16 units.
        return if (content.length > limitCount) {
            val ellipsisStr = content.substring(0, limitCount)
            ellipsisStr + ellipsis
        } else {
            content
        }
    }

    fun getTimeZoneOffset(context: Context, targetTimezone: String): String {
        val clockContext = getContextFromClock(context) ?: return ""
        val dayOffsetResourceId = clockContext.resources
            .getIdentifier("global_timezone_day_offset", "array", clockContext.packageName)
        val offsetDay = clockContext.resources.getStringArray(dayOffsetResourceId)

        val targetCalendar = Calendar.getInstance(TimeZone.getTimeZone(targetTimezone))
        val myCalendar = Calendar.getInstance(TimeZone.getDefault())

        // Day-of-week values run from Sunday as 1 to Saturday as 7, so a one-day gap across the
        // week boundary shows up as -6 or 6, and these are folded to +1 and -1. The result indexes
        // the clock's array as dayOffset + 1: a local Monday with a target Tuesday gives -1 and
        // index 0, and the same day gives index 1.
        val dayOffset = myCalendar[Calendar.DAY_OF_WEEK] - targetCalendar[Calendar.DAY_OF_WEEK]
        return if (dayOffset == -6) {
            offsetDay[1 + 1]
        } else if (dayOffset == 6) {
            offsetDay[-1 + 1]
        } else {
            offsetDay[dayOffset + 1]
        }
    }

    fun startAlarmByAction(context: Context, tabIndex: Int) {
        val intent = Intent("com.oplus.alarmclock.AlarmClock")
        // NEW_TASK allows starting from a non-activity context. SINGLE_TOP with CLEAR_TOP reuses
        // an existing clock activity and delivers the tab index to it instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            or Intent.FLAG_ACTIVITY_SINGLE_TOP
            or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("clock_tab_index", tabIndex)

        val clockContext = getContextFromClock(context)
        // When no clock package is found, this sets a null package and leaves the intent implicit.
        intent.setPackage(clockContext?.packageName)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("ClockUtil", "startAlarmByAction error:${e.message}")
        }
    }

    @SuppressLint("NewApi")
    @JvmStatic
    fun jumpToAddCityActivity(context: Context) {
        var client: ContentProviderClient? = null
        try {
            client = context.contentResolver.acquireContentProviderClient(PROCESS_COMMUNICATE_URI)
        } catch (e: Exception) {
            Log.e("ClockUtil", "jumpToAddCityActivity error:${e.message}")
            return
        }
        try {
            if (client != null) {
                // The four-argument call that takes an authority exists from API 29; older
                // releases use the overload that takes only the method name.
                if (Build.VERSION.SDK_INT >= 29) {
                    client.call(
                        "com.oplus.alarmclock.provider.communicate",
                        "jump_to_addcity",
                        null,
                        Bundle()
                    )
                } else {
                    client.call("jump_to_addcity", null, Bundle())
                }
            }
        } catch (e: Exception) {
            Log.e("ClockUtil", "jumpToAddCityActivity error:${e.message}")
        } finally {
            // Runs whether or not the call succeeded, so the provider connection is given back
            // either way.
            client?.release()
            client?.close()
        }
    }

    @JvmStatic
    fun isViewContains(event: MotionEvent?, target: View?): Boolean {
        if (event == null || target == null) {
            return false
        }

        val location = IntArray(2)
        target.getLocationOnScreen(location)

        val left = location[0]
        val right = left + target.width
        val top = location[1]
        val bottom = top + target.height

        val eventLocationX = event.rawX.toInt()
        val eventLocationY = event.rawY.toInt()
        // Edges are inclusive, and both sides use screen coordinates, so parent offsets do not
        // matter. A 50 by 40 view at (100, 200) accepts x from 100 to 150 and y from 200 to 240.
        if ((eventLocationX >= left && eventLocationX <= right) && (eventLocationY >= top && eventLocationY <= bottom)) {
            return true
        }

        return false
    }
}
