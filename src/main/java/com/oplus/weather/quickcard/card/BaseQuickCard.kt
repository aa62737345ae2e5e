/*
 * Abstract quick card that inflates a layout, parses JSON into a card bean, and routes binding and
 * visibility events through a lazily built BaseWeatherCardEntity. The host should parse first: the
 * parse methods store the bean and its defaultDensityDpi (480 when the bean is null). createView
 * then inflates at that density and stores a view holder in the view's tag. Binding methods and
 * lifecycle callbacks read that tag, copy the stored density onto the holder, and pass it to the
 * entity or to subclass hooks. Subclasses supply the layout, holder, parser and IBindCardData
 * implementation.
 */
package com.oplus.weather.quickcard.card

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.oplus.smartenginecustomlib.IEngineView
import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.BaseWeatherCardEntity
import com.oplus.weather.quickcard.base.BasicCardViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.BaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.WeatherCardUtils

import org.json.JSONObject

@Keep
abstract class BaseQuickCard<V : BaseViewHolder, M : BaseCardBean> : IEngineView() {

    /**
     * Bean from the latest parse. It is null until a parse method runs, and while null, data
     * binding and the visibility refresh hooks are skipped.
     */
    var cardWeatherData: M? = null

    /**
     * Density the layout is built for. It starts at 480 and is replaced after each parse by the
     * bean's defaultDensityDpi, or 480 again if parsing yields null.
     */
    private var densityDpi = 480

    /**
     * Set true by onVisible and false by onInVisible and onRelease; nothing in this class reads
     * it.
     */
    var cardVisible: Boolean = false

    /**
     * Built on first access and shared by every callback after that. It takes the subclass's
     * realCardBind, so that member must already be usable when the entity is first touched.
     */
    val weatherCardEntity: BaseWeatherCardEntity<V, M> by lazy {
        BaseWeatherCardEntity<V, M>().apply {
            bindRealCardBind(this@BaseQuickCard.realCardBind)
        }
    }

    /**
     * Only a BasicCardViewHolder tag gets the stored bean. Other BaseViewHolder tags go to
     * bindOtherHolderData, and a tag of any other type is ignored.
     */
    private fun cardDataBind(context: Context, view: View) {
        val bind = view.tag
        if (bind is BaseViewHolder) {
            bind.densityDpi = densityDpi
            if (bind is BasicCardViewHolder) {
                cardWeatherData?.also {
                    // The cast to V is unchecked; it relies on the tag having come from
                    // createViewHolder.
                    weatherCardEntity.cardDataBindToView(context, bind as V, it)
                }
            } else {
                bindOtherHolderData(context, bind)
            }
        }
    }

    /**
     * Hook for holders that are not BasicCardViewHolder; the default only logs.
     */
    open fun bindOtherHolderData(context: Context, holder: BaseViewHolder) {
        DebugLog.i(TAG, "call bindOtherHolderData.")
    }

    abstract val realCardBind: IBindCardData<V, M>

    abstract fun createViewHolder(view: View): V

    /**
     * Called from onInVisible, which catches and logs any exception it throws. The default only
     * logs.
     */
    open fun cardInVisibleRefreshView(context: Context, view: View, bind: V, data: M) {
        DebugLog.d(TAG, "pls child override cardInVisibleRefreshView method. widgetCode is " + data.widgetCode)
    }

    /**
     * Reached from cardVisibleUpdateRefreshLayout after hasBackgroundLocation has been set on the
     * bean.
     */
    open fun cardViewBindRefreshItem(context: Context, bind: V, data: M) {
        DebugLog.d(TAG, "pls child override cardViewBindRefreshItem method. widgetCode is " + data.widgetCode)
    }

    /**
     * The default only runs the refresh-item check. An override that still needs that check must
     * call super or cardVisibleUpdateRefreshLayout.
     */
    open fun cardVisibleRefreshView(context: Context, view: View, bind: V, data: M) {
        DebugLog.d(TAG, "pls child override cardVisibleRefreshView method. widgetCode is " + data.widgetCode)
        cardVisibleUpdateRefreshLayout(context, bind, data)
    }

    /**
     * Acts only on a WeatherBaseCardBean whose isLocationCity and needShowRefreshItem are both
     * true. For example, isLocationCity true with needShowRefreshItem false does nothing.
     */
    fun cardVisibleUpdateRefreshLayout(context: Context, bind: V, data: M) {
        if (data is WeatherBaseCardBean) {
            DebugLog.d(
                TAG,
                "cardVisibleUpdateRefreshLayout widgetCode ${data.widgetCode} isLC ${data.isLocationCity} needShowRefreshItem ${data.needShowRefreshItem}"
            )
            if (data.isLocationCity && data.needShowRefreshItem) {
                // Rebinding first gives the entity a context before getAppContext is read for the
                // package name.
                weatherCardEntity.bindContext(context, getMAppContext())
                val contextTmp = weatherCardEntity.getAppContext()
                val pkgName = contextTmp.packageName
                // Asks through the card context whether the app-context package holds background
                // location. The answer is stored on the bean before the hook reads it.
                val hasPermission = with(WeatherCardUtils) { context.isGranted(
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    pkgName
                ) }
                DebugLog.d(TAG,"cardVisibleUpdateRefreshLayout check app pkgName ${contextTmp.packageName} has hasPermission $hasPermission")
                data.hasBackgroundLocation = hasPermission
                cardViewBindRefreshItem(context, bind, data)
            }
        }
    }

    companion object {
        const val TAG = "BaseQuickCard"

    }

    /**
     * Example: a 440 dpi context with a stored density of 480 inflates through
     * WrapperContext(context, 480), while a 480 dpi context is used as is.
     */
    override fun createView(context: Context): View? {
        val desDpi = context.resources.configuration.densityDpi
        DebugLog.d(TAG, "createView context densityDpi $desDpi default densityDpi $densityDpi")
        val contextTmp = if(desDpi != densityDpi) {
            WrapperContext(context, densityDpi)
        } else {
            context
        }
        val view = LayoutInflater.from(contextTmp).inflate(layoutId(), null)
        // Every later callback finds the holder here; a view whose tag is not a BaseViewHolder is
        // skipped by all of them.
        view.tag = createViewHolder(view)
        weatherCardEntity.bindContext(contextTmp, getMAppContext())
        return view
    }

    abstract fun layoutId(): Int

    /**
     * Rebinds the entity to this call's context before binding data into the view.
     */
    override fun customApplyListData(context: Context, view: View, list: ViewGroup?) {
        DebugLog.i(TAG, "customApplyListData context densityDpi " + context.resources.configuration.densityDpi)
        weatherCardEntity.bindContext(context, getMAppContext())
        cardDataBind(context, view)
    }

    /**
     * Parses with the entity's app context, not the passed one. The bean's density then drives
     * later inflation and holder density.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        DebugLog.i(TAG, "customParseFromJson context densityDpi " + context.resources.configuration.densityDpi)
        weatherCardEntity.bindContext(context, getMAppContext())
        cardWeatherData = parseCardData(weatherCardEntity.getAppContext(), jsonObject)
        densityDpi = cardWeatherData?.defaultDensityDpi ?: 480
    }

    /**
     * Same steps as customParseFromJson, applied to list data.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        DebugLog.i(TAG, "customParseFromJson context densityDpi " + context.resources.configuration.densityDpi)
        weatherCardEntity.bindContext(context, getMAppContext())
        cardWeatherData = parseCardData(weatherCardEntity.getAppContext(), jsonObject)
        densityDpi = cardWeatherData?.defaultDensityDpi ?: 480
    }

    /**
     * The entity is notified before the subclass hook runs. Hook exceptions are logged and not
     * rethrown to the host.
     */
    override fun onInVisible(view: View?) {
        cardVisible = false
        view?.also {
            var bind = it.tag
            if (bind is BaseViewHolder) {
                bind.densityDpi = densityDpi
                weatherCardEntity.onInVisible(it, bind as V)
                cardWeatherData?.also { data ->
                    DebugLog.d(TAG, "onInVisible call cardInVisibleRefreshView widgetCode is " + data.widgetCode)
                    try {
                        val context = it.context
                        cardInVisibleRefreshView(context, it, bind as V, data)
                    }catch (e: Exception) {
                        DebugLog.e("onInVisible call cardInVisibleRefreshView  has error -> $e")
                    }
                }
            }
        }
    }

    /**
     * Only the holder reaches the entity here; no bean or subclass hook is involved.
     */
    override fun onRelease(view: View?) {
        cardVisible = false
        view?.also {
            it.tag.takeIf { value ->
                value is BaseViewHolder
            }?.also { bind ->
                bind as BaseViewHolder
                bind.densityDpi = densityDpi
                weatherCardEntity.onRelease(it, bind as V)
            }
        }
    }

    /**
     * Mirrors onInVisible: entity first, then cardVisibleRefreshView with its exceptions caught
     * and logged.
     */
    override fun onVisible(view: View?) {
        cardVisible = true
        view?.also {
            val bind = it.tag
            if (bind is BaseViewHolder) {
                bind.densityDpi = densityDpi
                weatherCardEntity.onVisible(it, bind as V)
                cardWeatherData?.also { data ->
                    DebugLog.d(TAG, "onVisible call cardVisibleRefreshView widgetCode is " + data.widgetCode)
                    try {
                        val context = it.context
                        cardVisibleRefreshView(context, it, bind as V, data)
                    } catch (e: Exception) {
                        DebugLog.e("onVisible call cardVisibleRefreshView  has error -> $e")
                    }
                }
            }
        }
    }

    /**
     * Same steps as customApplyListData.
     */
    override fun setViewParams(context: Context, view: View, list: ViewGroup?) {
        DebugLog.i(TAG, "setViewParams context densityDpi " + context.resources.configuration.densityDpi)
        weatherCardEntity.bindContext(context, getMAppContext())
        cardDataBind(context, view)
    }

    /**
     * A null result makes the parse methods fall back to 480 dpi and makes binding skip data.
     */
    abstract fun parseCardData(context: Context, jsonObject: JSONObject): M?



}
