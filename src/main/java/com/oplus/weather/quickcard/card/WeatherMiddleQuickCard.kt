/*
 * Builds the middle-size weather quick card, which parses card JSON into a WeatherMiddleCardBean,
 * inflates weather_quick_card_middle and binds the hourly list and the location and refresh
 * controls. Basic info, background and the stored app context all go through one BindCardDataImpl,
 * and realCardBind hands this object back as the binding implementation. An app context must be
 * injected through injectAppContext before binding. Without it, hourly binding and refresh-item
 * binding are both skipped and each logs an error. ViewHolder decides the refresh-icon and
 * location-icon visibility from the bean's location flags.
 */
package com.oplus.weather.quickcard.card

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.BasicCardViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.bean.WeatherMiddleCardBean
import com.oplus.weather.quickcard.bind.BindCardDataImpl
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.marginBottom
import org.json.JSONObject

@Keep
class WeatherMiddleQuickCard :
    BaseQuickCard<WeatherMiddleQuickCard.ViewHolder, WeatherMiddleCardBean>(), IBindCardData<WeatherMiddleQuickCard.ViewHolder, WeatherMiddleCardBean> {

    companion object {
        const val TAG = "WeatherMiddleQuickCard"
    }

    /**
     * The only holder of the app context, because injectAppContext writes to it and getAppContext
     * reads from it.
     */
    private val basicCardDelegate =
        BindCardDataImpl<WeatherMiddleQuickCard.ViewHolder, WeatherMiddleCardBean>()

    override val realCardBind: IBindCardData<ViewHolder, WeatherMiddleCardBean>
        get() = this

    /**
     * 设置布局margin等属性
     */
    private fun resizeMiddleLayout(holder: ViewHolder, sizeType: Int) {
        // Only the hourly RecyclerView's bottom margin depends on sizeType here, with 8 passed
        // alongside it. The rest of the sizing comes from resizeBasicLayout in resizeLayout.
        holder.rvHourWeather.marginBottom(
            8,
            sizeType
        )
    }

    override fun layoutId(): Int {
        return R.layout.weather_quick_card_middle
    }

    /**
     * Hourly data is bound by the bean itself with the bean's defaultDensityDpi. The refresh row
     * is bound after it in every case, and that call repeats the context check, so a missing
     * context logs two errors.
     */
    override fun cardDataBindToView(context: Context, bind: ViewHolder, data: WeatherMiddleCardBean) {
        val appContext = getAppContext()
        if (appContext != null) {
            data.hourCardDataBind(
                context,
                appContext,
                bind,
                data.defaultDensityDpi
            )
        } else {
            DebugLog.e(TAG, "hourCardDataBind appContext not bind.")
        }
        cardViewBindRefreshItem(context, bind, data)
    }

    override fun cardViewBindRefreshItem(context: Context, bind: ViewHolder, data: WeatherMiddleCardBean) {
        val appContext = getAppContext()
        if (appContext != null) {
            bind.cardViewBindRefreshItem(context, appContext, data)
        } else {
            DebugLog.e(TAG, "cardViewBindRefreshItem appContext not bind.")
        }
    }


    override fun createViewHolder(view: View): ViewHolder {
        return ViewHolder(view);
    }

    override fun parseCardData(context: Context, jsonObject: JSONObject): WeatherMiddleCardBean {
        return WeatherMiddleCardBean().apply {
            parseJsonToBean(context, jsonObject)
        }
    }

    override fun resizeLayout(holder: ViewHolder, sizeType: Int) {
        // The shared basic sizing runs first, then the middle-card margin is applied on top of it.
        holder.resizeBasicLayout(sizeType)
        resizeMiddleLayout(holder, sizeType)
    }

    override fun bindCardBasicInfo(holder: BaseViewHolder, data: WeatherBasicCardBean) {
        basicCardDelegate.bindCardBasicInfo(holder, data)
    }

    override fun bindCardBg(holder: BaseViewHolder, data: WeatherBaseCardBean) {
        basicCardDelegate.bindCardBg(holder, data)
    }

    override fun injectAppContext(context: Context) {
        basicCardDelegate.injectAppContext(context)
    }

    override fun getAppContext(): Context? {
        return basicCardDelegate.getAppContext()
    }

    open class ViewHolder(view: View) : BasicCardViewHolder(view) {
        init {
            // The inherited size type is fixed at 1 for every middle-card holder.
            cardSizeType = 1
        }

        val rvHourWeather: RecyclerView = view.findViewById(R.id.rv_hour_weather)

        /**
         * Declared nullable and accessed only through ?., so a layout without these ids binds
         * without crashing.
         */
        val llCityName: LinearLayout? = view.findViewById(R.id.ll_city_name)

        val ivCityLocation: ImageView? = view.findViewById(R.id.iv_city_location)

        val ivRefresh: ImageView? = view.findViewById(R.id.iv_refresh)

        val flRefreshHotSpot: FrameLayout? = view.findViewById(R.id.fl_refresh_hot_spot)


        fun cardViewBindRefreshItem(context: Context, appContext: Context, data: WeatherMiddleCardBean) {
            DebugLog.d(
                TAG,
                "cardViewBindRefreshItem widgetCode ${data.widgetCode}  needShowRefreshItem ${data.needShowRefreshItem} hasBackgroundLocation ${data.hasBackgroundLocation} isLocationCity ${data.isLocationCity}"
            )
            // Starts from a hidden refresh icon, so a rebind never leaves a stale visible icon
            // from earlier data.
            ivRefresh?.visibility = View.GONE
            if (data.isLocationCity) {
                DebugLog.d(
                    TAG,
                    "cardViewBindRefreshItem isLocationCity needShowRefreshItem " + data.needShowRefreshItem
                )
                flRefreshHotSpot?.isClickable = true
                ivCityLocation?.visibility = View.VISIBLE
                // The refresh icon appears only for a location city that lacks background location
                // and has needShowRefreshItem set. For example, isLocationCity=true,
                // hasBackgroundLocation=false and needShowRefreshItem=true show the icon and make
                // the hot spot clickable. Setting hasBackgroundLocation=true instead hides it.
                if (!data.hasBackgroundLocation && data.needShowRefreshItem) {
                    DebugLog.d(TAG, "cardViewBindRefreshItem show Refresh")
                    ivRefresh?.visibility = View.VISIBLE
                    // The listener captures this bind's data, so each rebind through this branch
                    // replaces it with one that uses the latest widgetCode.
                    flRefreshHotSpot?.setOnClickListener {
                        DebugLog.d(
                            TAG,
                            "cardViewBindRefreshItem widgetCode ${data.widgetCode} rlNoWarnContainer click."
                        )
                        // A null widgetCode is passed as an empty string. If the layout has no
                        // refresh ImageView, the click does nothing.
                        ivRefresh?.let { ivRefresh -> clickRefreshItem(appContext, ivRefresh, data.widgetCode.orEmpty()) }
                    }
                } else {
                    flRefreshHotSpot?.isClickable = false
                    ivRefresh?.visibility = View.GONE
                    DebugLog.d(TAG, "cardViewBindRefreshItem show Refresh else")
                }
            } else {
                // A non-location city hides both icons and makes the hot spot unclickable.
                ivCityLocation?.visibility = View.GONE
                flRefreshHotSpot?.isClickable = false
                ivRefresh?.visibility = View.GONE
                DebugLog.d(TAG, "cardViewBindRefreshItem gone not loc")
            }
        }
    }
}
