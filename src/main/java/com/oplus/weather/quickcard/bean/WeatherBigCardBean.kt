/*
 * Builds the data model for the large weather card by extending the middle card bean with a list
 * of per-day forecast entries read from a JSON payload. parseJsonToBean lets the parent parse
 * first and stops early when there is no city info. When the day array is missing or is not a
 * JSONArray, it falls back to childObtainNullData, which fills in placeholder days. Both paths
 * that fill dayWeather clear it first, so the list holds only the latest payload's days. Each
 * CardDayWeather parses its own fields and looks up its icon drawable by resource name.
 */
package com.oplus.weather.quickcard.bean

import android.content.Context

import com.oplus.weather.quickcard.base.IDiffItem
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.getObject
import com.oplus.weather.quickcard.utils.getResourceId

import org.json.JSONArray
import org.json.JSONObject

class WeatherBigCardBean : WeatherMiddleCardBean() {

    companion object {
        const val TAG = "WeatherBigCardBean"

        const val KEY_DAY_WEATHER = "key_day_weather"

        /**大卡片默认数量*/
        const val DEFAULT_DAY_DATA_SIZE = 5
    }

    init {
        cardSizeType = 2
    }

    /**
     * Holds one entry per forecast day, either parsed (hasData true) or a placeholder (hasData
     * false); it is replaced, not appended to, on each fill.
     */
    var dayWeather = mutableListOf<CardDayWeather>()

    override fun childObtainNullData(context: Context, json: JSONObject) {
        // The parent's placeholder data is applied only when hourWeather is empty, so hourly data
        // that was already parsed is kept while the day list is reset.
        if (hourWeather.isEmpty()) super.childObtainNullData(context, json)
        dayWeather.clear()
        // A receiver lambda shared by both branches below so every placeholder day gets the same
        // blank values: code 4, a "--°" temperature, the cloudy-day icon and hasData false.
        val setOtherNullData: CardDayWeather.() -> Unit = {
            dayTime = 0L
            dayWeatherType = ""
            dayWeatherTypeCode = 4
            dayMaxMinTemp = "--\u00b0"
            dayWeatherTypeResId = context.getResourceId("ic_hour_cloudy_day_dark", "drawable")
            hasData = false
        }
        val jsonObject = json.getObject(KEY_DAY_WEATHER)
        DebugLog.e(TAG, "childObtainNullData $jsonObject")
        // If the payload still has a day array, its date labels are kept on the placeholders; for
        // example, three objects give three placeholders with their dayDesc and monthAndDay.
        // Elements that are not objects are skipped, so the list can be shorter than the array.
        if (jsonObject is JSONArray) {
            for (index in 0 until jsonObject.length()) {
                val jsonObj = jsonObject.get(index)
                if (jsonObj is JSONObject) {
                    CardDayWeather().apply {
                        dayDesc = jsonObj.optString(CardDayWeather.KEY_DAY_DESC, "")
                        monthAndDay = jsonObj.optString(CardDayWeather.KEY_MONTH_AND_DAY, "")
                        setOtherNullData()
                        dayWeather.add(this)
                    }
                } else {
                    DebugLog.i(TAG, "index $index no is JSONObject,skip current parse CardDayWeather.")
                }
            }
        } else {
            // 初始化默认数据
            for (i in 0 until DEFAULT_DAY_DATA_SIZE) {
                CardDayWeather().apply {
                    dayDesc = "--"
                    monthAndDay = ""
                    setOtherNullData()
                    dayWeather.add(this)
                }
            }
        }
    }

    override fun parseJsonToBean(context: Context, json: JSONObject, isMixIpView: Boolean?) {
        super.parseJsonToBean(context, json, isMixIpView)
        // Without city info, dayWeather is left exactly as it was before this call.
        if (!hasCityInfo) {
            DebugLog.i(TAG, "parseJsonToBean not city info,skip.")
            return
        }
        DebugLog.i(TAG, "parseJsonToBean has city info,start parse big day weather.")
        if (!json.has(KEY_DAY_WEATHER)) {
            DebugLog.i(TAG, "parseJsonToBean has city info,but not has day data.")
            childObtainNullData(context, json)
            return
        }
        DebugLog.i(TAG, "parseJsonToBean has day weather list,start parse big day weather.")
        val obj = json.get(KEY_DAY_WEATHER)
        // A non-array value under the key is handled like a missing key and yields placeholder
        // days.
        if (obj !is JSONArray) {
            DebugLog.i(TAG, "parseJsonToBean KEY_DAY_WEATHER not jsonArray.")
            childObtainNullData(context, json)
            return
        }
        dayWeather.clear()
        // Elements that are not objects are skipped rather than padded, so dayWeather.size can be
        // smaller than obj.length().
        for (index in 0 until obj.length()) {
            val jsonObj = obj.get(index)
            if (jsonObj is JSONObject) {
                CardDayWeather().apply {
                    parseJsonToBean(context, jsonObj)
                    dayWeather.add(this)
                }
            } else {
                DebugLog.i(TAG, "index $index no is JSONObject,skip current parse CardDayWeather.")
                continue
            }
        }
        DebugLog.d(TAG, "big day parse size ${dayWeather.size}")
    }

    data class CardDayWeather(
        /**天气时间*/
        var dayTime: Long = 0L,
        /**日期描述 -> 今天、明天、后天*/
        var dayDesc: String = "",
        /**天气状态*/
        var dayWeatherType: String = "",
        /**天气状态code*/
        var dayWeatherTypeCode: Int = 4,
        /**天气状态res name*/
        private var dayWeatherTypeResName: String = "",
        /**最高-最低温度*/
        var dayMaxMinTemp: String = "",
        /**月份日期*/
        var monthAndDay: String = "",
        var monthAndDayWidth: Int = 0
    ) : IDiffItem {

        companion object {
            const val KEY_DAY_TIME = "key_day_time"
            const val KEY_DAY_DESC = "key_day_desc"
            const val KEY_DAY_WEATHER_TYPE = "key_day_weather_type"
            const val KEY_DAY_WEATHER_TYPE_CODE = "key_day_weather_type_code"
            const val KEY_DAY_WEATHER_TYPE_RES_NAME = "key_day_weather_type_res_name"
            const val KEY_DAY_MAX_MIN_TEMP = "key_day_max_min_temp"
            const val KEY_MONTH_AND_DAY = "key_month_and_day"
        }

        /**天气状态res id*/
        var dayWeatherTypeResId: Int = -1

        /**
         * Separates days filled by parseJsonToBean (true) from the placeholders built in
         * childObtainNullData (false).
         */
        var hasData = false

        /**
         * Always false, so a diff treats every day entry as changed and rebinds it.
         */
        override fun areContentsTheSame(item: IDiffItem): Boolean {
            return false
        }

        /**
         * Missing keys fall back to empty strings, time 0 and code 4, but hasData is still set to
         * true. The icon id is resolved from the parsed resource name, not from the type code.
         */
        fun parseJsonToBean(context: Context, json: JSONObject) {
            dayTime = json.optLong(KEY_DAY_TIME, 0L)
            dayDesc = json.optString(KEY_DAY_DESC, "")
            monthAndDay = json.optString(KEY_MONTH_AND_DAY, "")
            dayWeatherType = json.optString(KEY_DAY_WEATHER_TYPE, "")
            dayWeatherTypeCode = json.optInt(KEY_DAY_WEATHER_TYPE_CODE, 4)
            dayWeatherTypeResName = json.optString(KEY_DAY_WEATHER_TYPE_RES_NAME, "")
            dayMaxMinTemp = json.optString(KEY_DAY_MAX_MIN_TEMP, "")
            dayWeatherTypeResId = context.getResourceId(dayWeatherTypeResName, "drawable")
            hasData = true
        }

    }
}
