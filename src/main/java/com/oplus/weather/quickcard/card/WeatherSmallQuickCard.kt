/*
 * Builds and fills the small weather quick card. JSON is parsed into a WeatherSmallCardBean, and
 * cardDataBindToView then shows either the warning or the no-warning container, followed by the
 * location and refresh controls. resizeLayout scales text and padding for a given density, running
 * the basic resize before the small-card one. Basic info, background binding and the app context
 * all go to a single BindCardDataImpl. Refresh clicks read the context from that delegate, so it
 * only works after injectAppContext has stored one.
 */
package com.oplus.weather.quickcard.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.BasicCardViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.bean.WeatherSmallCardBean
import com.oplus.weather.quickcard.bind.BindCardDataImpl
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.paddingBottom
import com.oplus.weather.quickcard.utils.WeatherCardUtils

import org.json.JSONObject

@Keep
class WeatherSmallQuickCard : BaseQuickCard<WeatherSmallQuickCard.ViewHolder, WeatherSmallCardBean>(),
    IBindCardData<WeatherSmallQuickCard.ViewHolder, WeatherSmallCardBean> {
    companion object {
        const val TAG = "WeatherSmallQuickCard"
    }

    /**
     * Shared delegate. getAppContext reads the context from the same object that injectAppContext
     * writes to, and the basic-info and background binders also go through it.
     */
    private val bindDelegate = BindCardDataImpl<ViewHolder, WeatherSmallCardBean>()

    @LayoutRes
    override fun layoutId(): Int = R.layout.weather_quick_card_small

    class ViewHolder(view: View) : BasicCardViewHolder(view) {
        init {
            // Marks this holder in the base holder's cardSizeType as the size-0 card. The value is
            // set before the fields below look up their views.
            cardSizeType = 0
        }

        val rlHasWarnContainer: RelativeLayout = view.findViewById(R.id.rl_has_warn_container)
        val rlNoWarnContainer: RelativeLayout = view.findViewById(R.id.rl_no_warn_container)
        val tvWeatherTypeTemp: TextView = view.findViewById(R.id.tv_weather_type_temp)
        val tvWeatherWarn: TextView = view.findViewById(R.id.tv_weather_warn)
        val ivCityLocation: ImageView = view.findViewById(R.id.iv_city_location)
        val ivRefresh: ImageView = view.findViewById(R.id.iv_refresh)
        val ivWarnRefresh: ImageView = view.findViewById(R.id.iv_warn_refresh)
        val flRefreshHotSpot: FrameLayout = view.findViewById(R.id.fl_refresh_hot_spot)
    }

    /**
     * 小尺寸布局特殊适配
     * @param bind ViewHolder小卡的ViewHolder实例
     */
    fun resizeSmallLayout(bind: ViewHolder, densityDp: Int) {
        // The text size is applied with COMPLEX_UNIT_PX, so this must be the pixel value that
        // dpToPxByDensityDpi returns for 12 at densityDp, not a dp number.
        val defaultTextSize = WeatherCardUtils.dpToPxByDensityDpi(12, densityDp)
        DebugLog.i(TAG, "resizeLayout small 12dp text size $defaultTextSize")
        bind.tvWeatherTypeTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
        bind.tvWeatherWarn.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
        // The current background is only reused if it is a GradientDrawable. Any other drawable
        // type gives null here, and the default warn colour is used instead.
        val currentGradientDrawable = bind.tvWeatherWarn.background as? GradientDrawable
        val tagBgDrawable = GradientDrawable()
        val warnTagCorner = WeatherCardUtils.dpToPxByDensityDpi(30, densityDp)
        DebugLog.d(TAG, "resizeSmallLayout background.color:${currentGradientDrawable?.color}")
        tagBgDrawable.cornerRadius = warnTagCorner.toFloat()
        // A new drawable with the scaled 30dp corner replaces the old background. It keeps
        // whatever colour state list the old one carried, such as the one smallCardDataBind set.
        // The let block returns Unit, which is non-null, so the elvis fallback runs only when
        // there is no old GradientDrawable or it has no colour.
        currentGradientDrawable?.color?.let {
            tagBgDrawable.color = it
            return@let
        } ?: let {
            DebugLog.d(TAG, "resizeSmallLayout background is null,so set def color")
            tagBgDrawable.setColor(
                ContextCompat.getColor(
                    bind.tvWeatherTypeTemp.context,
                    R.color.weather_quick_card_warn_tag_color
                )
            )
        }
        bind.tvWeatherWarn.background = tagBgDrawable
        // Bottom padding is applied separately to each container: 10 for the warning layout and 16
        // for the plain one, each scaled with densityDp.
        bind.rlHasWarnContainer.paddingBottom(10, densityDp)

        bind.tvWeatherType.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
        bind.tvWeatherMaxMinTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
        bind.rlNoWarnContainer.paddingBottom(16, densityDp)
    }

    /**
     * 小卡内容信息绑定方法
     * @param context Context 上下文
     * @param bind ViewHolder 小卡的ViewHolder实例
     * @param data WeatherSmallCardBean 小卡配置数据实体实例
     */
    @SuppressLint("NewApi")
    fun smallCardDataBind(context: Context, bind: ViewHolder, data: WeatherSmallCardBean) {
        DebugLog.i(TAG, "call smallCardDataBind")
        if (data.hasCityWarn) {
            DebugLog.i(TAG, "has warn ${data.cityWeatherWarn} ${data.cityWeatherType} ${data.cityWeatherMaxMinTemp}")
            // isForceDarkAllowed needs API 29, which is what the NewApi suppression covers.
            // Turning it off stops force dark from recolouring the warning container and its tag.
            bind.rlHasWarnContainer.isForceDarkAllowed = false
            bind.rlHasWarnContainer.visibility = View.VISIBLE
            bind.rlNoWarnContainer.visibility = View.GONE
            // Two spaces separate the weather type from the temperature range. For example,
            // "Cloudy" and "18/25" become "Cloudy  18/25".
            bind.tvWeatherTypeTemp.text = String.format(
                "%s  %s",
                data.cityWeatherType,
                data.cityWeatherMaxMinTemp
            )
            bind.tvWeatherWarn.text = data.cityWeatherWarn
            // A new rounded-free GradientDrawable is created on every bind, so a tag colour from
            // an earlier bind never carries over.
            val warnTagDrawable = GradientDrawable()
            val defaultWarnColor =
                ContextCompat.getColor(context, R.color.weather_quick_card_warn_tag_color)
            // A missing colour (0) falls back to the default warn colour. Any other ARGB value is
            // used as given; opaque colours are negative ints.
            if (data.tagBackgroundColor == 0) {
                warnTagDrawable.setColor(defaultWarnColor)
            } else {
                warnTagDrawable.setColor(data.tagBackgroundColor)
            }
            bind.tvWeatherWarn.background = warnTagDrawable
        } else {
            bind.rlHasWarnContainer.visibility = View.GONE
            bind.rlNoWarnContainer.visibility = View.VISIBLE
        }
    }

    override fun createViewHolder(view: View) = ViewHolder(view)

    /**
     * The context parameter is ignored here. Parsing uses the entity's application context
     * instead.
     */
    override fun parseCardData(context: Context, jsonObject: JSONObject) =
        WeatherSmallCardBean.parseJsonToBean(weatherCardEntity.getAppContext(), jsonObject)

    /**
     * Content is bound first, then the refresh controls. The refresh step picks its icon from
     * hasCityWarn, so it must match whichever container smallCardDataBind made visible.
     */
    override fun cardDataBindToView(context: Context, bind: ViewHolder, data: WeatherSmallCardBean) {
        this.smallCardDataBind(context, bind, data)
        cardViewBindRefreshItem(context, bind, data)
    }

    override fun cardViewBindRefreshItem(context: Context, bind: ViewHolder, data: WeatherSmallCardBean) {
        DebugLog.d(
            TAG,
            "cardViewBindRefreshItem widgetCode ${data.widgetCode}  " +
                "needShowRefreshItem ${data.needShowRefreshItem} " +
                "hasBackgroundLocation ${data.hasBackgroundLocation} " +
                "isLocationCity ${data.isLocationCity} hasCityWarn ${data.hasCityWarn}"
        )
        // Both refresh icons are hidden before any checks. At most one is shown again below, so an
        // icon from an earlier bind of this holder cannot stay visible.
        bind.ivRefresh.visibility = View.GONE
        bind.ivWarnRefresh.visibility = View.GONE
        // The cases are as follows. A non-location city hides the location icon and disables the
        // hot spot. A location city with background location, or with needShowRefreshItem false,
        // shows only the location icon with a disabled hot spot. Any other location city also
        // shows the refresh icon for its warn state and sets a click listener.
        if (data.isLocationCity) {
            DebugLog.d(TAG, "cardViewBindRefreshItem isLocationCity needShowRefreshItem ${data.needShowRefreshItem}")
            bind.flRefreshHotSpot.isClickable = true
            bind.ivCityLocation.visibility = View.VISIBLE
            if (data.hasBackgroundLocation || !data.needShowRefreshItem) {
                bind.flRefreshHotSpot.isClickable = false
            } else {
                DebugLog.d(TAG, "cardViewBindRefreshItem show Refresh")
                if (data.hasCityWarn) {
                    bind.ivWarnRefresh.visibility = View.VISIBLE
                    bind.flRefreshHotSpot.setOnClickListener {
                        DebugLog.d(TAG, "cardViewBindRefreshItem widgetCode ${data.widgetCode} rlHasWarnContainer click.")
                        // If the delegate has no app context, the click does nothing. A null
                        // widgetCode is passed on as an empty string. The lambda captures this
                        // bind's data and icon view.
                        getAppContext()?.let { context ->
                            bind.clickRefreshItem(context, bind.ivWarnRefresh, data.widgetCode ?: "")
                        }
                    }
                } else {
                    bind.ivRefresh.visibility = View.VISIBLE
                    bind.flRefreshHotSpot.setOnClickListener {
                        DebugLog.d(TAG, "cardViewBindRefreshItem widgetCode ${data.widgetCode} rlNoWarnContainer click.")
                        getAppContext()?.let { context ->
                            bind.clickRefreshItem(context, bind.ivRefresh, data.widgetCode ?: "")
                        }
                    }
                }
            }
        } else {
            bind.ivCityLocation.visibility = View.GONE
            bind.flRefreshHotSpot.isClickable = false
        }
    }

    /**
     * resizeSmallLayout runs after the basic resize. Where both set the same view, such as a text
     * size, the small-card value is the one that stays.
     */
    override fun resizeLayout(holder: WeatherSmallQuickCard.ViewHolder, densityDp: Int) {
        holder.resizeBasicLayout(densityDp)
        resizeSmallLayout(holder, densityDp)
    }

    override fun bindCardBasicInfo(holder: BaseViewHolder, data: WeatherBasicCardBean) {
        bindDelegate.bindCardBasicInfo(holder, data)
    }

    override fun bindCardBg(holder: BaseViewHolder, data: WeatherBaseCardBean) {
        bindDelegate.bindCardBg(holder, data)
    }

    override fun getAppContext(): Context? {
        return bindDelegate.getAppContext()
    }

    /**
     * The base class binds through this property, and it points back to this card, not to the
     * delegate.
     */
    override val realCardBind: IBindCardData<ViewHolder, WeatherSmallCardBean>
        get() = this

    override fun injectAppContext(context: Context) {
        bindDelegate.injectAppContext(context)
    }
}
