/*
 * Holds a card's warning and rainfall fields, read from a JSON object on top of what the base bean
 * parses. parseJsonToBean runs the base parse first. Only when the bean then has city info does it
 * copy four JSON values into the constructor properties. Otherwise those properties keep whatever
 * values they already had.
 */
package com.oplus.weather.quickcard.bean

import android.content.Context
import com.oplus.weather.quickcard.utils.DebugLog
import org.json.JSONObject

data class WeatherSeedlingOne2TwoCardBean(
    var hasWarn: Boolean = false,
    var warnDesc: String = "",
    var hasRainfall: Boolean = false,
    var hasRainfallDes: String = "",
) : WeatherBasicCardBean() {

    init {
        // This is set in init, so every instance carries this size type whatever constructor
        // arguments are passed.
        cardSizeType = 5
    }

    companion object {
        const val TAG = "WeatherSeedlingCardBean"
        const val CITY_HAS_WARN = "CITY_HAS_WARN"
        const val CITY_WEATHER_WARN = "city_weather_warn"
        const val CITY_HAS_RAINFALL = "city_has_rainfall"
        const val CITY_HAS_RAINFALL_DES = "city_has_rainfall_des"
    }

    override fun parseJsonToBean(
        context: Context,
        json: JSONObject,
        isWorldCity: Boolean?
    ) {
        super.parseJsonToBean(context, json, isWorldCity)
        // With no city info the method returns early and leaves the four fields untouched rather
        // than resetting them.
        if (!hasCityInfo) {
            DebugLog.i(TAG, "parseJsonToBean not city info,skip.")
            return
        }
        // optBoolean and optString yield false and an empty string for a missing key, so absent
        // data never throws here.
        hasWarn = json.optBoolean(CITY_HAS_WARN)
        warnDesc = json.optString(CITY_WEATHER_WARN)
        hasRainfall = json.optBoolean(CITY_HAS_RAINFALL)
        hasRainfallDes = json.optString(CITY_HAS_RAINFALL_DES)
        DebugLog.d(
            TAG, "parseJsonToBean cityId $cityId" +
                " hasCityWarn=$hasWarn" +
                " warnDesc=$warnDesc" +
                " hasRainfall=$hasRainfall" +
                " hasRainfallDes=$hasRainfallDes" +
                " isLocationCity=$isLocationCity"
        )
    }

    /**
     * This lists only the four constructor fields and leaves out base-class state, as the
     * generated equals and hashCode also do.
     */
    override fun toString(): String {
        return "WeatherSeedlingOne2TwoCardBean(hasWarn=$hasWarn, " +
            "warnDesc=$warnDesc," +
            " hasRainfall=$hasRainfall," +
            " hasRainfallDes=$hasRainfallDes)"
    }
}
