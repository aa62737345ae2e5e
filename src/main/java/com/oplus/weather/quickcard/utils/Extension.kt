/*
 * Small Context, View and JSONObject extensions that turn failed resource lookups and missing JSON
 * keys into logged fallbacks instead of exceptions. It also provides padding and margin setters
 * that convert dp values for a given density dpi.
 */
package com.oplus.weather.quickcard.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import org.json.JSONException
import org.json.JSONObject

internal const val TAG = "Extension"

/**
 * Uses the system display density rather than a Context's, so 4f.dp is 12f at density 3.
 */
internal val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * 获取类型为[type]名称为[resName]的资源id，如果资源存在返回资源id，如果资源不存在则返回0
 */
internal fun Context.getResourceId(resName: String, type: String): Int {
    // An empty name returns 0 without a lookup, the same value getIdentifier gives for a missing
    // resource, so callers only need to test for 0.
    if (resName.isEmpty()) {
        DebugLog.d(TAG, "getResourceId resName isEmpty.")
        return 0
    }
    val resId = resources.getIdentifier(resName, type, packageName)
    if (resId == 0) {
        DebugLog.e(TAG, "getResourceId error resId is " + resId + " packageName:" + packageName)
    }
    return resId
}

/**
 * 获取String类型的id所对应的资源
 */
internal fun Context.getResourceString(resId: Int, defaultValue: String = ""): String {
    // A missing id yields defaultValue, which is an empty string unless one is given.
    return try {
        resources.getString(resId)
    } catch (notFoundException: Resources.NotFoundException) {
        DebugLog.e(TAG, "getResourceString resId is " + resId + " not found.")
        defaultValue
    }
}

internal fun setImageViewDrawableRes(context: Context, view: ImageView, resId: Int) {
    val drawable: Drawable? = try {
        ContextCompat.getDrawable(context, resId)
    } catch (notFoundException: Resources.NotFoundException) {
        DebugLog.e(TAG, "setImageViewDrawableRes resId is " + resId + " not found.")
        null
    }
    // When the lookup fails, the ImageView keeps its current drawable.
    if (drawable != null) {
        view.setImageDrawable(drawable)
    }
}

/**
 * 从[JSONObject]中获取某项[name]的属性
 */
internal fun JSONObject.getObject(name: String): Any? {
    // A missing key returns null instead of throwing JSONException.
    return try {
        this.get(name)
    } catch (e: JSONException) {
        DebugLog.e(TAG, "JSONObject.getObject error ${e.message ?: ""}")
        null
    }
}

internal fun View.paddingTop(dp: Int, dpi: Int = 480) {
    val px = WeatherCardUtils.dpToPxByDensityDpi(dp, dpi)
    DebugLog.d(TAG, "paddingTop dp $dp dpi $dpi px $px view $this")
    // Only the top padding changes; the other three sides are read back and kept. dpi defaults to
    // 480.
    this.setPadding(paddingLeft, px.toInt(), paddingRight, paddingBottom)
}

internal fun View.paddingBottom(dp: Int, dpi: Int = 480) {
    val px = WeatherCardUtils.dpToPxByDensityDpi(dp, dpi)
    DebugLog.d(TAG, "paddingBottom dp $dp dpi $dpi px $px view $this")
    this.setPadding(paddingLeft, paddingTop, paddingRight, px.toInt())
}

internal fun View.marginTop(dp: Int, dpi: Int = 480) {
    val px = WeatherCardUtils.dpToPxByDensityDpi(dp, dpi)
    DebugLog.d(TAG, "marginTop dp $dp dpi $dpi px $px view $this")
    // The cast throws if the view's layout params are not MarginLayoutParams. Reassigning
    // layoutParams makes the view request a new layout so that the margin takes effect.
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.topMargin = px.toInt()
    layoutParams = lp
}

internal fun View.marginBottom(dp: Int, dpi: Int = 480) {
    val px = WeatherCardUtils.dpToPxByDensityDpi(dp, dpi)
    DebugLog.d(TAG, "marginBottom dp $dp dpi $dpi px $px view $this")
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.bottomMargin = px.toInt()
    layoutParams = lp
}

internal const val RES_TYPE_STRING = "string"
internal const val RES_TYPE_DRAWABLE = "drawable"
