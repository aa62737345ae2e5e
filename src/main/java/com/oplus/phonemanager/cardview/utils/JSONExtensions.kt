/*
 * Lenient readers that fetch a key with JSONObject.opt and convert whatever type is stored. They
 * fall back to a default when the key is absent or the stored type cannot be converted. The
 * getXValue helpers use null as the default when no fallback is given.
 */
package com.oplus.phonemanager.cardview.utils

import org.json.JSONObject

fun JSONObject.getStringValue(key: String, defValue: String? = null): String? {
    return this.opt(key).parseString(defValue)
}

fun JSONObject.getLongValue(key: String, defValue: Long? = null): Long? {
    return this.opt(key).parseLong(defValue)
}

fun JSONObject.getIntValue(key: String, defValue: Int? = null): Int? {
    return this.opt(key).parseInt(defValue)
}

fun JSONObject.getFloatValue(key: String, defValue: Float? = null): Float? {
    return this.opt(key).parseFloat(defValue)
}

fun JSONObject.getBooleanValue(key: String, defValue: Boolean? = null): Boolean? {
    return this.opt(key).parseBoolean(defValue)
}

fun Any?.parseString(defValue: String?): String? {
    return if (null == this) defValue else if (this is String) this else this.toString()
}

fun Any?.parseInt(defValue: Int?): Int? {
    // A numeric string goes through Double, so "12.7" gives 12; a non-numeric string throws
    // NumberFormatException.
    return if (null == this) defValue else if (this is Int) {
        this
    } else if (this is Number) {
        this.toInt()
    } else if (this is String) {
        this.toDouble().toInt()
    } else defValue
}

fun Any?.parseFloat(defValue: Float?): Float? {
    return if (null == this) defValue else if (this is Float) {
        this
    } else if (this is Number) {
        this.toFloat()
    } else if (this is String) {
        this.toFloat()
    } else defValue
}

fun Any?.parseLong(defValue: Long?): Long? {
    return if (null == this) defValue else if (this is Long) {
        this
    } else if (this is Number) {
        this.toLong()
    } else if (this is String) {
        // Unlike parseInt, the string is parsed straight to Long, so "12.7" throws
        // NumberFormatException here.
        this.toLong()
    } else defValue
}

fun Any?.parseBoolean(defValue: Boolean?): Boolean? {
    if (null == this) return defValue
    if (this is Boolean) {
        return this
    }
    // Only "true" or "false", in any letter case, are accepted; numbers and other strings return
    // defValue.
    if (this is String) {
        if (this.equals("true", true)) return true
        if (this.equals("false", true)) return false
    }
    return defValue
}
