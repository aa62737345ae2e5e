/*
 * Wraps a context so that its resources report a fixed densityDpi. Views inflated through it then
 * scale to that density instead of the device's. On a mismatch, a configuration context with the
 * override is created once and its Resources are cached. When the densities match, the real
 * resources are returned.
 */
package com.coloros.calendar.quickcard.base

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log

class WrapperContext(realContext: Context, private val densityDpi: Int) : ContextWrapper(realContext) {

    private var defaultDensityResources: Resources? = null
    override fun getResources(): Resources {
        var res = super.getResources()
        // Copies the configuration so that the real resources' configuration is left unchanged.
        val config = Configuration(res.configuration)
        if (config.densityDpi != densityDpi) {
            config.densityDpi = densityDpi
            try {
                // The override context is built on the first mismatch only, and later calls reuse
                // the cached Resources.
                if (defaultDensityResources == null) {
                    val context = createConfigurationContext(config)
                    defaultDensityResources = context.resources
                }
                return defaultDensityResources!!
            } catch (e: NoSuchMethodException) {
                Log.d("getResources", "e:$e")
            }
        }
        return res
    }
}
