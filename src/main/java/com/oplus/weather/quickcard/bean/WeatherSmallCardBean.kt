/*
 * Stores the smallest card's warning flag and text so outside code can read them after parsing.
 * The companion factory creates a bean, runs the inherited parse, and then either fills the
 * warning fields from JSON or clears them. This depends on whether that parse left city info.
 */
package com.oplus.weather.quickcard.bean

import android.content.Context
import com.oplus.weather.quickcard.utils.DebugLog
import org.json.JSONObject

/**
 * 用于统一存储小卡数据，便于外部读取数据
 */
data class WeatherSmallCardBean(
    var hasCityWarn: Boolean = false,

    var cityWeatherWarn: String? = " "
) : WeatherBasicCardBean() {

    init {
        // 最小卡
        cardSizeType = 0
    }

    override fun toString(): String {
        return "WeatherSmallCardBean(hasCityWarn=$hasCityWarn, cityWeatherWarn=$cityWeatherWarn)"
    }

    companion object {
        const val TAG = "WeatherSmallCardBean"
        const val CITY_HAS_WARN = "CITY_HAS_WARN"
        const val CITY_WEATHER_WARN = "city_weather_warn"

        @JvmStatic
        fun parseJsonToBean(context: Context, json: JSONObject): WeatherSmallCardBean {
            val weatherSmallCardBean = WeatherSmallCardBean()
            weatherSmallCardBean.parseJsonToBean(context, json)
            // Unlike the seedling beans, missing city info explicitly resets the warning to false
            // and an empty string. This replaces the single-space default, so the warning text
            // never stays " " after the factory runs.
            if (weatherSmallCardBean.hasCityInfo) {
                weatherSmallCardBean.hasCityWarn = json.optBoolean(CITY_HAS_WARN)
                weatherSmallCardBean.cityWeatherWarn = json.optString(CITY_WEATHER_WARN)
            } else {
                weatherSmallCardBean.hasCityWarn = false
                weatherSmallCardBean.cityWeatherWarn = ""
            }
            DebugLog.i(TAG, "parseJsonToBean hasCityWarn ${weatherSmallCardBean.hasCityWarn}")
            return weatherSmallCardBean
        }
    }
}
