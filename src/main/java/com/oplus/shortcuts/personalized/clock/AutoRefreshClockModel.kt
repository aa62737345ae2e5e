/*
 * Keeps a Time holder in step with the wall clock for a view and notifies a listener on each
 * change. A self-rescheduling Runnable posted on the view fires at each next second or minute
 * boundary, and a broadcast receiver catches time and zone changes. Both paths go through
 * onTimeChanged, which reads the shared calendar into time, sets the content description and calls
 * the listener. onAttachedToWindow starts both paths and onDetachedFromWindow stops both, so the
 * two calls must come in pairs.
 */
package com.oplus.shortcuts.personalized.clock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.format.DateFormat
import android.view.View

import com.oplus.shortcuts.personalized.clock.util.LogUtils

import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

class AutoRefreshClockModel(private val view: View, private val listener: OnTimeChangeListener, private val hasSecond: Boolean) {

    private lateinit var calendar: Calendar

    // Updates the time and reschedules itself at the next second or minute boundary.
    private val ticker = object : Runnable {
        override fun run() {
            try {
                // Dropping any pending post first keeps a single tick chain, even when run is
                // called directly from onAttachedToWindow while one is queued.
                view.removeCallbacks(this)
                onTimeChanged()
                // now is the instant onTimeChanged just stored in calendar, so the delay is
                // measured from that read.
                val now = calendar.toInstant()
                val zone = calendar.timeZone.toZoneId()
                val nextTime = if (hasSecond) {
                    // At 10:15:42.300 the next tick is 10:15:43.000 with seconds, or 10:16:00.000
                    // without.
                    now.atZone(zone).plusSeconds(1).withNano(0)
                } else {
                    now.atZone(zone).plusMinutes(1).withSecond(0).withNano(0)
                }
                var millis = Duration.between(now, nextTime.toInstant()).toMillis()
                // In the seconds example this gives 700 ms; a non-positive gap falls back to one
                // second so the chain keeps going.
                if (millis <= 0) {
                    millis = 1000
                }
                view.postDelayed(this, millis)
            } catch (t: Throwable) {
                LogUtils.e("AutoRefreshClockModel", "run error", t)
            }
        }
    }

    val time = Time()

    init {
        createTimeCalendar()
    }

    fun onAttachedToWindow() {
        LogUtils.d("AutoRefreshClockModel", "onAttachedToWindow: ")
        registerReceiver()
        ticker.run()
    }

    fun onDetachedFromWindow() {
        LogUtils.d("AutoRefreshClockModel", "onDetachedFromWindow: ")
        unregisterReceiver()
        view.removeCallbacks(ticker)
    }

    /**
     * A null zone ID gives the device default zone; the calendar is replaced, so later reads use
     * the new zone.
     */
    private fun createTimeCalendar(timeZone: String? = null) {
        calendar = if (timeZone != null) {
            Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        } else {
            Calendar.getInstance()
        }
    }

    private val intentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED == intent.action) {
                // Only on R and newer is the new zone read from the extra. Older releases take the
                // device default zone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val tz = intent.getStringExtra("time-zone")
                    createTimeCalendar(tz)
                } else {
                    createTimeCalendar()
                }
            }
            // Both time-set and zone-change broadcasts end in a refresh.
            onTimeChanged()
        }
    }

    private fun onTimeChanged() {
        try {
            calendar.timeInMillis = System.currentTimeMillis()
            time.hour = calendar.get(Calendar.HOUR_OF_DAY)
            time.minute = calendar.get(Calendar.MINUTE)
            time.second = calendar.get(Calendar.SECOND)
            // The description always uses 24-hour hours and minutes, even when seconds are
            // tracked.
            view.contentDescription = DateFormat.format("HH:mm", calendar)
            listener.onTimeChanged()
        } catch (t: Throwable) {
            LogUtils.e("AutoRefreshClockModel", "onTimeChanged error: ", t)
        }
    }

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        view.context.registerReceiver(intentReceiver, filter)
    }

    private fun unregisterReceiver() {
        view.context.unregisterReceiver(intentReceiver)
    }

    interface OnTimeChangeListener {
        fun onTimeChanged()
    }

    inner class Time {
        var hour: Int = 0
        var minute: Int = 0
        var second: Int = 0
    }
}
