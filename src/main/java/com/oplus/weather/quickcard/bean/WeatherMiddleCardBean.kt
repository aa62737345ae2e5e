/*
 * Adds an hourly forecast list to the basic weather card bean and binds it to a horizontal list.
 * parseJsonToBean runs the parent parse first and stops when there is no city info. Otherwise it
 * fills hourWeather from a JSON array of per-hour objects. If the hour key is missing or is not an
 * array, it fills placeholder entries instead. hourCardDataBind should run after parsing, because
 * it sizes the layout manager from the current list. Subclasses change the placeholder count and
 * item layout through hourDataSize and hourItemLayoutId.
 */
package com.oplus.weather.quickcard.bean

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.base.IDiffItem
import com.oplus.weather.quickcard.card.WeatherMiddleQuickCard
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.utils.getResourceId
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description: [WeatherMiddleCardBean] 中号卡片对应的实体类。
 *
 */
@SuppressLint("LintError")
open class WeatherMiddleCardBean : WeatherBasicCardBean() {

    companion object {
        const val TAG = "WeatherMiddleCardBean"

        /* 小时天气数据 */
        const val KEY_HOUR_WEATHER = "KEY_HOUR_WEATHER"

        const val DEFAULT_HOUR_DATA_SIZE = 6
    }

    init {
        // 中号卡片尺寸类型
        cardSizeType = 1
    }

    var hourWeather: MutableList<CardHourWeather> = mutableListOf()

    /**
     * Replaces hourWeather with hourDataSize() placeholder entries showing "--". The icon depends
     * on cardSizeType: sizes 1 and 2 get code 4 with a cloudy icon, and size 3 gets code 1 with a
     * sunny icon. Any other size keeps the class defaults, code 4 and resource id 0. With the
     * default size this yields six entries.
     */
    override fun childObtainNullData(context: Context, json: JSONObject) {
        hourWeather.clear()
        val hourDataSize = hourDataSize()
        for (i in 0 until hourDataSize) {
            val item = CardHourWeather()
            item.hourTime = 0
            item.hour = "--"
            item.hourTemp = "--" + Typography.degree

            when (cardSizeType) {
                1,
                2 -> {
                    item.hourWeatherTypeCode = 4
                    item.hourWeatherTypeResId =
                        context.getResourceId("ic_hour_cloudy_day_dark", "drawable")
                }

                3 -> {
                    item.hourWeatherTypeCode = 1
                    item.hourWeatherTypeResId =
                        context.getResourceId("ic_hour_sunny_day_dark", "drawable")
                }
            }
            hourWeather.add(item)
        }
    }

    open fun hourDataSize(): Int {
        return DEFAULT_HOUR_DATA_SIZE
    }

    /**
     * The layout manager is built for hourWeather.size, so parse first; a null widgetCode is
     * passed as an empty string.
     */
    fun hourCardDataBind(context: Context, appContext: Context, bind: WeatherMiddleQuickCard.ViewHolder, widgetId: Int) {
        DebugLog.i(TAG, "call middleCardDataBind hour size ${hourWeather.size}")
        WeatherCardUtils.bindLayoutManager(bind.rvHourWeather, context, RecyclerView.HORIZONTAL, hourWeather.size, widgetCode ?: "")
        val adapter = WeatherCardUtils.bindHourAdapter(appContext, bind.rvHourWeather, hourItemLayoutId(), widgetId)
        // The list is handed to the adapter only after the layout manager and adapter are bound to
        // the RecyclerView.
        adapter.dataList = hourWeather
    }

    open fun hourItemLayoutId(): Int {
        return R.layout.weather_quick_card_item_hourly
    }

    /**
     * hasCityInfo is read after the parent parse; without city info hourWeather is left unchanged,
     * not cleared or filled with placeholders.
     */
    override fun parseJsonToBean(context: Context, json: JSONObject, isAddNull: Boolean?) {
        super.parseJsonToBean(context, json, isAddNull)
        if (!hasCityInfo) {
            DebugLog.i(TAG, "parseJsonToBean not city info,skip.")
            return
        }
        DebugLog.i(TAG, "parseJsonToBean has city info,start parse middle hour weather.")
        if (!json.has(KEY_HOUR_WEATHER)) {
            DebugLog.i(TAG, "parseJsonToBean has city info,but not has hour data.")
            childObtainNullData(context, json)
            return
        }
        DebugLog.i(TAG, "parseJsonToBean has hour weather list,start parse middle hour weather.")
        // The has() check above guards this lookup, which would otherwise throw for a missing key.
        val hourJsonData = json[KEY_HOUR_WEATHER]
        if (hourJsonData !is JSONArray) {
            DebugLog.i(TAG, "parseJsonToBean KEY_HOUR_WEATHER not jsonArray.")
            childObtainNullData(context, json)
            return
        }

        // Non-object entries are skipped without a placeholder, so an array of only non-objects,
        // or an empty array, leaves hourWeather empty.
        hourWeather.clear()
        val size = hourJsonData.length()
        for (i in 0 until size) {
            val hourJsonItem = hourJsonData[i]
            if (hourJsonItem !is JSONObject) {
                DebugLog.i(TAG, "index $i no is JSONObject,skip current parse CardHourWeather.")
                continue
            }
            val item = CardHourWeather()
            item.parseJsonToBean(context, hourJsonItem)
            hourWeather.add(item)
        }
        DebugLog.d(TAG, "hour data parse success size ${hourWeather.size}")
    }

    /**
     * One hourly entry. hourWeatherTypeResId is declared in the body, so it takes no part in the
     * data class equals, hashCode or copy.
     */
    data class CardHourWeather(
        var hourTime: Long = 0,
        var hour: String = "",
        var hourWeatherTypeCode: Int = 4,
        private var hourWeatherTypeResName: String = "",
        // 小时温度
        var hourTemp: String = "",
    ) : IDiffItem {

        var hourWeatherTypeResId: Int = 0

        companion object {
            const val KEY_HOUR_TIME = "key_hour_time"
            const val KEY_HOUR = "key_hour"
            const val KEY_HOUR_WEATHER_TYPE_CODE = "key_hour_weather_type_code"
            const val KEY_HOUR_WEATHER_TYPE_RES_NAME = "key_hour_weather_type_res_name"
            const val KEY_HOUR_TEMP = "key_hour_temp"
        }

        // 内容始终视为不同，每次都重新绑定
        override fun areContentsTheSame(item: IDiffItem): Boolean {
            return false
        }

        /**
         * Missing keys fall back to 0, empty strings and type code 4. The icon id is then resolved
         * from the parsed resource name as a drawable.
         */
        fun parseJsonToBean(context: Context, json: JSONObject) {
            hourTime = json.optLong(KEY_HOUR_TIME, 0)
            hour = json.optString(KEY_HOUR, "")
            hourWeatherTypeCode = json.optInt(KEY_HOUR_WEATHER_TYPE_CODE, 4)
            hourWeatherTypeResName = json.optString(KEY_HOUR_WEATHER_TYPE_RES_NAME, "")
            hourTemp = json.optString(KEY_HOUR_TEMP, "")

            hourWeatherTypeResId = context.getResourceId(hourWeatherTypeResName, "drawable")
        }
    }
}
