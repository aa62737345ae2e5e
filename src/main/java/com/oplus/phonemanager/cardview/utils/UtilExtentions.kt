/*
 * Helpers for card views: split a display string into number and unit, convert dp to pixels,
 * resize a view, format a byte count as MB or GB, and default null text.
 */
package com.oplus.phonemanager.cardview.utils

import android.content.Context
import android.view.View
import java.util.Locale
import kotlin.text.Regex

/**
 * 切割出数字和单位
 */
fun String.splitNumberAndUnit(): Triple<Boolean, String, String?> {
    val numberRegex = Regex("[0-9]+[\\.0-9]*")
    val unitFirstRegex = Regex(".*$numberRegex")
    val unitLastRegex = Regex("$numberRegex.*")

    // unitFirst means the string ends with a number and unitLast means it starts with one; with
    // neither, e.g. "abc", the result is (false, "abc", null).
    val unitFirst = unitFirstRegex.matches(this)
    val unitLast = unitLastRegex.matches(this)
    val hasUnit = unitFirst || unitLast

    if (!hasUnit) {
        return Triple(first = hasUnit, second = this, third = null)
    }

    val parts = numberRegex.split(this)

    // A bare number like "12" splits into two empty parts and gives (true, "12", "").
    if (parts.size < 2 || (parts[0].isEmpty() && parts[1].isEmpty())) {
        return Triple(first = true, second = this, third = "")
    }

    //如果是以数字结尾的，那么单位就是第一个数字之前的内容
    val unitPart = if (unitLast) parts[1] else parts[0]

    // "12.5GB" gives unit "GB", split ["12.5", ""] and result (true, "12.5", "GB"); "GB 12" gives
    // (true, "12", "GB").
    val numberAndUnits = this.split(unitPart)

    return if (unitLast) {
        if (numberAndUnits.isEmpty()) {
            Triple(first = true, second = this, third = "")
        } else {
            Triple(first = true, second = numberAndUnits[0], third = unitPart.trim())
        }
    } else {
        if (numberAndUnits.size < 2) {
            Triple(first = true, second = this, third = "")
        } else {
            Triple(first = true, second = numberAndUnits[1], third = unitPart.trim())
        }
    }
}

/**
 * 字符串中字符的下标
 */
fun getCharIndex(sourceText: String?, dest: String?) = if (
    sourceText.isNullOrEmpty() || dest.isNullOrEmpty()
) {
    -1
} else {
    sourceText.indexOf(dest)
}
/**
 * dp转px
 */
fun Int.dipToPx(context: Context): Int {
    // This uses this file's Float.roundToInt, so 3 dp at density 2.75 is 8.25 + 0.5, truncated to
    // 8.
    return (this * context.resources.displayMetrics.density).roundToInt()
}

fun Int.dipToPxFloat(context: Context): Float {
    val scale = context.resources.displayMetrics.density
    return this * scale + 0.5f
}

/**
 * 更新view的width/height
 */
fun View.updateViewSize(width:Int, height:Int) {
    val layoutParams = this.layoutParams
    layoutParams.apply {
        this.width = width
        this.height = height
    }
    // Reassigning the params makes the view apply the new size; the view must already have layout
    // params.
    this.layoutParams = layoutParams
}

fun getOptimizeMemorySize(cleanMemory: Long): String {
    // 1,572,864,000 bytes is 1500 MiB, which is not under 1000, so it shows as "1.5 GB".
    val memory = cleanMemory / (1024.0F * 1024.0F)
    return if (memory < 1000) {
        "${String.format(Locale.getDefault(), "%.1f", memory)} MB"
    } else {
        "${String.format(Locale.getDefault(), "%.1f", memory / 1024.0F)} GB"
    }
}

/**
 * 对文本判空，如果为空设置默认值
 */
fun checkNotNull(cardText: String?, default: String) = if (cardText == null) {
    default
} else {
    cardText
}
/**
 * 0.5后面一定是+1不是-1，正数是四舍五入很好解释，负数是-4.5入-4这么算
 * 0.5.roundToInt  -> Int return 1
 * -0.5.roundToInt -> Int return -0
 */
fun Float.roundToInt(): Int {
    // Truncation goes toward zero, so -1.6 gives -1.
    return (this + 0.5f).toInt()
}
