/*
 * Holds the data behind one weather quick card and fills it from a JSON object, on top of the
 * parsing that the parent bean does. parseJsonToBean runs the parent's parsing first and stops if
 * hasCityInfo is false. Otherwise it reads the warning, date and air-quality fields, then calls
 * parseEffectInfo, which either loads WeatherEffectInfo from the same JSON (after copying the
 * card's timeZone into it) or clears it. childObtainNullData instead puts placeholder values in
 * these fields and loads the permission tips text. equals and hashCode cover only the fields
 * declared here, and WeatherEffectInfo turns its integer codes into AdditionInfo.WindDirection and
 * WindLevel values.
 */
package com.oplus.weather.quickcard.bean

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.getResourceId
import com.oplus.weather.quickcard.utils.getResourceString
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weathereffect.AdditionInfo
import com.oplus.weathereffect.WindLevel
import java.util.Calendar
import org.json.JSONObject

/**
 * Because equals, hashCode and toString are overridden by hand, the generated data-class versions
 * are replaced. Two beans that differ only in inherited fields still compare equal.
 */
@SuppressLint("LintError")
data class WeatherDragonflyCardBean(
    var hasWarn: Boolean = false,
    var warnDesc: String = "",
    var date: Long = 0L,
    var dateDesc: String = "",
    var airQualityDesc: String = "",
    var isAuthorityRequired: Boolean = false,
    var authorityRequiredDesc: String = "",
    var weatherEffectInfo: WeatherEffectInfo = WeatherEffectInfo()
) : WeatherMiddleCardBean() {

    companion object {

        const val TAG = "DragonflyCardBean"

        /**
         * Returned by hourDataSize, so this card asks for four hourly items.
         */
        const val DEFAULT_DRAGONFLY_HOUR_DATA_SIZE = 4

        /**
         * These keys are read by parseJsonToBean, and the authority key by childObtainNullData.
         */
        const val CITY_HAS_WARN = "city_has_warn"

        const val CITY_WEATHER_WARN = "city_weather_warn"

        const val CITY_DATE_TIME = "city_date_time"

        const val CITY_DATE_DESC = "city_date_desc"

        const val CITY_AIR_QUALITY_DESC = "city_air_quality_desc"

        const val CITY_AUTHORITY_REQUIRED = "city_authority_required"
    }

    init {
        // Assigned when the object is built, so the value is already set before any parse method
        // runs.
        cardSizeType = 3
    }

    override fun hourItemLayoutId() = R.layout.weather_quick_card_dragonfly_item_hourly

    override fun hourDataSize() = DEFAULT_DRAGONFLY_HOUR_DATA_SIZE

    /**
     * Needs the key to be present and true, so a JSON object without the key takes the else branch
     * and every effect value goes back to its default.
     */
    fun parseEffectInfo(jsonObject: JSONObject) {
        DebugLog.d(TAG, "parseJsonToBean judge does it have effect.")
        if (jsonObject.has(WeatherEffectInfo.KEY_WEATHER_EFFECT_HAS_EFFECT_INFO)
            && jsonObject.optBoolean(WeatherEffectInfo.KEY_WEATHER_EFFECT_HAS_EFFECT_INFO, false)
        ) {
            DebugLog.d(TAG, "parseJsonToBean weather effect info.")
            weatherEffectInfo.hasEffectInfo = true
            // The timeZone is copied before parsing so that getCurrentTime on the effect info uses
            // the card's zone. clearInfo sets it back to "8.0".
            weatherEffectInfo.timeZone = timeZone
            weatherEffectInfo.parseWeatherEffectInfo(jsonObject)
        } else {
            weatherEffectInfo.hasEffectInfo = false
            weatherEffectInfo.clearInfo()
        }

    }

    override fun parseEmptyDataToBean(context: Context, jsonObject: JSONObject) {
        super.parseEmptyDataToBean(context, jsonObject)
    }

    override fun parseJsonToBean(context: Context, jsonObject: JSONObject, isSub: Boolean?) {
        super.parseJsonToBean(context, jsonObject, isSub)

        // Returning early leaves the warning, date and effect fields holding whatever an earlier
        // parse left in them.
        if (!hasCityInfo) {
            DebugLog.i(TAG, "parseJsonToBean not city info,skip.")
            return
        }

        // A missing key gives false, an empty string or 0L, which match the constructor defaults.
        hasWarn = jsonObject.optBoolean(CITY_HAS_WARN)
        warnDesc = jsonObject.optString(CITY_WEATHER_WARN)
        date = jsonObject.optLong(CITY_DATE_TIME)
        dateDesc = jsonObject.optString(CITY_DATE_DESC, "")
        airQualityDesc = jsonObject.optString(CITY_AIR_QUALITY_DESC,"")


        parseEffectInfo(jsonObject)

        DebugLog.i(
            TAG,
            "parseJsonToBean cityId ${cityId} hasCityWarn $hasWarn $warnDesc ${isLocationCity}"
        )
    }

    /**
     * The parent's null-data handling runs only when hourWeather is empty. The placeholder values
     * below are set every time.
     */
    override fun childObtainNullData(context: Context, jsonObject: JSONObject) {

        if (hourWeather.isEmpty()) {
            super.childObtainNullData(context, jsonObject)
        }

        // Shows dashes for both maximum and minimum temperature, separated by a slash.
        cityWeatherMaxMinTemp = "--\u00b0 / --\u00b0"

        hasWarn = false
        warnDesc = ""
        date = 0L
        dateDesc = ""
        airQualityDesc = ""
        cityWeatherType = ""
        // The flag comes from the JSON, but the tips string below is loaded from resources
        // whatever the flag is.
        isAuthorityRequired = jsonObject.optBoolean(CITY_AUTHORITY_REQUIRED, false)
        authorityRequiredDesc = context.getResourceString(
            context.getResourceId(
                "weather_quick_card_dragonfly_no_permission_tips",
                "string"
            )
        )
    }

    override fun toString(): String {
        return "WeatherDragonflyCardBean(hasWarn=$hasWarn, warnDesc=$warnDesc, date=$date, dateDesc=$dateDesc, " +
                "airQualityDesc=$airQualityDesc, isAuthorityRequired=$isAuthorityRequired, " +
                "authorityRequiredDesc=$authorityRequiredDesc, weatherEffectInfo=$weatherEffectInfo)"
    }

    /**
     * Compares the same eight fields that hashCode combines, so equal beans give equal hash codes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherDragonflyCardBean) return false

        if (hasWarn != other.hasWarn) return false
        if (warnDesc != other.warnDesc) return false
        if (date != other.date) return false
        if (dateDesc != other.dateDesc) return false
        if (airQualityDesc != other.airQualityDesc) return false
        if (isAuthorityRequired != other.isAuthorityRequired) return false
        if (authorityRequiredDesc != other.authorityRequiredDesc) return false
        if (weatherEffectInfo != other.weatherEffectInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the usual multiply-by-31 step, in the same order as the
        // constructor parameters.
        var result = if (hasWarn) 1 else 0
        result = 31 * result + warnDesc.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + dateDesc.hashCode()
        result = 31 * result + airQualityDesc.hashCode()
        result = 31 * result + (if (isAuthorityRequired) 1 else 0)
        result = 31 * result + authorityRequiredDesc.hashCode()
        result = 31 * result + weatherEffectInfo.hashCode()
        return result
    }

    /**
     * Holds the values for the weather effect as raw integer codes. These are turned into
     * effect-library types only through getWindDirection_2 and getWindLevel_2.
     */
    data class WeatherEffectInfo(
        var hasEffectInfo: Boolean = false,
        var sunriseTime: Int = 0,
        var sunsetTime: Int = 0,
        var windLevel: Int = WIND_LEVEL_LIGHT,
        var pmValue: Int = 0,
        var windDirection: Int = WIND_DIRECTION_LEFT_WIND,
        var sunsetType: Int = 0,
    ) {

        /**
         * Written by setCurrentTime and reset by clearInfo. It is not part of equals or hashCode.
         */
        private var currentTime: Int = 0

        /**
         * Passed to WeatherCardUtils.getCityTimezone as a string. It is not included in equals,
         * hashCode or toString.
         */
        var timeZone = "8.0"

        /**
         * Puts back the same values the constructor defaults give, and also resets timeZone and
         * currentTime.
         */
        fun clearInfo() {
            hasEffectInfo = false
            sunriseTime = 0
            sunsetTime = 0
            windLevel = WIND_LEVEL_LIGHT
            pmValue = 0
            windDirection = WIND_DIRECTION_LEFT_WIND
            sunsetType = 0
            timeZone = "8.0"
            currentTime = 0
        }


        // Minutes elapsed in the current day, in the city's time zone.
        fun getCurrentTime(): Int {
            // Worked out again from the system clock on every call, rather than taken from the
            // stored currentTime.
            return WeatherCardUtils.getMinutesInDay(
                Calendar.getInstance(),
                System.currentTimeMillis(),
                WeatherCardUtils.getCityTimezone(timeZone)
            )
        }

        fun setCurrentTime(currentTime: Int) {
            this.currentTime = currentTime
        }

        /**
         * Missing wind keys give 0 here, while the constructor defaults are 1. For example, a
         * missing wind level is stored as 0 and still maps to WindLevel.LIGHT, but it makes equals
         * return false against a freshly built object.
         */
        fun parseWeatherEffectInfo(jsonObject: JSONObject) {
            hasEffectInfo = true
            sunriseTime = jsonObject.optInt(KEY_WEATHER_EFFECT_SUNRISE_TIME, 0)
            sunsetTime = jsonObject.optInt(KEY_WEATHER_EFFECT_SUNSET_TIME, 0)
            windLevel = jsonObject.optInt(KEY_WEATHER_EFFECT_WIND_LEVEL, 0)
            pmValue = jsonObject.optInt(KEY_WEATHER_EFFECT_PM_VALUE, 0)
            windDirection = jsonObject.optInt(KEY_WEATHER_EFFECT_WIND_DIRECTION, 0)
            sunsetType = jsonObject.optInt(KEY_WEATHER_EFFECT_SUNSET_TYPE, 0)
        }

        override fun toString(): String {
            return "WeatherEffectInfo(hasEffectInfo=$hasEffectInfo, sunriseTime=$sunriseTime, " +
                    "sunsetTime=$sunsetTime, windLevel=$windLevel, pmValue=$pmValue, " +
                    "windDirection=$windDirection, sunsetType=$sunsetType)"
        }

        /**
         * Only code 2 gives RIGHTWIND. Any other value, such as 0 from a missing key, gives
         * LEFTWIND.
         */
        fun getWindDirection_2(): AdditionInfo.WindDirection {
            return when (windDirection) {
                WIND_DIRECTION_LEFT_WIND -> AdditionInfo.WindDirection.LEFTWIND
                WIND_DIRECTION_RIGHT_WIND -> AdditionInfo.WindDirection.RIGHTWIND
                else -> AdditionInfo.WindDirection.LEFTWIND
            }
        }

        /**
         * Maps 1, 2 and 3 to LIGHT, MIDDLE and HEAVY. Anything else, such as 0 or 5, falls back to
         * LIGHT.
         */
        fun getWindLevel_2(): WindLevel {
            return when (windLevel) {
                WIND_LEVEL_LIGHT -> WindLevel.LIGHT
                WIND_LEVEL_MIDDLE -> WindLevel.MIDDLE
                WIND_LEVEL_HEAVY -> WindLevel.HEAVY

                else -> WindLevel.LIGHT
            }
        }

        /**
         * Only the seven constructor fields are compared, so two infos with different timeZone or
         * currentTime are still equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WeatherEffectInfo) return false

            if (hasEffectInfo != other.hasEffectInfo) return false
            if (sunriseTime != other.sunriseTime) return false
            if (sunsetTime != other.sunsetTime) return false
            if (windLevel != other.windLevel) return false
            if (pmValue != other.pmValue) return false
            if (windDirection != other.windDirection) return false
            if (sunsetType != other.sunsetType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = if (hasEffectInfo) 1 else 0
            result = 31 * result + sunriseTime.hashCode()
            result = 31 * result + sunsetTime.hashCode()
            result = 31 * result + windLevel.hashCode()
            result = 31 * result + pmValue.hashCode()
            result = 31 * result + windDirection.hashCode()
            result = 31 * result + sunsetType.hashCode()
            return result
        }

        companion object {
            const val KEY_WEATHER_EFFECT_HAS_EFFECT_INFO = "key_weather_effect_has_effect_info"
            const val KEY_WEATHER_EFFECT_SUNRISE_TIME = "key_weather_effect_sunrise_time"
            const val KEY_WEATHER_EFFECT_SUNSET_TIME = "key_weather_effect_sunset_time"
            const val KEY_WEATHER_EFFECT_WIND_LEVEL = "key_weather_effect_wind_level"
            const val KEY_WEATHER_EFFECT_PM_VALUE = "key_weather_effect_pm_value"
            const val KEY_WEATHER_EFFECT_WIND_DIRECTION = "key_weather_effect_wind_direction"
            const val KEY_WEATHER_EFFECT_SUNSET_TYPE = "key_weather_effect_sunset_type"

            /**
             * These are the integer codes expected in the JSON wind fields and matched in
             * getWindLevel_2 and getWindDirection_2.
             */
            const val WIND_LEVEL_LIGHT = 1
            const val WIND_LEVEL_MIDDLE = 2
            const val WIND_LEVEL_HEAVY = 3

            const val WIND_DIRECTION_LEFT_WIND = 1
            const val WIND_DIRECTION_RIGHT_WIND = 2
            private const val TAG = "WeatherEffectInfo"
        }
    }
}
