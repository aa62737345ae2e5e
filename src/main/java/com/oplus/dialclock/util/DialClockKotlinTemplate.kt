/*
 * Lenient JSON readers that turn whatever value sits under a key into a String or Int, falling
 * back to the caller's default when the key is missing or JSON null.
 */
package com.oplus.dialclock.util

import org.json.JSONObject

/**
 * 获取String属性相关字段
 *
 * @param key
 * @param defValue
 * @return
 */
fun JSONObject.getStringValue(key: String, defValue: String?): String? =
    parseString(opt(key), defValue)

fun JSONObject.getIntValue(key: String, defValue: Int?): Int? =
    parseInt(opt(key), defValue)

fun parseString(obj: Any?, defValue: String?): String? =
    when (obj) {
        is String -> obj
        // Checked before is Any, because NULL is a non-null object whose text is "null".
        JSONObject.NULL -> defValue
        is Any -> obj.toString()
        else -> defValue
    }

/**
 * Fractions are truncated, so 3.7 gives 3 and "12.9" gives 12, while unparsable text such as "abc"
 * returns defValue.
 */
fun parseInt(obj: Any?, defValue: Int?): Int? =
    when (obj) {
        is Int -> obj
        is Number -> obj.toInt()
        is String -> obj.toDoubleOrNull()?.toInt() ?: defValue
        else -> defValue
    }
