/*
 * Turns a byte count into display text in B, KB, MB or GB, choosing the unit by range and the
 * number of decimals by size. Each branch rounds the scaled value and converts the rounded figure
 * back to bytes. When that byte count lands in a higher range, the method recurses, so a value
 * such as 999.9 KB is shown in the next unit instead. Rounding uses fixed number symbols, and the
 * final text is reformatted with the device locale. Negative sizes and sizes of 100 GiB or more
 * give null, which getUnitValue turns into "0 MB".
 */
package com.oplus.phonemanager.cardview.utils

import android.content.Context
import android.util.Log
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.pow

object UnitConversionUtils {
    private const val TAG = "UnitConversionUtils"

    @JvmStatic
    private fun formatNumber(number: Double, pattern: String, isUp: Boolean): String {
        val myFormatter = DecimalFormat(pattern, DecimalFormatSymbols(Locale.CHINA))
        if (isUp) {
            myFormatter.roundingMode = RoundingMode.HALF_UP
        } else {
            myFormatter.roundingMode = RoundingMode.FLOOR
        }
        return myFormatter.format(number)
    }

    @JvmStatic
    private fun formatLocaleNumber(context: Context, number: Double, pattern: String): String {
        // Uses the device locale's digits and decimal separator; callers here only place this
        // output into display text and never parse it.
        val myFormatter = DecimalFormat(pattern, DecimalFormatSymbols(context.resources.configuration.locale))
        return myFormatter.format(number)
    }

    @JvmStatic
    fun getUnitValue(context: Context, size: Long): String {
        // Uses a fixed base of 1024; a null or empty result, from a negative size or one of 100
        // GiB or more, becomes "0 MB".
        val transformUnitValue = getTransformUnitValue(context, size, 1024.0)
        return if (transformUnitValue.isNullOrEmpty()) {
            "0 MB"
        } else {
            transformUnitValue
        }
    }

    @Suppress("LongMethod")
    @JvmStatic
    fun getTransformUnitValue(context: Context, size: Long, unitBase: Double): String? {
        // The range bounds are fixed multiples of 1024 whatever unitBase is, and each unit starts
        // at 1000 of the smaller unit; for example, KB starts at 1000 bytes.
        val result: String?
        when (size) {
            in 0..999 -> {
                return getTransformUnitValueFromByte(context, size)
            }
            in 1000L until 1024L * 1000 -> {
                // Example: 1,023,900 bytes / 1024 = 999.9, which HALF_UP rounds to "1000"; that
                // maps back to 1,024,000 bytes in the MB range, so the recursion shows "1.0 MB"
                // rather than "1000 KB".
                result = run {
                    val newData = formatNumber((size.toDouble() / unitBase), "0", true)
                    val newSize = newData.toLong() * unitBase.toLong()
                    if (newSize in 1024L * 1000 until 1024L * 1024 * 100) {
                        getTransformUnitValue(context, newSize, unitBase)
                            .also {
                                return it
                            }
                    }
                    "${formatLocaleNumber(context, newData.toDouble(), "0")} KB"
                }
            }
            in 1024L * 1000 until 1024L * 1024 * 100 -> {
                result = run {
                    // Below 100 MB one decimal is shown; 104,855,000 bytes is 99.998 MB and rounds
                    // to "100.0", and the 104,857,600 bytes it maps back to recurse into the
                    // whole-MB branch as "100 MB".
                    val newData: String = formatNumber((size.toDouble() / unitBase.pow(2)), "0.0", true)
                    val newSize = (newData.toDouble() * unitBase.pow(2)).toLong()
                    if (newSize in 1024L * 1024 * 100 until 1024L * 1024 * 1000) {
                        getTransformUnitValue(context, newSize, unitBase)
                            .also {
                                return it
                            }
                    }
                    "${formatLocaleNumber(context, newData.toDouble(), "0.0")} MB"
                }
            }
            in 1024L * 1024 * 100 until 1024L * 1024 * 1000 -> {
                result = run {
                    // From 100 MB, whole megabytes are shown; rounding up to 1000 MB recurses into
                    // the branch just below 1 GB.
                    val newData = formatNumber((size.toDouble() / unitBase.pow(2)), "0", true)
                    val newSize = (newData.toDouble() * unitBase.pow(2)).toLong()
                    if (newSize in 1024L * 1024 * 1000 until 1024L * 1024 * 1024) {
                        getTransformUnitValue(context, newSize, unitBase)
                            .also {
                                return it
                            }
                    }
                    "${formatLocaleNumber(context, newData.toDouble(), "0")} MB"
                }
            }
            in 1024L * 1024 * 1000 until 1024L * 1024 * 1024 -> {
                // Only bases 1000.0 and 1024.0 are handled here; any other base gives null.
                result = when (unitBase) {
                    1000.0 -> {
                        val newData = formatNumber((size.toDouble() / unitBase.pow(3)), "0.00", true)
                        val newSize = (newData.toDouble() * unitBase.pow(3)).toLong()
                        "${formatLocaleNumber(context, newData.toDouble(), "0.00")} GB"
                    }
                    1024.0 -> {
                        // Just below 1 GB: either round up to 1 GB or show a fixed 0.98 GB
                        if (size > 1024.0.pow(2) * 1023) {
                            return getUnitValue(context, 1024.0.pow(3).toLong())
                        }
                        "${getSpecialPoint(context)} GB"
                    }
                    else -> {
                        null
                    }
                }
            }
            in 1024L * 1024 * 1024 until 1024L * 1024 * 1024 * 100 -> {
                result = run {
                    val newData = formatNumber((size.toDouble() / unitBase.pow(3)), "0.00", true)
                    val newSize = (newData.toDouble() * unitBase.pow(3)).toLong()
                    // Rounding up to 100.00 GB recurses into the out-of-range branch, which
                    // returns null, so ?.also falls through and "100.00 GB" is shown.
                    if (newSize in 1024L * 1024 * 1024 * 100 until 1024L * 1024 * 1024 * 1000) {
                        getTransformUnitValue(context, newSize, unitBase)
                            ?.also {
                                return it
                            }
                    }
                    "${formatLocaleNumber(context, newData.toDouble(), "0.00")} GB"
                }
            }

            else -> {
                result = null
                Log.d(TAG, "[getTransformUnitValue] the value of the incoming is wrong")
            }
        }

        Log.d(TAG, "[getTransformUnitValue] unitValue: $result")

        return result
    }

    @JvmStatic
    private fun getTransformUnitValueFromByte(context: Context, size: Long): String {
        // Rounds to a whole number with fixed symbols, then reformats it with the device locale
        // for the "B" text.
        formatNumber(size.toDouble(), "0", true).let {
            val newData = it.toLong()
            val newDataString = formatLocaleNumber(context, it.toDouble(), "0")
            return if (newData in 1000..1023) {
                getUnitValue(context, newData)
            } else {
                "$newDataString B"
            }
        }
    }

    @JvmStatic
    private fun getSpecialPoint(context: Context): String = formatLocaleNumber(context, 0.98, "0.00")
}
