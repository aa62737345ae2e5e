/*
 * Lifecycle contract for a card: attach a binding delegate, bind contexts, bind data, and react to
 * visible, invisible and release events.
 */
package com.oplus.weather.quickcard.base

import android.content.Context
import android.view.View

import com.oplus.weather.quickcard.bean.BaseCardBean

interface IWeatherCardEntity<V : BaseViewHolder, M : BaseCardBean> {
    fun cardDataBindToView(context: Context, bind: V, data: M)
    fun bindContext(context: Context, appContext: Context?)
    fun bindRealCardBind(cardBind: IBindCardData<V, M>)
    fun getAppContext(): Context
    fun onVisible(view: View, holder: V)
    fun onInVisible(view: View, holder: V)
    fun onRelease(view: View, holder: V)
}
