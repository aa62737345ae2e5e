/*
 * Converts dp to pixels, reads float values stored in resources, and asks UiModeManager whether
 * night mode is on. Each helper comes both as a Context extension and as a plain function with its
 * own JVM name.
 */
package com.oplus.soundrecorder.breenocardlibrary.utils

import android.app.UiModeManager
import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes

object ScreenUtil {
    /**
     * Adds 0.5 so that a later truncation rounds: at density 1.5, 5 dp gives 8.0 instead of 7.5.
     */
    @JvmStatic
    fun Context.dp2px(dp: Int): Float =
        dp * resources.displayMetrics.density + 0.5f

    @JvmStatic
    @JvmName("dp2pxOf")
    fun dp2px(context: Context, dp: Int): Float = context.dp2px(dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density + 0.5f

    @JvmStatic
    fun Context.getFloatValue(@DimenRes id: Int): Float {
        val value = TypedValue()
        resources.getValue(id, value, true)
        return value.float
    }

    @JvmStatic
    @JvmName("floatValueOf")
    fun getFloatValue(context: Context, @DimenRes id: Int): Float = context.getFloatValue(id)

    @JvmStatic
    fun Context.isNightMode(): Boolean {
        val mode = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return mode.nightMode == UiModeManager.MODE_NIGHT_YES
    }

    @JvmStatic
    @JvmName("isNightModeOf")
    fun isNightMode(context: Context): Boolean = context.isNightMode()

}
