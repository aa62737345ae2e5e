/*
 * Binds weather bean data onto a BasicCardViewHolder: the city name, temperatures, weather-type
 * text, a weather icon and a gradient background. The icon is either a Lottie animation or a
 * static drawable, chosen per bind by showLottieIcon. A Context must be supplied through
 * injectAppContext before binding, because getAppContext feeds the static icon lookup. Holders of
 * any other type are ignored, and the generic cardDataBindToView and resizeLayout only log an
 * error.
 */
package com.oplus.weather.quickcard.bind

import android.content.Context
import android.view.View

import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.BasicCardViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.BaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.card.CardBackgroundDrawable
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.utils.setImageViewDrawableRes

/**
 * 卡片数据绑定模板
 */
class BindCardDataImpl<V : BaseViewHolder, M : BaseCardBean> :
    IBindCardData<V, M> {

    /**
     * Returns whatever injectAppContext last stored, or null if it has not been called yet.
     */
    override fun getAppContext(): Context? = localContext

    override fun bindCardBasicInfo(holder: BaseViewHolder, data: WeatherBasicCardBean) {
        DebugLog.i(TAG, "bindCardBasicInfo cardSizeType is : ${data.cardSizeType}")
        DebugLog.i(TAG, "bindCardBasicInfo cityWeatherTypeCode is : ${data.cityWeatherTypeCode}")
        // Any other holder type returns here after logging, leaving its views untouched.
        if (holder !is BasicCardViewHolder) {
            return
        }

        with(holder) {
            weatherCityName.text = data.cityName
            if (data.showLottieIcon) {
                // Clears the static icon so that only the animation shows in this mode.
                cityWeatherTypeView?.setImageDrawable(null)
                cityWeatherTypeAnimView.alpha = 1f
                if (cityWeatherTypeAnimView.visibility == View.VISIBLE) {
                    val rawIds = WeatherCardUtils.getWeatherTypeAnim(
                        data.cityWeatherTypeCode,
                        data.isNightMode,
                        data.period
                    )
                    // The view tag remembers the last raw id that was set, and an untagged view
                    // yields -1, so the first bind always loads. For example, binding the same
                    // code, night flag and period twice gives the same id, and the second bind
                    // skips the load instead of restarting the animation.
                    val oldRawIds = (cityWeatherTypeAnimView.tag as? Int?) ?: -1
                    DebugLog.i(TAG, "bindCardBasicInfo type anim rawIds $rawIds oldRawIds $oldRawIds")
                    if (oldRawIds != rawIds) {
                        cityWeatherTypeAnimView.tag = rawIds
                        cityWeatherTypeAnimView.setAnimation(rawIds)
                        cityWeatherTypeAnimView.playAnimation()
                    } else {
                        DebugLog.i(TAG, "bindCardBasicInfo type anim rawIds $rawIds == last id $oldRawIds,skip anim")
                    }
                }
            } else {
                // Hides the animation through alpha, which leaves its visibility unchanged.
                cityWeatherTypeAnimView.alpha = 0f
                if (cityWeatherTypeView?.visibility == View.VISIBLE) {
                    // Without an injected context the static icon is not set.
                    getAppContext()?.let {
                        setImageViewDrawableRes(it, cityWeatherTypeView, data.cityWeatherTypeResId)
                    }
                }
            }

            cityWeatherTemp.text = data.cityWeatherTemp
            cityWeatherTempUnit.text = data.cityWeatherTempUnit
            tvWeatherType.text = data.cityWeatherType
            tvWeatherMaxMinTemp.text = data.cityWeatherMaxMinTemp
        }
    }

    override fun bindCardBg(holder: BaseViewHolder, data: WeatherBaseCardBean) {
        DebugLog.i(TAG, "bindCardBg cardSizeType is : ${data.cardSizeType}")
        if (holder !is BasicCardViewHolder) {
            return
        }

        // An existing CardBackgroundDrawable is recoloured in place, while any other or missing
        // background is replaced with a new one.
        var background = holder.main.background
        if (background is CardBackgroundDrawable) {
            background.setWeatherColor(data.backgroundStartColor, data.backgroundEndColor)
        } else {
            background = CardBackgroundDrawable()
            background.setWeatherColor(data.backgroundStartColor, data.backgroundEndColor)
        }
        holder.main.background = background
    }

    override fun injectAppContext(context: Context) {
        DebugLog.d(TAG, "injectAppContext context packageName: ${context.packageName}")
        this.localContext = context
    }

    /**
     * Shared by injectAppContext and getAppContext, and null until injection.
     */
    private var localContext: Context? = null
    /**
     * Binds nothing and only logs an error, and resizeLayout below behaves the same way.
     */
    override fun cardDataBindToView(context: Context, bind: V, data: M) {
        DebugLog.e(TAG, "pls child override cardDataBindToView method.")
    }

    override fun resizeLayout(holder: V, size: Int) {
        DebugLog.e(TAG, "pls child override resizeLayout method.")
    }


    companion object {
        private const val TAG = "BindCardDataImpl"
    }

}
