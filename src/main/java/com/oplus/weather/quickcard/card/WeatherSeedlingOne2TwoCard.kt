/*
 * Builds the seedling one-to-two weather card, which parses JSON into a
 * WeatherSeedlingOne2TwoCardBean and sends most IBindCardData calls, resizing included, to a
 * BindCardDataImpl. bindOtherHolderData re-applies content from cardWeatherData: a solid default
 * background, basic info, and two text lines. The first line shows, in priority order, the
 * warning, then rainfall, otherwise weather type and temperature. The second type-and-temperature
 * line and the city's top margin change depending on whether that first line was used for a
 * warning or rainfall.
 */
package com.oplus.weather.quickcard.card

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.bean.WeatherSeedlingOne2TwoCardBean
import com.oplus.weather.quickcard.bind.BindCardDataImpl
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.marginTop
import org.json.JSONObject

@Keep
class WeatherSeedlingOne2TwoCard :
    BaseQuickCard<WeatherSeedlingOne2TwoCard.ViewHolder, WeatherSeedlingOne2TwoCardBean>(),
    IBindCardData<WeatherSeedlingOne2TwoCard.ViewHolder, WeatherSeedlingOne2TwoCardBean> {

    companion object {
        const val TAG = "WeatherSeedlingOne2TwoCard"
    }

    private val basicCardDelegate =
        BindCardDataImpl<WeatherSeedlingOne2TwoCard.ViewHolder, WeatherSeedlingOne2TwoCardBean>()

    override val realCardBind: IBindCardData<ViewHolder, WeatherSeedlingOne2TwoCardBean>
        get() = this

    /**
     * 设置背景渐变色
     */
    fun bindCardBg(holder: ViewHolder, data: WeatherSeedlingOne2TwoCardBean) {
        // This overload takes the concrete ViewHolder and bean and ignores the weather data. Only
        // the size type is logged.
        DebugLog.i(TAG, "bindCardBg cardSizeType is : ${data.cardSizeType}")
        val mainBackground = holder.main.background


        val defaultGradientColor =
            ContextCompat.getColor(holder.main.context, R.color.weather_quick_card_one_to_two_background_color)

        // An existing CardBackgroundDrawable is reused, and a new one is created only when the
        // view holds some other background.
        val backgroundDrawable = if (mainBackground is CardBackgroundDrawable) {
            mainBackground
        } else {
            CardBackgroundDrawable()
        }
        // The start and end colors are the same resource color, so the gradient renders as one
        // flat color.
        backgroundDrawable.setWeatherColor(
            defaultGradientColor,
            defaultGradientColor
        )
        holder.main.background = backgroundDrawable
    }


    /**
     * 手动重新绑定背景等其他内容
     */

    override fun bindOtherHolderData(context: Context, holder: BaseViewHolder) {
        // Does nothing when no weather data is held or the holder belongs to another card type.
        cardWeatherData?.run {
            if (holder is ViewHolder) {
                DebugLog.i(TAG, "bindOtherHolderData")
                // Inside this block, holder is smart-cast to ViewHolder and this is the concrete
                // bean, so Kotlin picks the more specific bindCardBg overload above rather than
                // the delegating override.
                bindCardBg(holder, this)
                bindCardBasicInfo(holder, this)
                // With hasWarn and hasRainfall both true, warnDesc wins. The rainfall text appears
                // only when there is no warning.
                if (hasWarn) {
                    holder.weatherNameOrWarnTips.text = warnDesc
                } else if (hasRainfall) {
                    holder.weatherNameOrWarnTips.text = hasRainfallDes
                } else {
                    holder.weatherNameOrWarnTips.text =
                        "$cityWeatherType  $cityWeatherTemp$cityWeatherTempUnit"
                }
                holder.cityWeatherCity.text = cityName
                // With neither warning nor rainfall, type and temperature are already on the first
                // line, so the duplicate line is hidden and the city gets a margin of 4 instead of
                // 2.
                if ((!hasWarn) && (!hasRainfall)) {
                    holder.tvWeatherTypeTemp.visibility = View.GONE
                    holder.cityWeatherCity.marginTop(4, defaultDensityDpi)
                } else {
                    holder.tvWeatherTypeTemp.visibility = View.VISIBLE
                    holder.tvWeatherTypeTemp.text =
                        "${cityWeatherType} $cityWeatherTemp$cityWeatherTempUnit"
                    holder.cityWeatherCity.marginTop(2, defaultDensityDpi)
                }
                DebugLog.d(
                    TAG,
                    "hasWarn = ${hasWarn}, warnDesc=${warnDesc}, hasRainfall= $hasRainfall,hasRainfallDes = $hasRainfallDes"
                )
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.weather_seedling_one2two_card
    }

    override fun createViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun parseCardData(context: Context, jsonObject: JSONObject): WeatherSeedlingOne2TwoCardBean {
        return WeatherSeedlingOne2TwoCardBean().apply {
            parseJsonToBean(context, jsonObject)
        }
    }

    override fun bindCardBasicInfo(holder: BaseViewHolder, data: WeatherBasicCardBean) {
        basicCardDelegate.bindCardBasicInfo(holder, data)
    }

    override fun bindCardBg(holder: BaseViewHolder, data: WeatherBaseCardBean) {
        basicCardDelegate.bindCardBg(holder, data)
    }

    override fun cardDataBindToView(context: Context, bind: ViewHolder, data: WeatherSeedlingOne2TwoCardBean) {
        // Full binding is delegated. The card-specific text is filled only through
        // bindOtherHolderData.
        basicCardDelegate.cardDataBindToView(context, bind, data)
    }

    override fun injectAppContext(context: Context) {
        basicCardDelegate.injectAppContext(context)
    }

    override fun getAppContext(): Context? {
        return basicCardDelegate.getAppContext()
    }

    override fun resizeLayout(holder: ViewHolder, sizeType: Int) {
        // Unlike the middle card, no card-specific sizing is added.
        basicCardDelegate.resizeLayout(holder, sizeType)
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * Fixed at 5 for this holder.
         */
        val cardSizeType = 5
        val main: ConstraintLayout = view.findViewById(R.id.main)
        //有预警显示预警，无预警有降雨显示降雨，否则显示天气类型和温度
        val weatherNameOrWarnTips: TextView = view.findViewById(R.id.weather_name_or_warn_tips)
        //城市名称
        val cityWeatherCity: TextView = view.findViewById(R.id.city_weather_city)

        //天气类型 温度
        val tvWeatherTypeTemp: TextView = view.findViewById(R.id.tv_weather_type_temp)
    }
}
