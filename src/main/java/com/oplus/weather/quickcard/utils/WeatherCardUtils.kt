/*
 * Static helpers for weather quick cards: they launch the app's activities from a card, attach
 * adapters and layout managers to a card's RecyclerView, pick Lottie animation ids, convert
 * between system and city time zones, style the weather-type and temperature text, and decode the
 * "&"-separated widget code. Most functions act only on the values, views or Context passed in.
 * The one shared state is curQuickCardVersionCode, which the first isNeedShowEqualWidthFont call
 * reads from another package's metadata and keeps for the life of the process. getWidgetCode joins
 * three ints with "&", and getCardType reads the first field back. The time helpers chain:
 * getMinutesInDay calls getTargetTimezoneHour, which calls getSystemTimeZone.
 */
package com.oplus.weather.quickcard.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oplus.compat.content.IntentNative
import com.oplus.content.OplusIntent
import com.oplus.weather.quickcard.QuickConstants
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.bind.DayAdapter
import com.oplus.weather.quickcard.bind.HourlyAdapter
import com.oplus.weather.quickcard.widget.QuickCardLayoutManager

import java.util.Calendar
import kotlin.math.abs

@SuppressLint("LintError")
object WeatherCardUtils {
    const val TAG = "WeatherCardUtils"
    /**
     * Baseline density in dpi at which one dp equals one pixel; dpToPxByDensityDpi divides by it,
     * so 480 dpi gives 3 px per dp.
     */
    private const val DEFAULT_PX_SCALE = 160f

    /**
     * pkgName 查询smart engine 的meta信息
     */
    private const val SMART_ENGINE_PACKAGE = "com.oplus.smartengine"
    /**
     * Integer metadata key that quickCardVersionCode reads from SMART_ENGINE_PACKAGE.
     */
    private const val META_DATA_QUICK_CARD_VERSION_CODE = "com.oplus.weather.quickCard.versionCode"
    /**
     * Fallback returned when the package or its metadata cannot be read; QUICK_CARD_VERSION_CODE_2
     * is the lowest version for which isNeedShowEqualWidthFont returns true.
     */
    private const val QUICK_CARD_VERSION_CODE_0 = 0
    private const val QUICK_CARD_VERSION_CODE_2 = 2

    /**
     * 每小时对应的分钟数
     */
    private const val HOUR_IN_MIN = 60

    /**
     * Cache for quickCardVersionCode, where -1 means not yet read. The package lookup therefore
     * happens once, and later changes to that package's metadata are not seen until the process
     * restarts.
     */
    private var curQuickCardVersionCode = -1

    @JvmStatic
    fun String.getCardType(): Int {
        // Reads the leading field of a widget code, so "777770015&3&0" gives 777770015. An empty
        // string, a non-numeric first field or any other parse exception is logged and yields 0.
        try {
            return this.split("&")[0].toInt()
        } catch (e: Exception) {
            DebugLog.d(TAG, "get card type has error $e")
        }
        return 0
    }

    @JvmStatic
    fun Context.isGranted(permission: String, pkgName: String): Boolean {
        // Asks PackageManager about the named package rather than the caller, so it can check
        // another app's grant.
        return packageManager.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun backgroundLocationActivityContinue(appContext: Context, widgetCode: String) {
        // Builds an explicit-package intent for the background-location guide screen and starts it
        // only if some activity resolves it. NEW_TASK is needed because appContext is not an
        // Activity, and CLEAR_TASK clears any task the guide already has. Exceptions, including
        // those from startActivity, are caught and logged as a warning.
        runCatching {
            val intent = ObjectConstructInjector.constructIntent()
            intent.setPackage(appContext.packageName)
            intent.action = "com.oplus.weather.action.BACKGROUND_LOCATION_PERMISSION_GUIDE"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("key_widget_code", widgetCode)
            val result = intent.resolveActivity(appContext.packageManager)
            if (result != null) {
                DebugLog.d(TAG, "clickRefreshItem exits action activity, start jump to guide.")
                DebugLog.d(TAG, "clickRefreshItem for card type:${widgetCode.getCardType()}")
                // Only card type 777770015, the value isMultiCityCard also tests, gets the extra
                // Oplus flag. API 34 and up uses OplusIntent, API 29 to 33 uses IntentNative, and
                // older releases start without the flag.
                if (widgetCode.getCardType() == 777770015) {
                    DebugLog.d(TAG, "clickRefreshItem for dragonfly.")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        OplusIntent.setOplusFlags(intent, 0x10000000)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        IntentNative.setOplusFlags(intent, 0x10000000)
                    }
                }
                appContext.startActivity(intent)
            } else {
                DebugLog.e(TAG, "skip click refresh by not found action ${intent.action} for pkgName ${intent.`package`}")
            }
            intent
        }.onFailure {
            DebugLog.w(TAG, "skip click refresh by exception.", it)
        }
    }

    @JvmStatic
    fun bindDayAdapter(appContext:Context, rv: RecyclerView): DayAdapter {
        // Reuses the adapter already on the view when it is a DayAdapter, so its state survives
        // rebinding; any other adapter is replaced.
        val adapter: RecyclerView.Adapter<*>? = rv.adapter
        if (adapter == null || adapter !is DayAdapter) {
            DebugLog.d(TAG, "bindDayAdapter adapter is null or not DayAdapter,init DayAdapter")
            val newAdapter = DayAdapter(appContext)
            rv.adapter = newAdapter
            return newAdapter
        }
        return adapter
    }

    @JvmStatic
    fun bindHourAdapter(appContext:Context,rv: RecyclerView, cardType: Int, hourlySize: Int): HourlyAdapter {
        // An existing HourlyAdapter is returned unchanged, so cardType and hourlySize only take
        // effect when a new adapter has to be created.
        val adapter: RecyclerView.Adapter<*>? = rv.adapter
        if (adapter == null || adapter !is HourlyAdapter) {
            DebugLog.d(TAG, "bindHourAdapter adapter is null or not HourlyAdapter,init HourlyAdapter")
            val newAdapter = HourlyAdapter(appContext, cardType, hourlySize)
            rv.adapter = newAdapter
            return newAdapter
        }
        return adapter
    }

    /**
     * 描述：如果recycler_view没有设置LinearLayoutManager，则在代码里面设置QuickCardLayoutManager，
     * 并更新其子项数量和widgetCode。
     */
    @JvmStatic
    fun bindLayoutManager(
        rv: RecyclerView,
        context: Context,
        orient: Int,
        childViewCount: Int,
        widgetCode: String
    ) {
        // A LinearLayoutManager that is not a QuickCardLayoutManager is kept but gets neither
        // childItemCount nor widgetCode. Only QuickCardLayoutManager instances, new or existing,
        // receive both values on every call.
        var layoutManager: RecyclerView.LayoutManager? = rv.layoutManager
        if (layoutManager == null || layoutManager !is LinearLayoutManager) {
            DebugLog.d(TAG, "bindLayoutManager layoutManager is null or not LinearLayoutManager, init")
            val newLayoutManger = QuickCardLayoutManager(context, orient)
            layoutManager = newLayoutManger
            newLayoutManger.childItemCount = childViewCount
            newLayoutManger.widgetCode = widgetCode
            rv.layoutManager = layoutManager
        }
        if (layoutManager is QuickCardLayoutManager) {
            layoutManager.childItemCount = childViewCount
            layoutManager.widgetCode = widgetCode
        }

    }

    /**
     * 描述：通过代码返回需要播放的动画id。
     */
    @JvmStatic
    fun getWeatherTypeAnim(weatherTypeCode: Int, isNight: Boolean, fireTypeId: Int = 0): Int {
        DebugLog.i(TAG, "getWeatherTypeAnim weatherTypeCode $weatherTypeCode isNight $isNight")
        // Chooses the dark-mode map for night and the normal map otherwise; a code missing from
        // the map falls back to WEATHER_TYPE_DEFAULT_ANIM.
        val map: Map<Int, Int> = if (isNight) QuickConstants.WEATHER_TYPE_TO_DARK_MODE_LOTTIE_ANIM_MAP
                                    else QuickConstants.WEATHER_TYPE_TO_LOTTIE_ANIM_MAP
        // With fireTypeId 259, weather codes 1 and 3 take key 100 and code 4 takes key 101 from
        // the night map, whatever isNight is. Other codes fall through to the normal lookup below.
        if (fireTypeId == 259) {
            if (weatherTypeCode == 1 || weatherTypeCode == 3) {
                return QuickConstants.WEATHER_TYPE_TO_NIGHT_LOTTIE_ANIM_MAP[100]
                    ?:QuickConstants.WEATHER_TYPE_DEFAULT_ANIM
            } else if (weatherTypeCode == 4) {
                return QuickConstants.WEATHER_TYPE_TO_NIGHT_LOTTIE_ANIM_MAP[101]
                    ?:QuickConstants.WEATHER_TYPE_DEFAULT_ANIM
            }
        }
        return map[weatherTypeCode] ?: QuickConstants.WEATHER_TYPE_DEFAULT_ANIM
    }

    @JvmStatic
    fun getWidgetCode(cityType: Int, sizeType: Int, isSuperSize: Int): String {
        // Example: getWidgetCode(1, 2, 0) gives "1&2&0", whose first field getCardType reads back
        // as 1.
        return "$cityType&$sizeType&$isSuperSize"
    }

    @JvmStatic
    fun getCityTimezone(cityTimeZone: String): Float {
        // An empty or non-numeric zone string such as "abc" gives 8.0, while "-3.5" parses to
        // -3.5.
        if(cityTimeZone.isEmpty()){
            return "8.0".toFloat()
        }
        return try {
            cityTimeZone.toFloat()
        } catch (e: NumberFormatException) {
            "8.0".toFloat()
        }
    }

    /**
     * 获取用户所在目标时区当前时间的分钟数，换句话说，传入系统时间戳，得到该时间戳在目标时区对应时间的分钟数
     */
    @JvmStatic
    fun getMinutesInDay(c: Calendar, timeStamp: Long = 0L, cityTimeZone: Float = 8.0f): Int {
        // Overwrites the caller's Calendar time, so the Calendar is left at timeStamp after the
        // call. The hour comes from the Calendar's own zone and is shifted by
        // getTargetTimezoneHour; the minutes are kept. Example: with system zone 8.0, city zone
        // 9.0 and a timestamp at 10:30 local, the hour becomes 11, so the result is 11 * 60 + 30 =
        // 690.
        c.timeInMillis = timeStamp
        // 时间戳不大于0时直接返回0
        return if (c.timeInMillis <= 0L) {
            0
        } else {
            getTargetTimezoneHour(c.get(Calendar.HOUR_OF_DAY), cityTimeZone) * HOUR_IN_MIN + c.get(Calendar.MINUTE)
        }
    }

    /**
     * 获取系统的时区
     * @return 时区
     */
    @JvmStatic
    fun getSystemTimeZone(): Float {
        val timeZone = Calendar.getInstance().timeZone
        // rawOffset is the standard offset without daylight saving. Example: -12,600,000 ms is
        // -210 min, which gives integer 3 and remain 30, so the result is -(30 / 60 + 3) = -3.5.
        val min = timeZone.rawOffset / 60000L// ms to min
        val integer = (abs(min) / HOUR_IN_MIN).toInt()
        val remain = abs(min) % HOUR_IN_MIN.toFloat()
        return if (min < 0) -((remain / HOUR_IN_MIN) + integer) else (integer + (remain / HOUR_IN_MIN))
    }

    /**
     * 获取系统时间对应当前城市的时间的小时数
     * @param hour 系统时间
     * @return target hour
     */
    @JvmStatic
    fun getTargetTimezoneHour(hour: Int, cityTimeZone: Float): Int {
        val timezone = cityTimeZone
        // The difference is truncated to whole hours before the shift, and the result is then
        // wrapped into 0..23. Example: hour 2, city -5.0 and system 8.0 give a diff of -13; 2 - 13
        // = -11, -11 % 24 = -11, and adding 24 gives 13.
        val diffHour = (timezone - getSystemTimeZone()).toInt()
        val targetHour = (hour + diffHour) % 24
        return if (targetHour < 0) targetHour + 24 else targetHour
    }

    @JvmStatic
    fun setWeatherTypeInfo(space: Float, tvWeatherType: TextView, day: String?, future: String?) {
        // Only the first "/" in "$day $future" is styled; text without a slash is set unstyled.
        val needSpacing = "$day $future"
        val dstStringBuilder = SpannableString(needSpacing)
        val index = dstStringBuilder.indexOf("/")
        if (index != -1) {
            dstStringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        tvWeatherType.context,
                        R.color.weather_quick_card_item_text_color
                    )
                ),
                index,
                index + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            dstStringBuilder.setSpan(
                TypefaceSpan("sys-sans-en"),
                index,
                index + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            dstStringBuilder.setSpan(
                AbsoluteSizeSpan(space.toInt()),
                index,
                index + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            dstStringBuilder.setSpan(
                CenterVerticalSpan(tvWeatherType.textSize), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //space对应单位dp   320大屏，2dp = 4px 480大屏2dp = 6px
            val intSpace = dpToPxByDensityDpi(2, 480).toInt()
            if (index > 0 && dstStringBuilder.subSequence(index - 1, index).toString() == " ") {
                val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                colorDrawable.setBounds(0, 0, intSpace, intSpace)
                dstStringBuilder.setSpan(
                    ImageSpan(colorDrawable, ImageSpan.ALIGN_BASELINE),
                    index - 1,
                    index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The trailing space is replaced only when at least one more character follows it, so
            // a string ending in "/ " keeps its last space.
            if (dstStringBuilder.length > index + 2 && dstStringBuilder.subSequence(index + 1, index + 2)
                    .toString() == " "
            ) {
                val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                colorDrawable.setBounds(0, 0, intSpace, intSpace)
                dstStringBuilder.setSpan(
                    ImageSpan(colorDrawable, ImageSpan.ALIGN_BASELINE),
                    index + 1,
                    index + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        tvWeatherType.text = dstStringBuilder
    }

    @JvmStatic
    fun dpToPxByDensityDpi(dp: Int, displayDpi: Int): Float {
        // Example: dpToPxByDensityDpi(2, 480) = 480 / 160 * 2 = 6.0.
        return displayDpi.toFloat() / DEFAULT_PX_SCALE * dp.toFloat()
    }

    @JvmStatic
    fun weatherCardTempTextSize(view: TextView, tempStr: String?) {
        // A null or non-integer string counts as 0. Values below -99, such as -100, use 296 / 160
        // * 54 = 99.9 px; everything else uses 296 / 160 * 64 = 118.4 px. The size is written only
        // when it differs from the current one.
        val tempNum = tempStr?.toIntOrNull() ?: 0
        val changeSize = if (tempNum < -99) {
            WeatherCardUtils.dpToPxByDensityDpi(54, 296)
        } else {
            WeatherCardUtils.dpToPxByDensityDpi(64, 296)
        }
        if (view.textSize == changeSize) return
        DebugLog.d(TAG, "weatherCardTempSize(),tempNum =$tempNum changeSize =$changeSize  view.textSize =${view.textSize}")
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, changeSize)
    }

    /**
     * 查询smartengine 的MetaData信息中的快卡版本号
     * 版本>=2时显示等宽字体
     */
    @JvmStatic
    private fun quickCardVersionCode(context: Context): Int {
        // A missing package throws and yields 0. A present package with no metadata bundle also
        // yields 0, as does a bundle without the key, since Bundle.getInt defaults to 0.
        return try {
            val application =
                context.packageManager.getApplicationInfo(SMART_ENGINE_PACKAGE, PackageManager.GET_META_DATA)
            application.metaData?.getInt(META_DATA_QUICK_CARD_VERSION_CODE) ?: QUICK_CARD_VERSION_CODE_0
        } catch (e: Throwable) {
            DebugLog.e(TAG, "quickCardVersionCode err =${e.message}")
            QUICK_CARD_VERSION_CODE_0
        }
    }

    @JvmStatic
    fun isNeedShowEqualWidthFont(context: Context): Boolean {
        if(curQuickCardVersionCode == -1){
            curQuickCardVersionCode = quickCardVersionCode(context)
        }
        DebugLog.d(TAG, "isNeedShowEqualWidthFont curQuickCardVersionCode=${curQuickCardVersionCode}")
        return curQuickCardVersionCode >= QUICK_CARD_VERSION_CODE_2
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun weatherMainActivityContinue(appContext: Context) {
        // Follows the same launch pattern as backgroundLocationActivityContinue, but adds the
        // Oplus flag for every card on API 29 and up whenever the intent resolves. startActivity
        // is reached in both branches, and any exception it throws ends in the warning below.
        runCatching {
            val intent = ObjectConstructInjector.constructIntent()
            intent.setPackage(appContext.packageName)
            intent.action = "com.oplus.action.oppoWeather"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            val result = intent.resolveActivity(appContext.packageManager)
            if (result != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    OplusIntent.setOplusFlags(intent, 0x10000000)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    IntentNative.setOplusFlags(
                        intent,
                        0x10000000
                    )
                }
            } else {
                DebugLog.w(TAG, "skip weather main by not found action ${intent.action} for pkgName ${intent.`package`}")
            }
            appContext.startActivity(intent)
            intent
        }.onFailure {
            DebugLog.w(TAG, "skip weather main by exception.", it)
        }
    }

    @JvmStatic
    fun isMultiCityCard(cardType: Int): Boolean {
        // This is the same value backgroundLocationActivityContinue checks before adding its Oplus
        // flag.
        return (cardType == 777770015)
    }

    @JvmStatic
    fun isSeedlingCard(cardType: Int): Boolean {
        // Card types 222220088 and 222220089 are the only seedling cards.
        return (cardType == 222220088 || cardType == 222220089)
    }

    @JvmStatic
    fun sizeTypeToCardId(sizeType: Int): String {
        // Sizes 4 and 5 map to seedling ids. Any value outside 0..5, such as -1 or 6, falls back
        // to "quick_card_small", the same id as 0.
        val cardId = when (sizeType) {
            0 -> "quick_card_small"
            1 -> "quick_card_middle"
            2 -> "quick_card_big"
            3 -> "quick_card_dragonfly"
            4 -> "seedling_two2two_card"
            5 -> "seedling_one2two_card"
            else -> "quick_card_small"
        }
        return cardId
    }
}
