/*
 * Builds a Context for another installed package, applies a theme to it and reports failures to
 * the statistics tracker. An explicit non-zero themeId wins; otherwise the package's manifest
 * theme is used if it has one.
 */
package com.oplus.smartengine.utils

import android.content.Context
import com.oplus.statistics.OplusTrack

class SmartContextWrapper{

    companion object {
        /**
         * Set to true whenever a theme is applied and never reset here, so it records that some
         * call has themed a context.
         */
        var mHasThemeId = false

        fun getContextWrapper(context: Context, pkgName: String, themeId: Int?): Context? {
            var contextWrapper: Context? = null
            try {
                contextWrapper = context.createPackageContext(pkgName, 0)
                if (themeId == null || themeId == 0) {
                    val appInfo = contextWrapper.applicationInfo
                    val defaultThemeId = appInfo.theme
                    if (defaultThemeId != 0) {
                        mHasThemeId = true
                        contextWrapper.setTheme(defaultThemeId)
                    }
                } else {
                    mHasThemeId = true
                    contextWrapper.setTheme(themeId)
                }
            } catch (e: Exception) {
                val params = HashMap<String, String>()
                params["smart_engine_get_context_exception"] = e.toString()
                params["smart_engine_package_name_to_get_context"] = pkgName
                OplusTrack.onCommon(context,
                    "103300", "performance_data", "smart_engine_get_context_exception_data", params
                )
                if (LogD.showLog()) LogD.log("getSmartContextWrapper failed: $e")
            }
            // Null when createPackageContext threw; if only setTheme threw, the context already
            // created is still returned.
            return contextWrapper
        }
    }
}
