/*
 * Adds city identity, time zone, period and background colours to the base card state, with
 * defaults that hold until a subclass fills them. It does no parsing of its own. The companion
 * only names the JSON keys that subclasses read these fields from.
 */
package com.oplus.weather.quickcard.bean

import android.graphics.Color

open class WeatherBaseCardBean(
    var cityId: Int = -1, var timeZone: String = "8.0",
    var period: Int = 0, var cityName: String? = "", var cityCode: String? = "",
    var isLocationCity: Boolean = false, var isResidentCity: Boolean = false,
    var backgroundStartColor: Int = Color.parseColor("#295AD9"),
    var backgroundEndColor: Int = Color.parseColor("#698CE7"),
    var tagBackgroundColor: Int = Color.parseColor("#1A" + "FFFFFF")
) : BaseCardBean() {
    /**
     * Key names shared with subclasses; the tag matches BaseCardBean's.
     */
    companion object {
        const val TAG = "WeatherBaseCardBean"

        const val KEY_TIME_ZONE = "key_time_zone"

        const val CITY_ID = "city_id"

        const val PERIOD = "period"

        const val CITY_NAME = "city_name"

        const val CITY_CODE = "city_code"

        const val IS_LOCATION_CITY = "is_location_city"

        const val IS_RESIDENT_CITY = "is_resident_city"

        const val BACKGROUND_START_COLOR = "background_start_color"

        const val BACKGROUND_END_COLOR = "background_end_Color"
        const val CITY_WEATHER_WARN_TAG_BG = "city_weather_warn_tag_bg"
    }
}
