/*
 * Parses the basic weather card: current temperature, weather type and icon, max/min text and city
 * fields. BaseCardBean.parseJsonToBean sets hasCityInfo and calls parseEmptyDataToBean, which is
 * overridden here to fill placeholder values. After super returns, the override here calls
 * obtainRealData when city info exists. obtainRealData therefore runs after parseDataToBean and
 * overwrites any of these fields set there.
 */
package com.oplus.weather.quickcard.bean

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.annotation.DrawableRes
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.getResourceId
import com.oplus.weather.quickcard.utils.getResourceString
import org.json.JSONObject

@SuppressLint("LintError")
open class WeatherBasicCardBean(
    var cityWeatherTemp: String? = "", var cityWeatherTempUnit: String? = "",
    var cityWeatherType: String? = "", var cityWeatherTypeCode: Int = 4,
    private var cityWeatherTypeResName: String = "", var cityWeatherMaxMinTemp: String? = "",
    var showLottieIcon: Boolean = true, var startWeatherTemp: String? = "",
    var endWeatherTemp: String? = ""
) : WeatherBaseCardBean() {
    companion object {
        const val CITY_WEATHER_TEMP_TEXT = "--"

        const val CITY_WEATHER_TEMP_UNIT_TEXT = "\u00b0"
        const val TAG = "WeatherBasicCardBean"

        const val CITY_WEATHER_TEMP = "city_weather_temp"

        const val CITY_WEATHER_TEMP_UNIT = "city_weather_temp_unit"

        const val CITY_WEATHER_TYPE = "city_weather_type"

        const val CITY_WEATHER_TYPE_CODE = "city_weather_type_code"

        const val CITY_WEATHER_TYPE_RES_NAME = "city_weather_type_res_name"

        const val SHOW_LOTTIE_ICON = "show_lottie_icon"

        const val CITY_WEATHER_MAX_MIN_TEMP = "city_weather_max_min_temp"

        const val START_WEATHER_TEMP = "start_weather_temp"

        const val END_WEATHER_TEMP = "end_weather_temp"
    }

    /**
     * The resource ID of the weather icon.
     *
     */
    @DrawableRes
    var cityWeatherTypeResId: Int = -1

    /**
     * Resets city and weather fields to fixed defaults and loads the city name, type text and
     * max/min text from string resources found by name. isLocationCity, isResidentCity, the
     * colours and cityWeatherTypeResId are not touched, so they keep their earlier values.
     */
    private fun obtainNullData(`object`: JSONObject, context: Context) {
        cityId = -1
        timeZone = "8.0"
        period = 0
        cityName = context.getResourceString(
            context.getResourceId("no_city", "string")
        )
        cityWeatherTemp = CITY_WEATHER_TEMP_TEXT
        cityWeatherTempUnit = CITY_WEATHER_TEMP_UNIT_TEXT
        cityWeatherType = context.getResourceString(
            context.getResourceId("app_name", "string")
        )
        cityWeatherTypeCode = -1
        cityWeatherMaxMinTemp = context.getResourceString(
            context.getResourceId("weather_quick_card_max_min_temp", "string")
        )
        cityCode = ""
        hasBackgroundLocation = true
        needShowRefreshItem = false
        // The subclass hook runs last, so it can replace any placeholder set above.
        childObtainNullData(context, `object`)
    }

    /**
     * Missing string keys become empty strings through optString. Missing numeric keys fall back
     * to cityId -1, type code 4 and period 0.
     */
    private fun obtainRealData(context: Context, `object`: JSONObject) {
        cityName = `object`.optString(CITY_NAME)
        cityId = `object`.optInt(CITY_ID, -1)
        timeZone = `object`.optString(KEY_TIME_ZONE, "8.0")
        cityWeatherTemp = `object`.optString(CITY_WEATHER_TEMP)
        cityWeatherTempUnit = `object`.optString(CITY_WEATHER_TEMP_UNIT)
        cityWeatherType = `object`.optString(CITY_WEATHER_TYPE)
        cityWeatherTypeCode =
            `object`.optInt(CITY_WEATHER_TYPE_CODE, 4)
        cityWeatherTypeResName = `object`.optString(CITY_WEATHER_TYPE_RES_NAME, "")
        // The drawable ID is looked up by the resource name sent in the JSON, not by the type
        // code.
        cityWeatherTypeResId = context.getResourceId(cityWeatherTypeResName, "drawable")
        showLottieIcon = `object`.optBoolean(SHOW_LOTTIE_ICON, true)
        period = `object`.optInt(PERIOD, 0)
        cityWeatherMaxMinTemp = `object`.optString(CITY_WEATHER_MAX_MIN_TEMP)
        cityCode = `object`.optString(CITY_CODE)
        isLocationCity = `object`.optBoolean(IS_LOCATION_CITY)
        isResidentCity = `object`.optBoolean(IS_RESIDENT_CITY)
        backgroundStartColor = `object`.optInt(
            BACKGROUND_START_COLOR,
            Color.parseColor("#295AD9")
        )
        backgroundEndColor = `object`.optInt(
            BACKGROUND_END_COLOR,
            Color.parseColor("#698CE7")
        )
        // Unlike the base parse, this has no default, so a missing key gives 0 rather than -1.
        engineVersion = `object`.optLong(KEY_ENGINE_VERSION)
        // A missing key gives 0, replacing the constructor's default colour.
        tagBackgroundColor = `object`.optInt(CITY_WEATHER_WARN_TAG_BG)
        hasBackgroundLocation = `object`.optBoolean(KEY_HAS_BACKGROUND_LOCATION, true)
        needShowRefreshItem = `object`.optBoolean(KEY_NEED_SHOW_REFRESH_ITEM, false)
        startWeatherTemp = `object`.optString(START_WEATHER_TEMP, "")
        endWeatherTemp = `object`.optString(END_WEATHER_TEMP, "")
        DebugLog.d(
            TAG, "obtainRealData cityId $cityId" +
                    "  $isLocationCity  tagBackgroundColor:$tagBackgroundColor"
        )
    }

    /**
     * Hook for subclasses to set their own placeholder fields when there is no city data.
     */
    open fun childObtainNullData(context: Context, json: JSONObject) {
        DebugLog.i(TAG, "call childObtainNullData.")
    }

    /**
     * Super runs first for its logging, then the placeholders are filled.
     */
    override fun parseEmptyDataToBean(context: Context, json: JSONObject) {
        super.parseEmptyDataToBean(context, json)
        obtainNullData(json, context)
    }

    /**
     * this.hasCityInfo holds the value super has just decided, from either the argument or the
     * JSON.
     */
    override fun parseJsonToBean(context: Context, json: JSONObject, hasCityInfo: Boolean?) {
        super.parseJsonToBean(context, json, hasCityInfo)
        if (this.hasCityInfo) {
            obtainRealData(context, json)
        }
    }
}
