/*
 * Fills dial clock models with the current hour, minute and second for their time zone, tells day
 * from night for the dial color, and runs one shared per-second tick for observers.
 * startTimerUpdate registers an observer and, if no handler exists, starts a HandlerThread whose
 * TimerHandler notifies every observer and then schedules its next tick on the next whole second.
 * releaseTimer unregisters an observer and lowers a counter, and at zero it stops the messages and
 * quits the looper. Both getCurrentTime overloads share one lazily created Calendar, and each call
 * overwrites its time zone.
 */
package com.oplus.dialclock.viewmodel

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.oplus.dialclock.model.DialClockModel
import com.oplus.dialclock.model.DialWorldClockModel
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Observable
import java.util.Observer
import java.util.TimeZone

object DialClockViewModel : Observable() {

    private val mCorrectingCalendar: Calendar by lazy { Calendar.getInstance() }

    private var mTimerHandler: TimerHandler? = null

    private var mCalendar: Calendar? = null

    private var mStartTimerNumber = 0

    fun getCurrentTime(dialClockModel: DialClockModel) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance()
        }
        mCalendar?.let { calendar ->
            if (TextUtils.isEmpty(dialClockModel.mTimeZone)) {
                calendar.timeZone = TimeZone.getDefault()
            } else {
                // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a bad zone
                // string gives GMT times, not an error.
                calendar.timeZone = TimeZone.getTimeZone(dialClockModel.mTimeZone)
            }
            calendar.timeInMillis = System.currentTimeMillis()
            dialClockModel.mHour = calendar[Calendar.HOUR_OF_DAY]
            dialClockModel.mMinute = calendar[Calendar.MINUTE]
            dialClockModel.mSecond = calendar[Calendar.SECOND]
        }
    }

    fun getCurrentTime(dialClockModel: DialWorldClockModel.WorldClockItemModel) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance()
        }
        mCalendar?.let { calendar ->
            if (TextUtils.isEmpty(dialClockModel.getmTimeZone())) {
                calendar.timeZone = TimeZone.getDefault()
            } else {
                calendar.timeZone = TimeZone.getTimeZone(dialClockModel.getmTimeZone())
            }
            calendar.timeInMillis = System.currentTimeMillis()
            dialClockModel.setmHour(calendar[Calendar.HOUR_OF_DAY])
            dialClockModel.setmMinute(calendar[Calendar.MINUTE])
            dialClockModel.setmSecond(calendar[Calendar.SECOND])
        }
    }

    /**
     * Returns true outside 6:00-18:00, when the dark dial color is shown.
     */
    fun judgeShowDarkColor(dialClockModel: DialClockModel): Boolean {
        // The lower bound is inclusive and the upper one exclusive: hour 6 counts as day, while
        // hours 5 and 18 count as night.
        return if (dialClockModel.mHour >= 6 && dialClockModel.mHour < 18) {
            Log.d("DialClockViewModel", "judgeShowDarkColor is day")
            false
        } else {
            Log.d("DialClockViewModel", "judgeShowDarkColor is night")
            true
        }
    }

    /**
     * Returns true outside 6:00-18:00, when the dark dial color is shown.
     */
    fun judgeShowDarkColor(dialClockModel: DialWorldClockModel.WorldClockItemModel): Boolean {
        return if (dialClockModel.getmHour() >= 6 && dialClockModel.getmHour() < 18) {
            Log.d("DialClockViewModel", "judgeShowDarkColor is day")
            false
        } else {
            Log.d("DialClockViewModel", "judgeShowDarkColor is night")
            true
        }
    }

    /**
     * start timer update hand of dial clock
     */
    fun startTimerUpdate(observer: Observer) {
        // Observable ignores an observer that is already registered, but the counter still rises,
        // so each start needs its own release before the thread stops.
        addObserver(observer)
        mStartTimerNumber++
        Log.d(
            "DialClockViewModel",
            "startTimerUpdate() mStartTimerNumber=$mStartTimerNumber mTimer=$mTimerHandler"
        )
        if (mTimerHandler == null) {
            // A new handler always starts with a count of exactly this one registration, whatever
            // value was left before.
            mStartTimerNumber = 1
            val thread = HandlerThread("dial_clock_timer_task")
            thread.start()
            mTimerHandler = TimerHandler(thread.looper, observer)
            // The first tick is delayed to the next whole second, not by a full second.
            mTimerHandler?.sendEmptyMessageDelayed(REFRESH_TIME_MDG, correctingTime())
        }
    }

    /**
     * release timer
     */
    fun releaseTimer(observer: Observer) {
        deleteObserver(observer)
        // Extra releases can push the count below zero; the check below treats that as zero and
        // resets it.
        mStartTimerNumber--
        //release timertask
        if (mStartTimerNumber <= 0) {
            Log.d("DialClockViewModel", "releaseTimer() mStartTimerNumber=$mStartTimerNumber")
            // Each tick schedules the next one, so quitting the looper ends the loop and its thread.
            mTimerHandler?.removeMessages(REFRESH_TIME_MDG)
            mTimerHandler?.looper?.quit()
            // Clearing the handler makes the next startTimerUpdate create a fresh thread.
            mTimerHandler = null
            mStartTimerNumber = 0
        }
    }

    private fun correctingTime(): Long {
        mCorrectingCalendar.timeInMillis = System.currentTimeMillis()
        // Returns the milliseconds left until the next whole second: at 12:00:00.250 it returns
        // 750, and at exactly .000 it returns 1000.
        return 1000L - mCorrectingCalendar[Calendar.MILLISECOND]
    }

    class TimerHandler(looper: Looper, observer: Observer) : Handler(looper) {
        /**
         * The weak reference keeps the handler from holding the first observer alive.
         */
        private val mWekRef = WeakReference(observer)
        override fun handleMessage(msg: Message) {
            // java.util.Observable skips notification unless setChanged was called first.
            setChanged()
            // Every observer receives the observer that created this handler as its argument, or
            // null once that one has been collected.
            notifyObservers(mWekRef.get())
            sendEmptyMessageDelayed(REFRESH_TIME_MDG, correctingTime())
        }
    }

    /**
     * Message code for every tick; removeMessages in releaseTimer depends on it matching.
     */
    private const val REFRESH_TIME_MDG = 8888
}
