/*
 * Context wrapper whose resources are pinned to a fixed density. When the wrapped context's
 * density differs, it serves resources from a configuration context built at the target density,
 * creating them on the first mismatch and reusing them afterwards.
 */
package com.oplus.upgrade.libcard.card

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources

import com.oplus.upgrade.libcard.utils.DebugLog

/**
 *  以指定 densityDpi 提供资源的 Context
 **/
class WrapperContext(realContext : Context, private val densityDpi : Int): ContextWrapper(realContext) {

    private var defaultDensityResources : Resources ? = null

    override fun getResources(): Resources {
        var res = super.getResources()
        // A copy, so setting densityDpi leaves the base configuration untouched.
        val configuration = Configuration(res.configuration)
        DebugLog.d("WrapperContext", "getResources current densityDpi ${configuration.densityDpi} default $densityDpi")
        if (configuration.densityDpi != densityDpi) {
            DebugLog.d("WrapperContext", "densityDpi not default,start change")
            configuration.densityDpi = densityDpi
            // Built once: with a base of 440 and a target of 480, the first call creates a 480-dpi
            // context and later mismatched calls return its cached resources.
            if (defaultDensityResources == null) {
                val defaultContext = this.createConfigurationContext(configuration)
                defaultDensityResources = defaultContext.resources
            }
            res = defaultDensityResources
        }
        return res
    }

    companion object
}
