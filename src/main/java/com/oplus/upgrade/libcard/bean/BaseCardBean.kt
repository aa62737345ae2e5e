/*
 * Holds the texts, background and display state of an upgrade card, and fills them from a JSON
 * object. parseJsonToBean first reads display_code and default_density_dpi, then takes one of two
 * paths. Code 0 copies the card fields straight from the JSON. Code 1 ignores those fields, fills
 * placeholder texts from another package's string resources, and then calls the
 * childObtainNullData hook. Subclasses create an instance with defaults and call parseJsonToBean
 * once to populate it.
 */
package com.oplus.upgrade.libcard.bean

import android.content.Context
import com.oplus.upgrade.libcard.utils.DebugLog
import org.json.JSONObject

open class BaseCardBean(
    private var isNightMode: Boolean = false,
    background: Int = 1,
    subjectText: String? = "",
    titleText: String? = "",
    contentText: String? = "",
    defaultDensityDpi: Int = 480,
    displayCode: Int = 0
) {

    var background: Int = background
        private set

    var subjectText: String? = subjectText
        private set

    var titleText: String? = titleText
        private set

    var contentText: String? = contentText
        private set

    var defaultDensityDpi: Int = defaultDensityDpi
        private set

    var displayCode: Int = displayCode
        private set

    open fun parseJsonToBean(context: Context, json: JSONObject) {
        // A missing display_code defaults to 1, the placeholder path, unlike the constructor
        // default of 0. Any value other than 0 or 1 leaves every card field at its previous value.
        displayCode = json.optInt(
            "display_code",
            1
        )
        defaultDensityDpi = json.optInt("default_density_dpi", 480)
        DebugLog.d(
            TAG,
            "parseJsonToBean displayCode $displayCode defaultDensityDpi $defaultDensityDpi"
        )
        when (displayCode) {
            0 -> {
                DebugLog.d(TAG, "DISPLAY_SUCCESS_CODE")
                obtainRealData(json)
            }
            1 -> {
                DebugLog.d(TAG, "DISPLAY_NULL_DATA_CODE")
                obtainNullData(json, context)
            }
        }
    }

    private fun obtainRealData(json: JSONObject) {
        isNightMode = json.optBoolean("is_night_mode")
        subjectText = json.optString("tv_card_subject")
        contentText = json.optString("tv_card_content")
        titleText = json.optString("tv_card_title")
        background = json.optInt("img_small_card_background")
        DebugLog.d(TAG, "obtainRealData  json = $json")
    }

    private fun obtainNullData(json: JSONObject, context: Context) {
        DebugLog.d(TAG, "obtainNullData  json = $json")
        isNightMode = json.optBoolean("is_night_mode")
        // Background 2 is not 3, so BindCardDataImpl.bindCardBg shows the blue background for
        // placeholder cards.
        background = 2
        // getIdentifier returns 0 when the name is not found in that package, and getString then
        // throws Resources.NotFoundException.
        subjectText = context.resources.getString(
            context.resources.getIdentifier(
                "system_update",
                "string",
                "com.oplus.upgradeguide"
            )
        )
        titleText = "\u2014 \u2014"
        contentText = context.resources.getString(
            context.resources.getIdentifier(
                "failed_to_get_data",
                "string",
                "com.oplus.upgradeguide"
            )
        )
        childObtainNullData(context)
    }

    /**
     * Hook for subclasses that runs only on the placeholder path, after all base fields are set.
     */
    open fun childObtainNullData(context: Context) {
        DebugLog.i(TAG, "call childObtainNullData.")
    }

    companion object {
        private const val TAG = "BaseUpgradeCardData"
    }
}
