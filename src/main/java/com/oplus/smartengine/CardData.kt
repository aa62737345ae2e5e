/*
 * Holds a card's parsed JSON together with its name, optional package name and expiry flag.
 */
package com.oplus.smartengine

import org.json.JSONObject

data class CardData(
        var jsonObject: JSONObject,
        var jsonName: String,
        var packageName: String?,
        var isExpired: Boolean = false)
