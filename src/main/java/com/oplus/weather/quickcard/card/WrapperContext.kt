/*
 * Wraps a Context so that getResources reports a fixed densityDpi. If the wrapped resources use a
 * different density, it builds resources from a copied configuration with the wanted densityDpi,
 * caches them and returns them. Otherwise, or if building fails, the wrapped resources are
 * returned.
 */
package com.oplus.weather.quickcard.card

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources

import com.oplus.weather.quickcard.utils.DebugLog

/**
 * 用于卡片的Context的包装类
 * 用于控制获取到的Resources能够强制切换成指定的densityDpi
 */
class WrapperContext(realContext: Context, val densityDpi: Int) :
    ContextWrapper(realContext) {

    companion object {
        const val TAG = "WrapperContext"
    }

    /**
     * Built on the first mismatch and reused afterwards, so it reflects the configuration of that
     * first call.
     */
    private var defaultDensityResources: Resources? = null

    /**
     * 复写系统原生方法进行拦截重写
     * @return Resources 返回或创建出来的Resources实例
     */
    override fun getResources(): Resources {
        val superResources = super.getResources()
        // A copy is made so the wrapped resources' own configuration is never changed.
        val superConfiguration = Configuration(superResources.configuration)
        DebugLog.d(TAG, "getResources current densityDpi ${superConfiguration.densityDpi} default $densityDpi")
        if (superConfiguration.densityDpi != densityDpi) {
            DebugLog.d(TAG, "densityDpi not default,start change")
            try {
                superConfiguration.densityDpi = densityDpi
                if (defaultDensityResources == null) {
                    defaultDensityResources = createConfigurationContext(superConfiguration).resources
                }
                return defaultDensityResources ?: superResources
            } catch (e: Exception) {
                DebugLog.e(TAG, "change densityDpi error ", e)
            }
        }
        return superResources
    }
}
