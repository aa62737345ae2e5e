/*
 * Turns a multi-city quick card payload into a list of per-city beans. Each city's JSON object
 * under the multi-city key becomes its own WeatherDragonflyCardBean. After the base parse has run,
 * each item copies this bean's widget code, density, refresh-item flag and background-location
 * flag. When there is no city info, the list is replaced by one empty placeholder bean instead.
 */
package com.oplus.weather.quickcard.bean

import android.content.Context
import com.oplus.weather.quickcard.utils.DebugLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description: [WeatherDragonflyMultiCardBean] 多城市卡片对应的实体类。
 *
 */
data class WeatherDragonflyMultiCardBean(
    var dataList: MutableList<WeatherDragonflyCardBean> = mutableListOf()
) : BaseCardBean() {

    companion object {
        const val TAG = "WeatherDragonflyMultiCardBean"

        /* 快卡多城市的key */
        const val KEY_DRAGONFLY_MULTI_CITY_WEATHER_DATA = "key_dragonfly_multi_city_weather_data"
    }

    init {
        // 多城市卡片尺寸类型
        cardSizeType = 3
    }

    override fun parseDataToBean(context: Context, json: JSONObject) {
        super.parseDataToBean(context, json)
        // optJSONArray yields null when the key is absent or not an array; in that case dataList
        // keeps whatever it held before.
        val multiData: JSONArray? = json.optJSONArray(KEY_DRAGONFLY_MULTI_CITY_WEATHER_DATA)
        if(multiData != null) {
            DebugLog.d(TAG, "parseDataToBean size:$multiData")
        } else {
            DebugLog.d(TAG, "parseDataToBean size: multiData is null!")
        }

        if (multiData != null) {
            // Clearing first makes a repeated parse replace the cities rather than append to them.
            dataList.clear()
            val size: Int = multiData.length()
            for (i in 0 until size){
                val opt: Any = multiData[i]
                // Non-object entries are dropped, so the list can be shorter than the array: three
                // entries with one string give two beans.
                if (opt !is JSONObject) {
                    DebugLog.i(TAG, "index $i no is JSONObject,skip current parse.")
                    continue
                }
                val itemData: WeatherDragonflyCardBean = WeatherDragonflyCardBean()
                itemData.parseJsonToBean(context, opt, true)
                // Items are parsed on their own, so shared card settings are copied from this
                // container after super.parseDataToBean has run.
                itemData.widgetCode = widgetCode
                itemData.defaultDensityDpi = defaultDensityDpi
                itemData.needShowRefreshItem = needShowRefreshItem
                itemData.hasBackgroundLocation = hasBackgroundLocation
                DebugLog.i(TAG, "index $i JSONObject:${opt}")
                dataList.add(itemData)
            }
        }
    }

    override fun parseEmptyDataToBean(context: Context, json: JSONObject) {
        super.parseEmptyDataToBean(context, json)
        DebugLog.i(TAG, "parseJsonToBean not city info, parse empty data")
        // 走到这里，代表没有城市信息
        // 直接给默认空数据
        dataList.clear()
        // A single placeholder keeps dataList non-empty for the no-city case.
        val itemBean = WeatherDragonflyCardBean()
        itemBean.parseEmptyDataToBean(context, json)
        dataList.add(itemBean)
    }
}
