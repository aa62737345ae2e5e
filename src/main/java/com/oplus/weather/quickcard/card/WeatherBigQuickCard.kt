/*
 * Large weather card that adds a daily forecast list to the middle card's holder and parses JSON
 * into WeatherBigCardBean. It is its own realCardBind, so the base entity calls back into
 * cardDataBindToView, resizeLayout and the bind methods here. Those methods hand basic info,
 * background and app context to a BindCardDataImpl. A data bind runs the hourly bind, then the day
 * list, then the refresh item. Each step needs the injected app context and logs an error when it
 * is missing.
 */
package com.oplus.weather.quickcard.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.bean.WeatherBigCardBean
import com.oplus.weather.quickcard.bind.BindCardDataImpl
import com.oplus.weather.quickcard.bind.DayAdapter
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.utils.marginBottom

import org.json.JSONObject

/*
* 大卡样式
* */
@Keep
class WeatherBigQuickCard : BaseQuickCard<WeatherBigQuickCard.ViewHolder, WeatherBigCardBean>(), IBindCardData<WeatherBigQuickCard.ViewHolder, WeatherBigCardBean> {

    /**
     * Every app-context lookup and injection in this class goes through this object.
     */
    private val bindCardData: BindCardDataImpl<ViewHolder, WeatherBigCardBean> = BindCardDataImpl()

    @SuppressLint("NotifyDataSetChanged")
    private fun bigCardDataBind(context: Context,bind: ViewHolder, iBigCard: WeatherBigCardBean) {
        DebugLog.i(TAG, "call bigCardDataBind day size " + iBigCard.dayWeather.size)
        getAppContext()?.also {
            DebugLog.d(TAG,"bigCardDataBind getAppContext is not null")
            WeatherCardUtils.bindLayoutManager(
                bind.rvDayWeather,
                context,
                1,
                iBigCard.dayWeather.size,
                iBigCard.widgetCode ?: ""
            )
            val dayWeatherAdapter: DayAdapter = WeatherCardUtils.bindDayAdapter(it, bind.rvDayWeather)
            // Ties keep the first entry. For example, with dates of 4 and 5 characters, only the
            // 5-character one is measured.
            var maxLenDate = iBigCard.dayWeather.maxByOrNull {  di -> di.monthAndDay.length}
            var dateWithMax = if(maxLenDate == null) {
                WeatherCardUtils.dpToPxByDensityDpi(41, iBigCard.defaultDensityDpi).toInt()
            } else {
                getDateWidth(maxLenDate.monthAndDay, iBigCard.defaultDensityDpi)
            }
            iBigCard.dayWeather.forEach {dw ->
                dw.monthAndDayWidth = dateWithMax
            }
            // The whole list is replaced, so a full dataset refresh is needed.
            dayWeatherAdapter.dataList = iBigCard.dayWeather
            dayWeatherAdapter.notifyDataSetChanged()
        } ?: DebugLog.e(TAG,"bigCardDataBind appContext not bind.")
    }

    /**
     * Result is the text width at 12 dp in FONT_SYS_SANS_EN plus 6 dp of padding, both converted
     * at the given density and truncated to whole pixels.
     */
    private fun getDateWidth(monthAndDay: String, densityDpi: Int): Int {
        var textSize = WeatherCardUtils.dpToPxByDensityDpi(12, densityDpi)
        val padding = WeatherCardUtils.dpToPxByDensityDpi(6, densityDpi).toInt()
        return getTextWidth(monthAndDay, textSize, FONT_SYS_SANS_EN) + padding
    }

    /**
     * A new Paint is made for each call, and measureText's float result is truncated by toInt.
     */
    private fun getTextWidth(text: String, textSize: Float, typeface: Typeface): Int {
        val textPaint = Paint()
        textPaint.textSize = textSize
        textPaint.typeface = typeface
        return textPaint.measureText(text).toInt()
    }

    /**
     * Bottom margins of 16 dp under the hourly list and 8 dp under the day list, applied at the
     * given density.
     */
    private fun resizeBigLayout(bind: ViewHolder, densityDpi: Int) {
        bind.rvHourWeather.marginBottom(16, densityDpi)
        bind.rvDayWeather.marginBottom(8, densityDpi)
    }

    override fun layoutId() = R.layout.weather_quick_card_big

    override fun parseCardData(context: Context,jsonObject: JSONObject): WeatherBigCardBean? {
        val bigCard = WeatherBigCardBean()
        bigCard.parseJsonToBean(context, jsonObject)
        return bigCard
    }

    override fun createViewHolder(view: View) = ViewHolder(view)

    override val realCardBind: IBindCardData<ViewHolder, WeatherBigCardBean>
        get() = this

    /**
     * Reached from cardVisibleUpdateRefreshLayout and from cardDataBindToView. The holder does the
     * actual binding.
     */
    override fun cardViewBindRefreshItem(context: Context,bind: ViewHolder, data: WeatherBigCardBean) {
        getAppContext()?.also {
            bind.cardViewBindRefreshItem(context, it, data)
        } ?: DebugLog.e(TAG,"cardViewBindRefreshItem appContext not bind.")
    }

    /**
     * The refresh item is bound last, without the location and permission checks that
     * cardVisibleUpdateRefreshLayout applies.
     */
    override fun cardDataBindToView(context: Context,bind: ViewHolder, data: WeatherBigCardBean) {
        getAppContext()?.also {
            data.hourCardDataBind(context, it, bind, data.defaultDensityDpi)
        } ?: DebugLog.e(TAG,"hourCardDataBind appContext not bind.")
        bigCardDataBind(context, bind, data)
        cardViewBindRefreshItem(context, bind, data)
    }

    /**
     * Basic resizing runs first, then the big card's extra margins.
     */
    override fun resizeLayout(holder: ViewHolder, densityDpi: Int) {
        holder.resizeBasicLayout(densityDpi)
        resizeBigLayout(holder, densityDpi)
    }

    override fun bindCardBasicInfo(holder: BaseViewHolder, data: WeatherBasicCardBean) {
        bindCardData.bindCardBasicInfo(holder, data)
    }

    override fun bindCardBg(holder: BaseViewHolder, data: WeatherBaseCardBean) {
        bindCardData.bindCardBg(holder, data)
    }

    override fun injectAppContext(context: Context) {
        bindCardData.injectAppContext(context)
    }

    override fun getAppContext(): Context? = bindCardData.getAppContext()

    /**
     * Adds the day list to the middle card's holder, and its init sets cardSizeType to 2.
     */
    class ViewHolder(view: View) : WeatherMiddleQuickCard.ViewHolder(view) {
        val rvDayWeather: RecyclerView

        init {
            cardSizeType = 2
            rvDayWeather = view.findViewById(R.id.rv_day_weather)
        }

    }

    companion object {
        const val TAG = "WeatherBigQuickCard"

        /**
         * Created on first use and reused for every date measurement; style 0 is Typeface.NORMAL.
         */
        val FONT_SYS_SANS_EN by lazy { Typeface.create("sys-sans-en", 0) }
    }
}
