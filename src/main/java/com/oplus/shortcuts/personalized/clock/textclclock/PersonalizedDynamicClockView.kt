/*
 * Shows the time as text: hour and minute in separate TextViews with a date line, taken from an
 * inflated layout and stacked vertically. As the model's time-change listener, it rewrites the
 * hour from vm.time as two-tone digits in 12- or 24-hour form, the minute from vm.time, and the
 * date from the system clock. Attaching forwards the event to the model and registers an observer
 * on the 12/24-hour setting, and detaching undoes both, so the two calls must stay paired. When
 * that setting changes, the observer rereads the mode and redraws at once. setData only recolors
 * the minute.
 */
package com.oplus.shortcuts.personalized.clock.textclclock

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.oplus.shortcuts.personalized.R
import com.oplus.shortcuts.personalized.clock.AutoRefreshClockModel
import com.oplus.shortcuts.personalized.clock.ClockEntity
import com.oplus.shortcuts.personalized.clock.util.LogUtils

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.properties.Delegates

@SuppressLint("ViewConstructor")
class PersonalizedDynamicClockView constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr, defStyleRes), AutoRefreshClockModel.OnTimeChangeListener {

    /**
     * Supplies the time read in onTimeChanged, and receives this view's attach and detach calls.
     */
    private val vm = AutoRefreshClockModel(this, this, false)

    /**
     * Read in init, then refreshed only by FormatChangeObserver; Delegates.notNull throws if it is
     * read before the first assignment.
     */
    private var is24HourMode: Boolean by Delegates.notNull()

    /**
     * Lazy because View.handler is only available once attached; the first access happens in
     * registerObserver, called from onAttachedToWindow.
     */
    private val formatChangeObserver: ContentObserver by lazy {
        FormatChangeObserver(handler)
    }

    private var timeVH: TimeViewHolder

    /**
     * Colors for the first and second hour digit, resolved against the current theme in init.
     */
    private var hourPointColor1: Int by Delegates.notNull()
    private var hourPointColor2: Int by Delegates.notNull()

    init {
        orientation = VERTICAL
        is24HourMode = is24HourModeEnabled()
        context.resources?.apply {
            hourPointColor1 =
                getColor(R.color.shortcut_dynamic_clock_hour_pointer_color1, context.theme)
            hourPointColor2 =
                getColor(R.color.shortcut_dynamic_clock_hour_pointer_color2, context.theme)
        }

        // Inflating with this view as root adds the layout's children to it, so the findViewById
        // calls below search those children.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.shortcut_personalized_text_clock_view, this)
        val hour: TextView = view.findViewById(R.id.shortcut_text_clock_hour)
        val minute: TextView = view.findViewById(R.id.shortcut_text_clock_minute)
        val date: TextView = view.findViewById(R.id.shortcut_text_clock_date)

        timeVH = TimeViewHolder(hour, minute, date)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtils.d(TAG, "onAttachedToWindow: ")
        vm.onAttachedToWindow()
        registerObserver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.d(TAG, "onDetachedFromWindow: ")
        vm.onDetachedFromWindow()
        unregisterObserver()
    }

    /**
     * Only the minute follows the entity's pointColor; the hour keeps its fixed two-tone colors.
     */
    fun setData(entity: ClockEntity) {
        timeVH.minute.setTextColor(entity.pointColor)
    }

    /**
     * Any error is logged and swallowed, so a failed update leaves the previous text on screen.
     */
    override fun onTimeChanged() {
        try {
            timeVH.hour.text = getPointerString(vm.time.hour, true)
            timeVH.minute.text = getPointerString(vm.time.minute, false)

            val time = LocalDateTime.now()
            // For example, the fifth of March on a Tuesday renders as "05 Mar   Tue", always with
            // English names whatever the device locale.
            val formatter = DateTimeFormatter.ofPattern("dd MMM   EEE", Locale.ENGLISH)
            timeVH.date.text = time.format(formatter)
        } catch (e: Throwable) {
            LogUtils.e(TAG, "onTimeChanged error: ", e)
        }
    }

    /**
     * Zero-pads to two characters. In 24-hour mode, hour 15 gives "15"; minute 7 gives "07". Only
     * hours get colored spans, and a span failure falls back to the plain string.
     */
    private fun getPointerString(value: Int, isHour: Boolean): CharSequence {
        var hour = value
        // In 12-hour mode 15 becomes 3, shown as "03", and noon and midnight show as 12.
        if (!is24HourMode && isHour) {
            hour %= 12
            if (hour == 0) hour = 12
        }
        // Padding keeps the string at least two characters long for values 0 to 23, which the span
        // ranges 0..1 and 1..2 rely on.
        var str = hour.toString()
        if (hour < 10) {
            str = "0$str"
        }
        if (isHour) {
            try {
                val spanStr = SpannableString(str)
                // For "09", the "0" takes hourPointColor1 and the "9" takes hourPointColor2.
                spanStr.setSpan(ForegroundColorSpan(hourPointColor1), 0, 1, 33)
                spanStr.setSpan(ForegroundColorSpan(hourPointColor2), 1, 2, 33)
                return spanStr
            } catch (e: Throwable) {
                LogUtils.e(TAG, "getPointerString error: $value", e)
            }
        }
        return str
    }

    private fun registerObserver() {
        val uri = Settings.System.getUriFor(Settings.System.TIME_12_24)
        // Passing true also delivers changes for URIs below the setting's URI.
        context.contentResolver.registerContentObserver(uri, true, formatChangeObserver)
    }

    private fun unregisterObserver() {
        context.contentResolver.unregisterContentObserver(formatChangeObserver)
    }

    private fun is24HourModeEnabled(): Boolean {
        // Android's DateFormat.is24HourFormat follows the user's 12/24 setting and falls back to
        // the locale's default when that setting is unset.
        return DateFormat.is24HourFormat(context)
    }

    /**
     * Both onChange overloads do the same work, so the refresh happens whichever form the system
     * calls.
     */
    private inner class FormatChangeObserver(handler: Handler) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            is24HourMode = is24HourModeEnabled()
            onTimeChanged()
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            is24HourMode = is24HourModeEnabled()
            onTimeChanged()
        }
    }

    /**
     * Holds the three TextViews found once in init, so each tick avoids looking them up again.
     */
    private data class TimeViewHolder(
        val hour: TextView,
        val minute: TextView,
        val date: TextView
    )

    companion object {
        private const val TAG = "PersonalizedTextClockView"
    }
}
