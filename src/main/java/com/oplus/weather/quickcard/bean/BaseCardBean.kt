/*
 * Holds the state shared by every weather quick card and fills it from a JSON object.
 * parseJsonToBean reads the display, density, night-mode, widget-code, engine-version and flag
 * fields, then settles hasCityInfo. It then hands off to parseDataToBean when city data exists, or
 * to parseEmptyDataToBean when it does not. Subclasses extend those two hooks. Because all three
 * methods are @CallSuper, overrides must call up so the shared parsing and logging still run.
 */
package com.oplus.weather.quickcard.bean

import android.content.Context
import androidx.annotation.CallSuper
import com.oplus.weather.quickcard.utils.DebugLog
import org.json.JSONObject

open class BaseCardBean(
    var hasCityInfo: Boolean = false,
    var isNightMode: Boolean = false,
    var displayCode: Int = 0,
    var widgetCode: String? = "",
    var defaultDensityDpi: Int = 480,
    var engineVersion: Long = -1,
    var hasBackgroundLocation: Boolean = true,
    var needShowRefreshItem: Boolean = false,
) {
    /**
     * the card can or not  clickable.
     */
    var canCardClickable: Boolean = true

    /**
     * the card size type.
     */
    var cardSizeType: Int = -1

    /**
     * JSON key names read by parseJsonToBean, plus the log tag.
     */
    companion object {
        const val KEY_WIDGET_CODE = "key_widget_code"

        const val KEY_ENGINE_VERSION = "key_engine_version"

        const val KEY_HAS_BACKGROUND_LOCATION = "key_has_background_location"

        const val KEY_NEED_SHOW_REFRESH_ITEM = "key_need_show_refresh_item"

        const val TAG = "WeatherBaseCardBean"

        const val HAS_CITY_INFO = "has_city_info"

        const val IS_NIGHT_MODE = "is_night_mode"

        const val DISPLAY_CODE = "display_code"

        const val DEFAULT_DENSITY_DPI = "default_density_dpi"
    }

    /**
     * Parse the json data to card bean.
     *
     */
    @CallSuper
    open fun parseJsonToBean(
        context: Context,
        json: JSONObject,
        hasCityInfo: Boolean? = null
    ) {
        // A missing key gives displayCode 1, which makes hasCityInfo false below unless the caller
        // passes a value.
        displayCode = json.optInt(DISPLAY_CODE, 1)
        defaultDensityDpi = json.optInt(DEFAULT_DENSITY_DPI, 480)
        DebugLog.d(TAG, "parseJsonToBean display $displayCode densityDpi $defaultDensityDpi")
        // A non-null argument from the caller overrides the JSON. When it is null, displayCode
        // decides: 1 forces false, and 0 reads HAS_CITY_INFO, where a missing key gives false. Any
        // other code leaves the field unchanged.
        if (hasCityInfo == null) {
            when (displayCode) {
                1 -> {
                    this.hasCityInfo = false
                }
                0 -> {
                    this.hasCityInfo = json.optBoolean(HAS_CITY_INFO)
                    DebugLog.i(TAG, "parseJsonToBean HAS_CITY_INFO ${this.hasCityInfo}, parse value.")
                }
            }
        } else {
            this.hasCityInfo = hasCityInfo
        }
        this.isNightMode = json.optBoolean(IS_NIGHT_MODE)
        this.widgetCode = json.optString(KEY_WIDGET_CODE)
        engineVersion = json.optLong(KEY_ENGINE_VERSION, -1L)
        hasBackgroundLocation = json.optBoolean(KEY_HAS_BACKGROUND_LOCATION, true)
        needShowRefreshItem = json.optBoolean(KEY_NEED_SHOW_REFRESH_ITEM, false)
        // The dispatch comes after every shared field is set, so the subclass hooks can read them.
        if (this.hasCityInfo) {
            parseDataToBean(context, json)
        } else {
            parseEmptyDataToBean(context, json)
        }
    }

    /**
     * Parse the data to card bean.
     *
     */
    @CallSuper
    open fun parseDataToBean(context: Context, json: JSONObject) {
        DebugLog.i(TAG, "call parseDataToBean")
    }

    /**
     * Parse the empty data to card bean.
     *
     */
    @CallSuper
    open fun parseEmptyDataToBean(context: Context, json: JSONObject) {
        DebugLog.i(TAG, "call parseEmptyDataToBean.")
    }


}
