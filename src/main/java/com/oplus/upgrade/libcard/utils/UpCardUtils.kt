/*
 * Converts dp to pixels as densityDpi / 160 times dp, so 10 dp at 480 dpi gives 30 px.
 */
package com.oplus.upgrade.libcard.utils

object UpCardUtils {
    @JvmStatic
    fun dpToPxByDensityDpi(dp: Int, densityDpi: Int): Float {
        return (densityDpi / 160f * dp)
    }
}
