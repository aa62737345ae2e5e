/*
 * Reads typed values from a JSONObject leniently. Each getter fetches the raw value with opt,
 * which yields null for a missing key, and hands it to a parse function. That function accepts the
 * exact type, any Number or a String, and uses defaultValue when the value is null or of an
 * unhandled type.
 */
package com.oplus.smartengine.assistantscreenlib.utils

import kotlin.text.equals

import org.json.JSONObject

fun JSONObject.getStringValue(key: String, defaultValue: String? = null): String? {
    return parseString(opt(key), defaultValue)
}
fun JSONObject.getIntValue(key: String, defaultValue: Int? = null): Int? {
    return parseInt(opt(key), defaultValue)
}
fun JSONObject.getFloatValue(key: String, defaultValue: Float? = null): Float? {
    return parseFloat(opt(key), defaultValue)
}
fun JSONObject.getLongValue(key: String, defaultValue: Long? = null): Long? {
    return parseLong(opt(key), defaultValue)
}
fun JSONObject.getBooleanValue(key: String, defaultValue: Boolean? = null): Boolean? {
    return parseBoolean(opt(key), defaultValue)
}

fun parseString(value: Any?, defaultValue: String?): String? {
    // Any non-string is stringified. The number 5 becomes "5", and an explicit JSON null
    // (JSONObject.NULL) becomes "null" instead of the default.
    return value?.let { it as? String ?: it.toString() }?: defaultValue
}

fun parseInt(value: Any?, defaultValue: Int?): Int? {
    return value?.let {
        it as? Int
            ?: (it as? Number)?.toInt()
            ?: (it as? String)?.toDouble()?.toInt()
    } ?: defaultValue
}

fun parseLong(value: Any?, defaultValue: Long?): Long? {
    // Strings are parsed with toLong directly, so "3.5" throws NumberFormatException instead of
    // truncating as parseInt does.
    return value?.let {
        (it as? Long)
            ?: (it as? Number)?.toLong()
            ?: (it as? String)?.toLong()
    } ?: defaultValue
}
fun parseFloat(value: Any?, defaultValue: Float?): Float? {
    return value?.let {
        (it as? Float)
            ?: (it as? Number)?.toFloat()
            ?: (it as? String)?.toFloat()
    } ?: defaultValue
}
fun parseBoolean(value: Any?, defaultValue: Boolean?): Boolean? {
    // Only Boolean values and the strings true or false, in any letter case, are accepted. Numbers
    // such as 1 and any other string fall back to defaultValue.
    return value?.let {
        (it as? Boolean)
            ?: (it as? String)?.let { s ->
                when {
                    "true".equals(s, ignoreCase = true) -> true
                    "false".equals(s, ignoreCase = true) -> false
                    else -> null
                }
            }
    } ?: defaultValue
}
