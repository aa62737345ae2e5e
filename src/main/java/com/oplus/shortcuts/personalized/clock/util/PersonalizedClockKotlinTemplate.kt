/*
 * Reads a JSON field as text, using the default only when opt returns null (a missing key); any
 * other value goes through toString.
 */
package com.oplus.shortcuts.personalized.clock.util

import org.json.JSONObject

fun JSONObject.getStringValue(key: String, defaultValue: String): String {
    return parseString(opt(key), defaultValue)
}

// 解析为字符型值，如果不是字符则转为字符型
fun parseString(value: Any?, defaultValue: String): String {
    return if (value == null) {
        defaultValue
    } else {
        return if (value is String) value else value.toString()
    }
}
