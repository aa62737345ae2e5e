/*
 * Adapter for hourly forecast rows, whose item layout and text-size density come from the
 * constructor. Setting dataList diffs the new list against the old one and dispatches only the
 * resulting row updates. Each bound row gets its hour label, temperature, icon and an 11 dp text
 * size scaled by the given dpi.
 */
package com.oplus.weather.quickcard.bind

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.bean.WeatherMiddleCardBean
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.utils.setImageViewDrawableRes

class HourlyAdapter(
    val appContext: Context,
    val itemLayoutId: Int,
    val dpi: Int
) : RecyclerView.Adapter<HourlyAdapter.HourlyViewHolder>() {

    var dataList: List<WeatherMiddleCardBean.CardHourWeather> = ArrayList()
        set(value) {
            // The diff is computed against the old list first. The field is then replaced before
            // dispatching, so that rebinding and getItemCount already read the new list.
            field.let {
                val diffResult = DiffUtil.calculateDiff(DiffCardDataCallback(value, it))
                field = value
                diffResult.dispatchUpdatesTo(this)
            }
        }

    class HourlyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvHourly = view.findViewById<TextView>(R.id.tv_hourly)
        val ivHourWeatherType = view.findViewById<ImageView>(R.id.iv_hour_weather_type)
        val tvHourTemp = view.findViewById<TextView>(R.id.tv_hour_temp)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: HourlyViewHolder, position: Int) {
        val weather: WeatherMiddleCardBean.CardHourWeather = dataList[position]
        holder.tvHourly.text = weather.hour
        holder.tvHourTemp.text = weather.hourTemp

        // The pixel size comes from the dpi passed in rather than the display's own. It is set
        // with COMPLEX_UNIT_PX so that it is not converted again.
        val textSize = WeatherCardUtils.dpToPxByDensityDpi(11, dpi)
        holder.tvHourly.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        holder.tvHourTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        setImageViewDrawableRes(appContext,holder.ivHourWeatherType, weather.hourWeatherTypeResId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourlyViewHolder {
        // Every row uses itemLayoutId, and the view type is ignored.
        val inflate: View = LayoutInflater.from(parent.context)
            .inflate(itemLayoutId, null)
        return HourlyViewHolder(inflate)
    }
}
