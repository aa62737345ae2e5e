/*
 * Offers lenient readers for loosely typed JSON values and size strings. The getters fetch a key
 * with opt and pass the value to the parse functions, which accept several input types and fall
 * back to a default. Size parsing turns numbers or suffixed strings into pixels through
 * TypedValue.
 */
package com.oplus.iotui.utils

import android.content.Context
import android.util.TypedValue
import org.json.JSONObject

fun JSONObject.getStringValue(key: String, default: String?): String? {
    opt(key).let {
        return parseString(it, default)
    }
}

fun JSONObject.getIntValue(key: String, default: Int?): Int? {
    opt(key).let {
        return parseInt(it, default)
    }
}

fun JSONObject.getBooleanValue(key: String, default: Boolean): Boolean {
    opt(key).let {
        return parseBoolean(it, default) ?: default
    }
}

fun parseString(value: Any?, default: String?): String? {
    value ?: return default
    if (value is String) {
        return value
    }
    // opt returns JSONObject.NULL for an explicit JSON null, and that reaches this line and
    // becomes the string "null" rather than the default. A number becomes its text, so 12 gives
    // "12".
    return value.toString()
}

fun parseInt(value: Any?, default: Int?): Int? {
    value ?: return default
    if (value is Int) {
        return value
    }
    // Fractions are truncated, so 3.9 gives 3.
    if (value is Number) {
        return value.toInt()
    }
    if (value is String) {
        // "12.7" gives 12; a non-numeric string gives the default.
        return value.toDoubleOrNull()?.toInt() ?: default
    }
    return default
}

fun parseBoolean(value: Any?, default: Boolean? = null): Boolean? {
    value ?: return default
    if (value is Boolean) {
        return value
    }
    if (value is String) {
        // The match ignores case, so "TRUE" gives true, while "yes" or "1" gives the default.
        if ("true".equals(value, true)) {
            return true
        } else if ("false".equals(value, true)) {
            return false
        }
    }
    return default
}

/**
 * Numbers are converted using the given unit, which defaults to dp. Strings are handled by suffix
 * in parseStringSize, and any other type yields 0.
 */
fun parseSize(value: Any?, context: Context, type: Int = TypedValue.COMPLEX_UNIT_DIP): Float {
    return when (value) {
        is Int -> {
            TypedValue.applyDimension(type, value.toFloat(), context.resources.displayMetrics)
        }
        is Float -> {
            TypedValue.applyDimension(type, value, context.resources.displayMetrics)
        }
        is Double -> {
            TypedValue.applyDimension(type, value.toFloat(), context.resources.displayMetrics)
        }
        is String -> {
            parseStringSize(value, context, type)
        }
        else -> 0f
    }
}

private fun parseStringSize(value: String, context: Context, type: Int): Float {
    // The px suffix is returned unconverted, so "12px" gives 12f. In the suffix branches, a
    // NumberFormatException from toFloat propagates, and only the bare-number branch maps it to 0.
    if (value.endsWith("px")) {
        return value.substring(0, value.length - 2).toFloat()
    } else if(value.endsWith("dp") || value.endsWith("dip")) {
        val typed = TypedValue.COMPLEX_UNIT_DIP
        // Both suffixes are matched by the dp branch, but they differ in length, so "10dip" strips
        // 3 characters and "10dp" strips 2.
        val suffixLength = if (value.endsWith("dip")) 3 else 2
        return TypedValue.applyDimension(typed, value.substring(0, value.length - suffixLength).toFloat(), context.resources.displayMetrics)
    } else if (value.endsWith("sp")) {
        val typed = TypedValue.COMPLEX_UNIT_SP
        return TypedValue.applyDimension(typed, value.substring(0, value.length - 2).toFloat(),  context.resources.displayMetrics)
    } else if (value.endsWith("pt")) {
        val typed = TypedValue.COMPLEX_UNIT_PT
        return TypedValue.applyDimension(typed, value.substring(0, value.length - 2).toFloat(),  context.resources.displayMetrics)
    } else if (value.endsWith("in")) {
        val typed = TypedValue.COMPLEX_UNIT_IN
        return TypedValue.applyDimension(typed, value.substring(0, value.length - 2).toFloat(), context.resources.displayMetrics)
    } else if (value.endsWith("mm")) {
        val typed = TypedValue.COMPLEX_UNIT_MM
        return TypedValue.applyDimension(typed, value.substring(0, value.length - 2).toFloat(), context.resources.displayMetrics)
    } else {
        // A bare number uses the caller's unit, so "8" with the default type gives 8dp in pixels.
        return try {
            TypedValue.applyDimension(type, value.toFloat(), context.resources.displayMetrics)
        } catch (e: Exception) {
            0f
        }
    }
}

/** Extension form of [parseBoolean]: "true"/"false" in any case, else null. */
fun String?.parseBoolean(): Boolean? = parseBoolean(this)

/** Extension form of [parseSize]. */
@JvmName("parseSizeOf")
fun Any?.parseSize(context: Context, type: Int = TypedValue.COMPLEX_UNIT_DIP): Float = parseSize(this, context, type)
