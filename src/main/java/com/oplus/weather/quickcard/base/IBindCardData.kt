/*
 * Contract for the delegate that BaseWeatherCardEntity calls in order: background, basic info,
 * full data binding, then resizing. It also receives the resolved app context through
 * injectAppContext.
 */
package com.oplus.weather.quickcard.base

import android.content.Context

import com.oplus.weather.quickcard.bean.BaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean

interface IBindCardData<V : BaseViewHolder, M : BaseCardBean> {
    fun cardDataBindToView(context: Context, bind: V, data: M)
    fun injectAppContext(context: Context)
    fun getAppContext(): Context?
    fun bindCardBg(holder: BaseViewHolder, data: WeatherBaseCardBean)
    fun bindCardBasicInfo(holder: BaseViewHolder, data: WeatherBasicCardBean)
    fun resizeLayout(holder: V, densityDpi: Int)
}
