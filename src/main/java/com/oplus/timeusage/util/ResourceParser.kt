/*
 * Turns a color string into an ARGB int: "@color/name" references resolve through
 * ResourceProvider, other strings go to Color.parseColor, and unparseable input is logged and
 * returns the default.
 */
package com.oplus.timeusage.util

import android.content.Context
import android.graphics.Color
import android.util.Log

object ResourceParser {
    private val idMaps = HashMap<String?, Int>()

    fun parseColor(
        context: Context?,
        color: String,
        defaultValue: Int
    ): Int {
        var parseColor = defaultValue
        // For "@color/accent", colorResName is "accent"; on this branch defaultValue is not used,
        // and a missing resource yields black.
        if (color.startsWith("@color/")) {
            val colorResName = color.substring("@color/".length)
            parseColor = ResourceProvider.getColorValue(context, colorResName, idMaps).defaultColor
        } else {
            try {
                parseColor = Color.parseColor(color)
            } catch (e: Exception) {
                Log.e("ResourceParser", "parseColor: $color")
            }
        }
        return parseColor
    }
}
