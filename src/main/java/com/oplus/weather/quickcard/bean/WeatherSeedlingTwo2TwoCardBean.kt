/*
 * Holds a card's warning, rainfall and advice fields, parsed from a JSON object after the base
 * bean's own parse. The override calls the base parse first and checks hasCityInfo only after that
 * call has run. If city info is present, it copies five JSON values into the constructor
 * properties. If not, the bean keeps its earlier values for them.
 */
package com.oplus.weather.quickcard.bean

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.weather.quickcard.utils.DebugLog
import org.json.JSONObject

@SuppressLint("LintError")
data class WeatherSeedlingTwo2TwoCardBean(
    var hasWarn: Boolean = false,
    var warnDesc: String = "",
    var lifeAdvice: String = "",
    var hasRainfall: Boolean = false,
    var hasRainfallDes: String = "",
) : WeatherBasicCardBean() {

    init {
        // Set in init, so each instance has this size type regardless of the constructor
        // arguments.
        cardSizeType = 4
    }

    companion object {
        const val TAG = "WeatherSeedlingTwo2TwoCardBean"
        const val CITY_HAS_WARN = "CITY_HAS_WARN"
        const val CITY_WEATHER_WARN = "city_weather_warn"
        const val CITY_HAS_RAINFALL = "city_has_rainfall"
        const val CITY_HAS_RAINFALL_DES = "city_has_rainfall_des"
        const val CITY_DRESS_ADVICE = "city_dress_advice"
    }

    override fun parseJsonToBean(
        context: Context,
        json: JSONObject,
        isWorldCity: Boolean?
    ) {
        super.parseJsonToBean(context, json, isWorldCity)
        // An early return here skips all five assignments, so a reused bean keeps its previous
        // warning, rainfall and advice values.
        if (!hasCityInfo) {
            DebugLog.i(TAG, "parseJsonToBean not city info,skip.")
            return
        }
        // A missing key gives false or an empty string instead of an exception, so partial JSON
        // still parses.
        hasWarn = json.optBoolean(CITY_HAS_WARN)
        warnDesc = json.optString(CITY_WEATHER_WARN)
        hasRainfall = json.optBoolean(CITY_HAS_RAINFALL)
        hasRainfallDes = json.optString(CITY_HAS_RAINFALL_DES)
        // lifeAdvice is filled from the dress-advice key rather than from a key of its own name.
        lifeAdvice = json.optString(CITY_DRESS_ADVICE)
        DebugLog.d(
            TAG, "parseJsonToBean cityId $cityId" +
                " hasCityWarn=$hasWarn" +
                " warnDesc=$warnDesc" +
                " hasRainfall=$hasRainfall" +
                " hasRainfallDes=$hasRainfallDes" +
                " , lifeAdvice=$lifeAdvice, isLocationCity=$isLocationCity"
        )
    }

    /**
     * Only the five constructor fields appear here, matching what the data class compares in
     * equals and hashCode.
     */
    override fun toString(): String {
        return "WeatherSeedlingTwo2TwoCardBean(hasWarn=$hasWarn," +
            " warnDesc=$warnDesc, " +
            "lifeAdvice=$lifeAdvice," +
            " hasRainfall=$hasRainfall," +
            " hasRainfallDes=$hasRainfallDes)"
    }
}
