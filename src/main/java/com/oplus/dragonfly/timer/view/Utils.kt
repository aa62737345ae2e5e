/*
 * Provides static helpers for the timer views: the locale's time separator, zero-padded time
 * strings, split of a duration into hour or minute, cached system typefaces, and rounded, tinted
 * button backgrounds. All members are JVM statics on one object. The two cached typefaces are
 * shared state that persists for the whole process.
 */
package com.oplus.dragonfly.timer.view

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.oplus.dialclock.R
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

object Utils {

    private const val TAG = "Utils"

    /**
     * Each typeface is created lazily once and then reused.
     */
    private var sSansENTypefaceBold: Typeface? = null
    private var sSansENTypefaceRegular: Typeface? = null

    /**
     * An empty state set matches every state, so it works as the fallback entry in a
     * ColorStateList.
     */
    private val EMPTY_STATE_SET = intArrayOf()

    @JvmStatic
    fun isRtl(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * A new rounded background is set on every call. The tag holds the last tint color, so a
     * repeated color returns early and the tint is not rebuilt.
     */
    @JvmStatic
    fun setButtonColor(view: View?, color: Int, isClickBtn: Boolean = true) {
        view?.apply {
            val radio = context.resources.getDimension(R.dimen.layout_dp_50)
            background = GradientDrawable().apply {
                setColor(color)
                cornerRadius = radio
            }
            val currentTintColor = tag
            if (currentTintColor is Int && color == currentTintColor) return
            if (isClickBtn) {
                val bottomTextColor = context.resources.getColor(R.color.normal_color)
                backgroundTintList = createColorStateList(color, bottomTextColor)
                tag = color
            }
        }
    }

    /**
     * Returns true with the hour (wrapped at 24) once an hour is reached, otherwise false with the
     * minute. For example, 5_400_000 gives (true, 1).
     */
    @JvmStatic
    fun getHourOrMinute(time: Long): Pair<Boolean, Int> {
        return if (time >= 60 * 60 * 1000) {
            val flag = true
            val hour = (time / (60 * 60 * 1000) % 24).toInt()
            flag to hour
        } else {
            val flag = false
            val minute = (time / (60 * 1000) % 60).toInt()
            flag to minute
        }
    }

    /**
     * For example, 3_725_000 gives hour 1, minute 2 and second 5, which becomes "01:02:05" with
     * the locale separator.
     */
    @JvmStatic
    fun getTimeStr(time: Long, numberFormat: NumberFormat): String {
        val second = time / 1000 % 60
        val minute = if (time >= 60 * 1000) time / (60 * 1000) % 60 else 0L
        val hour = if (time >= 60 * 60 * 1000) time / (60 * 60 * 1000) % 24 else 0L
        val colon = getColon()
        return addZero(hour, numberFormat) + colon + addZero(minute, numberFormat) + colon + addZero(
            second, numberFormat
        )
    }

    /**
     * Formats the current time in the locale's short style and returns ":" if it contains one,
     * otherwise the character at the first ".". When neither is present, the index lookup throws,
     * the catch logs the exception, and ":" is returned.
     */
    @JvmStatic
    fun getColon(): String {
        try {
            val formatTime = DateFormat.getTimeInstance(
                DateFormat.SHORT, Locale.getDefault()
            ).format(Calendar.getInstance().time)

            if (formatTime.isNotEmpty()) {
                return if (formatTime.contains(":")) ":" else formatTime[formatTime.indexOf(".")].toString()
            }
        } catch (e: Exception) {
            Log.e(TAG, "getColon e :$e")
        }
        return ":"
    }

    @JvmStatic
    fun addZero(number: Long, numberFormat: NumberFormat): String {
        var string = numberFormat.format(number)
        if (number < 10) {
            string = numberFormat.format(0) + string
        }
        return string
    }

    /**
     * A typeface is created only while its cache is still null and the locale language passes
     * isCurrentLanguageSupportVariationFont. Otherwise the cached value is returned, which can be
     * null.
     */
    @JvmStatic
    fun getSansEnTypeface(isBold: Boolean): Typeface? {
        return if (isBold) {
            if (isUseSansEN(sSansENTypefaceBold)) {
                try {
                    sSansENTypefaceBold = Typeface.create("sys-sans-en", Typeface.BOLD)
                } catch (e: Exception) {
                    sSansENTypefaceBold = Typeface.DEFAULT_BOLD
                }
            }
            sSansENTypefaceBold
        } else {
            if (isUseSansEN(sSansENTypefaceRegular)) {
                try {
                    sSansENTypefaceRegular = Typeface.create("sys-sans-en", Typeface.NORMAL)
                } catch (e: Exception) {
                    sSansENTypefaceRegular = Typeface.DEFAULT
                }
            }
            sSansENTypefaceRegular
        }
    }

    @JvmStatic
    private fun isUseSansEN(typeface: Typeface?): Boolean {
        return typeface == null && isCurrentLanguageSupportVariationFont()
    }

    @JvmStatic
    private fun isCurrentLanguageSupportVariationFont(): Boolean {
        val language = Locale.getDefault().language
        // A substring test on the literal string, not an exact match against a list.
        return "en,zh".contains(language)
    }

    /**
     * The first matching state wins, so a disabled view gets color1 and every other state falls
     * through to color.
     */
    private fun createColorStateList(color: Int, color1: Int): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled), EMPTY_STATE_SET
            ), intArrayOf(color1, color)
        )
    }

    @JvmStatic
    fun getStartPosition(positive: Int): Int {
        return if (positive >= 10) 2 else 1
    }
}
