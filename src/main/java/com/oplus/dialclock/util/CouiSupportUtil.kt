/*
 * Reads the night-mode flag from the current configuration and hands out cached sans-en typefaces
 * in bold and regular weights. Each weight is created at most once per process, and only while the
 * default locale's language is en or zh; otherwise the cached field is returned as it stands.
 */
package com.oplus.dialclock.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.Log
import java.util.Locale

object CouiSupportUtil {

    private val SUPPORT_FONT_VARIATION_LIST = arrayListOf("en", "zh")

    private var sSansENTypefaceBold: Typeface? = null
    private var sSansENTypefaceRegular: Typeface? = null

    fun isNightMode(context: Context): Boolean {
        // Masking keeps only the night bits, so other uiMode bits such as the device type do not
        // affect the comparison.
        return Configuration.UI_MODE_NIGHT_YES == context.resources.configuration.uiMode.and(
            Configuration.UI_MODE_NIGHT_MASK
        )
    }

    fun getSansEnTypeface(isBold: Boolean): Typeface? {
        var typeface: Typeface? = null
        if (isBold) {
            if (isUseSansEN(sSansENTypefaceBold)) {
                try {
                    sSansENTypefaceBold = Typeface.create("sys-sans-en", Typeface.BOLD)
                    Log.d("CouiSupportUtil", "SysSans-En-Medium")
                } catch (e: RuntimeException) {
                    Log.w("CouiSupportUtil", "Create Typeface from /system/fonts/SysSans-En-Medium.otf failed!")
                    sSansENTypefaceBold = Typeface.DEFAULT_BOLD
                }
            }
            // Returns null if this weight was never created, for example on a first call under a
            // French locale. Once set, the cached typeface is kept even after the locale changes.
            typeface = sSansENTypefaceBold
        } else {
            if (isUseSansEN(sSansENTypefaceRegular)) {
                try {
                    sSansENTypefaceRegular = Typeface.create("sys-sans-en", Typeface.NORMAL)
                    Log.d("CouiSupportUtil", "SysSans-En-Regular")
                } catch (e: RuntimeException) {
                    Log.w("CouiSupportUtil", "Create Typeface from /system/fonts/SysSans-En-Regular.otf failed!")
                    sSansENTypefaceRegular = Typeface.DEFAULT
                }
            }
            typeface = sSansENTypefaceRegular
        }
        return typeface
    }

    private fun isUseSansEN(typeface: Typeface?) = typeface == null && isCurrentLanguageSupportVariationFont()

    private fun isCurrentLanguageSupportVariationFont(): Boolean {
        val l = Locale.getDefault()
        return SUPPORT_FONT_VARIATION_LIST.contains(l.language)
    }
}
