/*
 * Connects a card's data to its views by passing the work to an injected IBindCardData delegate,
 * and resolves an application context once. The delegate also handles layout resizing on binding
 * and on visibility. Call bindRealCardBind before bindContext. Otherwise the context-injection
 * step is logged and skipped, and later bindContext calls do not repeat it once a context is held.
 * On release, the holder's weather animation is stopped.
 */
package com.oplus.weather.quickcard.base

import android.content.Context
import android.content.pm.PackageManager
import android.view.View

import com.oplus.weather.quickcard.bean.BaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.utils.DebugLog

class BaseWeatherCardEntity<V : BaseViewHolder, M : BaseCardBean> :
    IWeatherCardEntity<V, M> {
    private lateinit var context: Context
    private lateinit var appContext: Context
    private var isAppContextBind = false
    /**
     * Null until bindRealCardBind runs; each delegating method checks it and logs or returns
     * instead of failing.
     */
    var realCardBind: IBindCardData<V, M>? = null
    /**
     * Written on every visibility change but never read here.
     */
    private var mVisible = false

    companion object {
        const val TAG = "BaseWeatherCardEntity"
    }

    override fun bindRealCardBind(cardBind: IBindCardData<V, M>) {
        this.realCardBind = cardBind
    }

    /**
     * Calls the delegate in a fixed order: background, basic info, full data binding, then
     * resizing. Later steps can therefore override the views that earlier steps set.
     */
    override fun cardDataBindToView(context: Context, bind: V, data: M) {
        DebugLog.i(TAG, "call cardDataBindToView")
        if (realCardBind == null) {
            DebugLog.e(TAG, "realCardBind is not bind,,skip data bind to view.")
            return
        }
        // Background and basic info are bound only when both the holder and the bean are basic
        // types; other pairs go straight to the delegate's general binding.
        if (bind is BasicCardViewHolder && data is WeatherBasicCardBean) {
            realCardBind?.apply {
                bindCardBg(bind, data)
            }
            realCardBind?.bindCardBasicInfo(bind, data)
        }
        realCardBind?.cardDataBindToView(context, bind, data)
        // Resizing here uses the bean's defaultDensityDpi, while onVisible uses the holder's
        // densityDpi.
        if (bind is BasicCardViewHolder && bind.needResizeLayout) {
            realCardBind?.resizeLayout(bind, data.defaultDensityDpi)
        }
    }

    /**
     * The view context is replaced on every call, but the app context is resolved only until one
     * has been stored.
     */
    override fun bindContext(context: Context, appContext: Context?) {
        this.context = context
        if (!isAppContextBind()) {
            // A supplied app context is used only if its package name is one of the two accepted
            // names; any other context, or null, falls back to createAppContext.
            if (appContext != null && (appContext.packageName == "com.coloros.weather2" || appContext.packageName == "net.oneplus.weather")) {
                this.appContext = appContext
                realCardBind?.injectAppContext(appContext)
                    ?: DebugLog.e(TAG, "bindContext realCardBind is null,skip injectAppContext")
            } else {
                createAppContext(context)
            }
            isAppContextBind = true
        }
    }


    /**
     * Throws if no app context was ever stored, because the lateinit field has not been set.
     */
    override fun getAppContext(): Context {
        return appContext
    }

    override fun onVisible(view: View, holder: V) {
        DebugLog.i(TAG, "onVisible")
        mVisible = true
        if (holder is BasicCardViewHolder && holder.needResizeLayout) {
            // Resizes with the holder's current densityDpi each time the card becomes visible.
            realCardBind?.let { realCardBind?.resizeLayout(holder, holder.densityDpi) } ?: apply {
                DebugLog.e(TAG, "onVisible resizeLayout realCardBind is null,skip injectAppContext")
            }
        }
    }

    override fun onInVisible(view: View, holder: V) {
        DebugLog.i(TAG, "onInVisible")
        mVisible = false
    }

    override fun onRelease(view: View, holder: V) {
        DebugLog.i(TAG, "onRelease")
        mVisible = false
        if (holder is BasicCardViewHolder) {
            pauseBasicAnimation(holder)
        }
    }

    /**
     * Both parts must hold. If neither package was found, appContext stays uninitialized, so the
     * next bindContext call tries again.
     */
    private fun isAppContextBind() = isAppContextBind && this::appContext.isInitialized

    /**
     * Cancels the weather Lottie animation only when it is running and visible.
     */
    private fun pauseBasicAnimation(holder: BasicCardViewHolder) {
        if (holder.cityWeatherTypeAnimView.isAnimating && holder.cityWeatherTypeAnimView.visibility == View.VISIBLE) {
            holder.cityWeatherTypeAnimView.cancelAnimation()
        }
    }

    /**
     * Tries the first package name, then the second, injecting whichever context is created;
     * CONTEXT_IGNORE_SECURITY is passed on each attempt.
     */
    private fun createAppContext(context: Context) {
        try {
            appContext =
                context.createPackageContext(
                    "com.coloros.weather2",
                    Context.CONTEXT_IGNORE_SECURITY
                )
            realCardBind?.injectAppContext(appContext)
                ?: DebugLog.e(TAG, "createAppContext realCardBind is null,skip injectAppContext")
        } catch (e: PackageManager.NameNotFoundException) {
            DebugLog.e(TAG, "NameNotFoundException bindContext error com.coloros.weather2 not found.")
            try {
                appContext =
                    context.createPackageContext(
                        "net.oneplus.weather",
                        Context.CONTEXT_IGNORE_SECURITY
                    )
                realCardBind?.injectAppContext(appContext)
                    ?: DebugLog.e(TAG, "createAppContext catch realCardBind is null,skip injectAppContext")
            } catch (e: PackageManager.NameNotFoundException) {
                DebugLog.e(TAG, "NameNotFoundException bindContext error net.oneplus.weather not found.")
                isAppContextBind = false
            }
        }
    }
}
