/*
 * Reads loosely typed JSON values with fallbacks: the JSONObject extensions fetch a raw value by
 * key and pass it to parseInt, parseFloat or ResourceParser, which return the supplied default
 * when the key is absent or the value has an unsupported type. The file also holds a locale RTL
 * check and an API version mapping.
 */
package com.oplus.timeusage.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import java.util.Locale
import org.json.JSONObject

fun JSONObject.getIntValue(key: String, defaultValue: Int?): Int? {
    return parseInt(opt(key), defaultValue)
}

fun JSONObject.getFloatValue(key: String, defaultValue: Float?): Float? {
    return parseFloat(opt(key), defaultValue)
}

fun JSONObject.getColor(key: String, context: Context?, defaultValue: Int = 0): Int {
    val color = optString(key, "")
    return ResourceParser.parseColor(context, color, defaultValue)
}

/**
 * 解析 Float 类型
 */
fun parseFloat(value: Any?, defaultValue: Float?): Float? {
    return value?.let {
        when (it) {
            is Float -> it
            is Number -> it.toFloat()
            is String -> it.toFloat()
            else -> defaultValue
        }
    } ?: defaultValue
}

/**
 * 解析 Int 类型
 */
fun parseInt(value: Any?, defaultValue: Int?): Int? {
    // Strings are parsed as Double first, so "3.9" becomes 3; a non-numeric string returns
    // defaultValue.
    return value?.let {
        when (it) {
            is Int -> it
            is Number -> it.toInt()
            is String -> it.toDoubleOrNull()?.toInt() ?: defaultValue
            else -> defaultValue
        }
    } ?: defaultValue
}

/**
 * 是否为RTL模式
 */
fun isRtl(): Boolean =
    TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

/**
 * Versions below 4000001 give 65535; every version from 4000001 up maps to 4000001.
 */
fun getEngineType(apiVersion: Int): Int {
    // 4_0_00_01 -> 4000001
    if (apiVersion < 4000001) {
        return 65535
    }
    return 4000001
}
