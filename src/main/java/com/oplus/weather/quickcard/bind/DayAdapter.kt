/*
 * Shows one row per daily forecast entry in dataList, each with a day label, a temperature range,
 * a weather icon and either a month-and-day text or a weather-type text. Rows come from a fixed
 * item layout and are rebound by position. The icon's horizontal bias shifts depending on which of
 * the two texts is shown. Assigning dataList does not notify the adapter by itself.
 */
package com.oplus.weather.quickcard.bind

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.bean.WeatherBigCardBean
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.utils.setImageViewDrawableRes

class DayAdapter(val appContext: Context) :
    RecyclerView.Adapter<DayAdapter.DayViewHolder>() {

    var dataList: List<WeatherBigCardBean.CardDayWeather> = ArrayList()

    class DayViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvDayDate = view.findViewById<TextView>(R.id.tv_day_date)
        val ivDayWeatherType = view.findViewById<ImageView>(R.id.iv_day_weather_type)
        val tvDayWeatherType = view.findViewById<TextView>(R.id.tv_day_weather_type)
        val tvDayTemp = view.findViewById<TextView>(R.id.tv_day_temp)
        val tvDayDateMonthAndDay: TextView = view.findViewById<TextView>(R.id.tv_day_date_month_and_day)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val weather: WeatherBigCardBean.CardDayWeather = dataList[position]
        // The icon's params are edited in place and reassigned below so that the bias change is
        // applied.
        val constraintLayout: ConstraintLayout.LayoutParams =
            holder.ivDayWeatherType.layoutParams as ConstraintLayout.LayoutParams
        holder.tvDayDate.text = weather.dayDesc
        holder.tvDayTemp.text = weather.dayMaxMinTemp

        // tnum turns on OpenType tabular figures so that every digit takes the same width. This
        // setting is only ever added here and is never removed.
        if (WeatherCardUtils.isNeedShowEqualWidthFont(appContext)) {
            holder.tvDayTemp.fontFeatureSettings = "tnum"
        }

        // An empty month-and-day hides that text, sets the icon bias to 0.45 and shows the
        // weather-type text instead. A non-empty value shows the month-and-day text, sets the bias
        // to 0.5 and hides the weather-type text.
        if (weather.monthAndDay.isEmpty()) {
            holder.tvDayDateMonthAndDay.visibility = View.GONE
            constraintLayout.horizontalBias = OLD_HORIZONTAL_BIAS
            holder.tvDayWeatherType.visibility = View.VISIBLE
            holder.tvDayWeatherType.text = weather.dayWeatherType
        } else {
            holder.tvDayDateMonthAndDay.text = weather.monthAndDay
            holder.tvDayDateMonthAndDay.visibility = View.VISIBLE
            constraintLayout.horizontalBias = NEW_HORIZONTAL_BIAS
            holder.tvDayWeatherType.visibility = View.GONE
        }
        holder.ivDayWeatherType.layoutParams = constraintLayout
        setImageViewDrawableRes(appContext,holder.ivDayWeatherType, weather.dayWeatherTypeResId)
        // The month-and-day width comes from each entry and is applied even when that text is
        // hidden.
        val layoutParams: ViewGroup.LayoutParams =
            holder.tvDayDateMonthAndDay.layoutParams
        layoutParams.width = weather.monthAndDayWidth
        holder.tvDayDateMonthAndDay.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        // Inflated without a parent, and viewType is not used, so every row shares this layout.
        val inflate: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.weather_quick_card_item_future_day, null)
        return DayViewHolder(inflate)
    }

    companion object {
        private const val OLD_HORIZONTAL_BIAS = 0.45f
        private const val NEW_HORIZONTAL_BIAS = 0.5f
    }
}
