/*
 * Renders a 2x2 quick weather card from a JSON payload. parseCardData turns the JSON into a bean.
 * cardDataBindToView then shows one of two sibling layouts: a warning/rainfall reminder, or normal
 * weather info. resizeLayout rescales text sizes, the reminder tag background and bottom margins
 * for a given density dpi. App context handling and the basic-info and background binding are
 * passed through to a BindCardDataImpl instance.
 */
package com.oplus.weather.quickcard.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.BasicCardViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.bean.WeatherSeedlingTwo2TwoCardBean
import com.oplus.weather.quickcard.bind.BindCardDataImpl
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.marginBottom
import com.oplus.weather.quickcard.utils.WeatherCardUtils

import org.json.JSONObject

/**
 * Acts as both the card and its own binder, so card-specific binding lives here while the shared
 * binding steps are handed to bindCardData.
 */
@Keep
class WeatherSeedlingTwo2TwoCard : BaseQuickCard<WeatherSeedlingTwo2TwoCard.ViewHolder,WeatherSeedlingTwo2TwoCardBean>(),IBindCardData<WeatherSeedlingTwo2TwoCard.ViewHolder,WeatherSeedlingTwo2TwoCardBean> {

    companion object {
        const val TAG = "WeatherSeedlingTwo2TwoCard"
    }

    /**
     * Receives the app context and the basic-info and background binding calls that this class
     * does not do itself.
     */
    private val bindCardData = BindCardDataImpl<ViewHolder, WeatherSeedlingTwo2TwoCardBean>()

    /**
     * Holds two sibling containers: llWeatherRemindInfo for the warning/rain state and
     * llWeatherNormalInfo for the normal state. Every bind shows exactly one and hides the other.
     */
    class ViewHolder(view: View) : BasicCardViewHolder(view) {

        val llWeatherRemindInfo: LinearLayout =
            view.findViewById(R.id.ll_weather_remind_info)
        val llWeatherNormalInfo: LinearLayout =
            view.findViewById(R.id.ll_weather_normal_info)
        val tvWeatherWarn: TextView = view.findViewById(R.id.tv_weather_warn)
        val tvWeatherTypeNormal: TextView = view.findViewById(R.id.tv_weather_type_normal)
        val tvNormalInfo: TextView = view.findViewById(R.id.tv_normal_info)

        init {
            this.cardSizeType = 4
        }
    }

    /**
     * Returning this routes the base card's binding calls to the overrides in this class.
     */
    override val realCardBind: IBindCardData<ViewHolder,WeatherSeedlingTwo2TwoCardBean>
        get() = this

    override fun parseCardData(
        context: Context,
        jsonObject: JSONObject
    ): WeatherSeedlingTwo2TwoCardBean {
        // The bean fills itself in place from the JSON inside apply, and that same instance is
        // returned.
        return WeatherSeedlingTwo2TwoCardBean().apply {
            parseJsonToBean(context,jsonObject)
        }
    }

    override fun createViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun layoutId(): Int {
        return R.layout.weather_seedling_two2two_card
    }

    /**
     * Shows the normal container. With displayCode 1, tvNormalInfo holds the max/min temperature
     * and the type line holds only the weather type. Otherwise the type and the range are combined
     * on one line by setWeatherTypeInfo, using 10 dp converted at the bean's default density dpi.
     * In that case tvNormalInfo holds the life advice instead, in a different text color.
     */
    fun bindNormalView(holder:ViewHolder,dataBean: WeatherSeedlingTwo2TwoCardBean){
        holder.llWeatherNormalInfo.visibility = View.VISIBLE
        holder.llWeatherRemindInfo.visibility = View.GONE
        if(dataBean.displayCode == 1){//显示未来的温度范围
            holder.tvNormalInfo.visibility = View.VISIBLE
            holder.tvNormalInfo.text = dataBean.cityWeatherMaxMinTemp
            holder.tvNormalInfo.setTextColor(
                ContextCompat.getColor(
                    holder.tvNormalInfo.context,
                    R.color.weather_quick_card_dragonfly_item_time_text_color
                )
            )
            holder.tvWeatherTypeNormal.text = dataBean.cityWeatherType
        }else{//显示描述
            WeatherCardUtils.setWeatherTypeInfo(
                WeatherCardUtils.dpToPxByDensityDpi(10,dataBean.defaultDensityDpi),
                holder.tvWeatherTypeNormal,
                dataBean.cityWeatherType,
                dataBean.cityWeatherMaxMinTemp
            )
            // Empty advice hides the second line. resizeLayout reads this visibility to choose
            // tvWeatherTypeNormal's bottom margin.
            if(dataBean.lifeAdvice.isEmpty()){
                holder.tvNormalInfo.visibility = View.GONE
            }else{
                holder.tvNormalInfo.visibility = View.VISIBLE
                holder.tvNormalInfo.setTextColor(
                    ContextCompat.getColor(
                        holder.tvNormalInfo.context,
                        R.color.weather_quick_card_item_text_color
                    )
                )
                holder.tvNormalInfo.text = dataBean.lifeAdvice
            }
        }
    }

    /**
     * Shows the reminder container, with the weather type and range on tvWeatherType, and a tag on
     * tvWeatherWarn holding the warning or rainfall text, a rounded background and a leading icon.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun bindWarnView(context: Context,holder:ViewHolder,dataBean: WeatherSeedlingTwo2TwoCardBean){
        holder.llWeatherRemindInfo.visibility = View.VISIBLE
        holder.llWeatherNormalInfo.visibility = View.GONE
        WeatherCardUtils.setWeatherTypeInfo(
            WeatherCardUtils.dpToPxByDensityDpi(10,dataBean.defaultDensityDpi),
            holder.tvWeatherType,
            dataBean.cityWeatherType,
            dataBean.cityWeatherMaxMinTemp
        )
        // A warning takes precedence over rainfall. The empty fallback does not occur through
        // cardDataBindToView, which only calls this method when one of the two flags is set.
        holder.tvWeatherWarn.text = if(dataBean.hasWarn) dataBean.warnDesc else if(dataBean.hasRainfall) dataBean.hasRainfallDes else ""
        // The corner radius here comes from a dimension resource. resizeLayout later replaces this
        // background with one whose radius is 30 dp computed from the supplied density dpi.
        val drawable = GradientDrawable()
        drawable.cornerRadius = context.resources.getDimension(R.dimen.weather_quick_card_dimen_30)
        drawable.setColor(
            ContextCompat.getColor(
                context,
                R.color.weather_quick_card_warn_tag_color
            )
        )
        holder.tvWeatherWarn.background = drawable
        // The icon depends only on hasWarn, so a rainfall-only reminder gets the rain forecast
        // icon.
        val iconWarn = if(dataBean.hasWarn)
            ContextCompat.getDrawable(context, R.drawable.weather_quick_card_icon_warn_tag)
        else
            ContextCompat.getDrawable(context, R.drawable.weather_quick_card_seedling_card_icon_rain_forecast)
        // The relative variant puts the icon at the start edge, which is the right side in
        // right-to-left layouts.
        holder.tvWeatherWarn.setCompoundDrawablesRelativeWithIntrinsicBounds(iconWarn,null,null,null)
    }

    override fun cardDataBindToView(
        context: Context,
        holder: ViewHolder,
        data: WeatherSeedlingTwo2TwoCardBean
    ) {
        DebugLog.i(TAG,"hasWarn = ${data.hasWarn}, hasRainfall = ${data.hasRainfall}")
        holder.weatherCityName.text = data.cityName
        // Either flag selects the reminder layout; only when both are false is the normal layout
        // used.
        if (data.hasWarn || data.hasRainfall) {
            bindWarnView(context,holder,data)
        } else {
            bindNormalView(holder,data)
        }
    }

    /**
     * Text sizes, the tag radius and the margins are derived from the densityDpi argument rather
     * than from the view's own resources.
     */
    override fun resizeLayout(holder: ViewHolder, densityDpi: Int) {
        holder.resizeBasicLayout(densityDpi)
        val size = WeatherCardUtils.dpToPxByDensityDpi(12,densityDpi)
        DebugLog.i("WeatherSmallQuickCard","resizeLayout WeatherSeedlingTwo2TwoCard 12dp text size $size")
        // The size is already in pixels, so COMPLEX_UNIT_PX keeps the system from scaling it a
        // second time.
        holder.tvWeatherTypeNormal.setTextSize(TypedValue.COMPLEX_UNIT_PX,size)
        holder.tvWeatherType.setTextSize(TypedValue.COMPLEX_UNIT_PX,size)
        holder.tvWeatherWarn.setTextSize(TypedValue.COMPLEX_UNIT_PX,size)
        holder.tvNormalInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,size)
        val dpSize30 = WeatherCardUtils.dpToPxByDensityDpi(30,densityDpi)
        val drawable = GradientDrawable()
        drawable.cornerRadius = dpSize30.toFloat()
        drawable.setColor(
            ContextCompat.getColor(
                holder.tvWeatherWarn.context,
                R.color.weather_quick_card_warn_tag_color
            )
        )
        holder.tvWeatherWarn.background = drawable
        holder.llWeatherRemindInfo.marginBottom(10,densityDpi)
        // post defers this until after the next layout pass, when lineCount reflects the bound
        // text.
        holder.tvNormalInfo.post {
            when {
                holder.tvNormalInfo.lineCount > 1 -> {
                    holder.tvNormalInfo.marginBottom(16,densityDpi)
                }
                else -> {
                    holder.tvNormalInfo.marginBottom(16,densityDpi)
                }
            }
        }
        // Depends on binding having already set tvNormalInfo's visibility. A visible second line
        // gets a 0 margin below the type line, and a hidden one gets 16 dp so the type line keeps
        // the bottom spacing.
        if(holder.tvNormalInfo.visibility == View.VISIBLE) {
            holder.tvWeatherTypeNormal.marginBottom(0,densityDpi)
        } else {
            holder.tvWeatherTypeNormal.marginBottom(16,densityDpi)
        }
    }

    /**
     * Everything from here on passes straight through to bindCardData.
     */
    override fun getAppContext() = bindCardData.getAppContext()

    override fun injectAppContext(context: Context) {
        bindCardData.injectAppContext(context)
    }

    override fun bindCardBasicInfo(holder: BaseViewHolder, dataBean: WeatherBasicCardBean) {
        bindCardData.bindCardBasicInfo(holder,dataBean)
    }

    override fun bindCardBg(holder: BaseViewHolder, dataBean: WeatherBaseCardBean) {
        bindCardData.bindCardBg(holder,dataBean)
    }
}
