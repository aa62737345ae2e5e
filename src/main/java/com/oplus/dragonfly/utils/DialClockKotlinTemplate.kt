/*
 * Lenient JSON readers: each getter takes the raw opt value and converts it, falling back to the
 * default when the key is absent.
 */
package com.oplus.dragonfly.utils

import org.json.JSONObject

fun JSONObject.getStringValue(key: String, default: String?): String? = opt(key).parseString(default)

fun JSONObject.getLongValue(key: String, default: Long?): Long? = opt(key).parseLong(default)

fun JSONObject.getIntValue(key: String, default: Int?): Int? = opt(key).parseInt(default)

fun Any?.parseString(defaultValue: String?): String? = this?.let { if (this is String) this else toString() } ?: defaultValue

fun Any?.parseLong(defaultValue: Long?): Long? = this?.let {
    if (this is Long) this
    else if (this is Number) toLong()
    else if (this is String) toLong()
    else null
} ?: defaultValue

fun Any?.parseInt(defaultValue: Int?): Int? = this?.let {
    if (this is Int) this
    else if (this is Number) toInt()
    else if (this is String) toDouble().toInt()
    else null
} ?: defaultValue
