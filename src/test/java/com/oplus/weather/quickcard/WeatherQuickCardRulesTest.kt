/*
 * Tests the weather card rules one at a time against the Robolectric application context. The
 * rules covered are: the card type taken from a widget code, the animation picked for a weather
 * type, mode and period, placeholders for missing or malformed lists, the city indicator's
 * scrolling, and WrapperContext density. The last test shows the dragonfly card through
 * WeatherApp.show and switches city with the swipe helper from WeatherQuickCardsTest. It then
 * resends edited JSON to the same card id and root view, settling after each send.
 */
package com.oplus.weather.quickcard

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.oplus.smartengine.host.CardHost
import com.oplus.weather.quickcard.bean.WeatherBigCardBean
import com.oplus.weather.quickcard.bean.WeatherDragonflyMultiCardBean
import com.oplus.weather.quickcard.bean.WeatherMiddleCardBean
import com.oplus.weather.quickcard.card.WrapperContext
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.utils.WeatherCardUtils.getCardType
import com.oplus.weather.quickcard.widget.VerticaIndicator
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The rules the weather cards rest on: widget codes, icon choice, placeholders, density and city switching. */
@RunWith(RobolectricTestRunner::class)
class WeatherQuickCardRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun widgetCodeGivesTheCardType() {
        // The type is the part before the first "&". An empty leading part or an empty string
        // gives 0.
        assertEquals(777770015, "777770015&3&0".getCardType())
        assertEquals(0, "&1&0".getCardType())
        assertEquals(0, "".getCardType())
        assertTrue(WeatherCardUtils.isMultiCityCard("777770015&3&0".getCardType()))
        assertTrue(WeatherCardUtils.isSeedlingCard("222220088&5&0".getCardType()))
        // "2&0&0" gives type 2, which is not a seedling type.
        assertFalse(WeatherCardUtils.isSeedlingCard("2&0&0".getCardType()))
    }

    @Test
    fun iconFollowsTypeNightModeAndPeriod() {
        assertEquals(R.raw.weather_quick_card_snow, WeatherCardUtils.getWeatherTypeAnim(11, false, 1))
        assertEquals(R.raw.weather_quick_card_snow_night, WeatherCardUtils.getWeatherTypeAnim(11, true, 1))
        // The night period (259) turns sunny and cloudy into their night icons, whatever the mode.
        assertEquals(R.raw.weather_quick_card_sun_day_night, WeatherCardUtils.getWeatherTypeAnim(1, false, 259))
        assertEquals(R.raw.weather_quick_card_cloudy_night, WeatherCardUtils.getWeatherTypeAnim(4, false, 259))
        // Rain keeps its day icon in the night period.
        assertEquals(R.raw.weather_quick_card_rain, WeatherCardUtils.getWeatherTypeAnim(6, false, 259))
        // An unknown type (-1) falls back to the cloudy icon.
        assertEquals(R.raw.weather_quick_card_cloudy, WeatherCardUtils.getWeatherTypeAnim(-1, false, 0))
    }

    @Test
    fun missingOrMalformedListsGivePlaceholders() {
        // KEY_HOUR_WEATHER is a string, not an array, so the lists are filled with placeholders.
        val city = JSONObject("""{"display_code":0,"has_city_info":true,"KEY_HOUR_WEATHER":"not a list"}""")
        val middle = WeatherMiddleCardBean().apply { parseJsonToBean(context, city) }
        // The middle card gets six hourly placeholders and the big card five daily ones. Each
        // shows "--", and the days are marked as having no data.
        assertEquals(6, middle.hourWeather.size)
        assertEquals("--", middle.hourWeather[0].hour)

        val big = WeatherBigCardBean().apply { parseJsonToBean(context, city) }
        assertEquals(5, big.dayWeather.size)
        assertEquals("--", big.dayWeather[4].dayDesc)
        assertFalse(big.dayWeather[4].hasData)

        val multi = WeatherDragonflyMultiCardBean().apply {
            parseJsonToBean(context, JSONObject("""{"display_code":0,"has_city_info":true,
                "key_dragonfly_multi_city_weather_data":[{"city_name":"A"},7]}"""))
        }
        // The second list entry (7) is not an object and is dropped, leaving one city. That city's
        // hourly list is padded to four placeholders.
        assertEquals(1, multi.dataList.size)
        assertEquals(4, multi.dataList[0].hourWeather.size)

        // No data (display_code 1): one placeholder city that asks for authority.
        val empty = WeatherDragonflyMultiCardBean().apply {
            parseJsonToBean(context, JSONObject("""{"display_code":1,"city_authority_required":true}"""))
        }
        assertEquals("--", empty.dataList.single().cityWeatherTemp)
        assertTrue(empty.dataList.single().isAuthorityRequired)
    }

    @Test
    fun cityIndicatorShowsTheLastDotsAndResetsWhenAllFit() {
        val indicator = LayoutInflater.from(context).inflate(R.layout.weather_quick_card_dragonfly_main, null)
            .findViewById<VerticaIndicator>(R.id.weather_city_indicator)
        indicator.setDotsCount(10)
        val column = indicator.getChildAt(0)
        // With ten dots, one step is a tenth of the column's height.
        val step = column.layoutParams.height / 10f
        // Current 6 and current 9 both show dots 5 to 9.
        indicator.setCurrentPosition(6)
        // Dots 5 to 9 are five dots, so scrolling stops once the last dot is in view, and
        // positions 6 and 9 both shift the column up by five steps.
        assertEquals(-5 * step, column.translationY, 0f)
        indicator.setCurrentPosition(9)
        assertEquals(-5 * step, column.translationY, 0f)
        // Three cities fit in the window, so the column is not scrolled.
        indicator.setDotsCount(3)
        assertEquals(0f, column.translationY, 0f)
    }

    @Test
    fun wrapperContextScalesOnlyTheCardsResources() {
        val hostDpi = context.resources.configuration.densityDpi
        // The wrapper is given a density 136 dpi above the host's.
        val wrapped = WrapperContext(context, hostDpi + 136)
        assertEquals(hostDpi + 136, wrapped.resources.configuration.densityDpi)
        // Reading it a second time checks that a fresh resources access still returns the wrapped
        // density.
        assertEquals(hostDpi + 136, wrapped.resources.configuration.densityDpi)
        // The application's own configuration is left untouched by the wrapper.
        assertEquals(hostDpi, context.resources.configuration.densityDpi)
    }

    @Test
    fun dragonflyUpdateKeepsTheCitySwitchedTo() {
        val host = CardHost()
        val json = JSONObject(File("examples/weather/dragonfly.json").readText())
        val root = WeatherApp.show(host, "dragonfly.json", "weather-dragonfly-keep", json.toString())
        // An upward drag of 100 px moves from the first city to the next one.
        WeatherQuickCardsTest.swipe(root.findViewById(R.id.backgroundView), -100f)
        WeatherApp.settle(host, root)
        val name = root.findViewById<TextView>(R.id.weather_city_name)
        assertEquals("Beijing", name.text.toString())

        // Two refreshes, the second with the cities in another order: the card stays on Beijing.
        val card = json.getJSONArray("child").getJSONObject(0)
        val cities = card.getJSONArray("key_dragonfly_multi_city_weather_data")
        // The first resend changes only city_weather_type and keeps the city list as it was shown.
        card.put("city_weather_type", "refresh 1")
        host.send("weather-dragonfly-keep", json.toString(), root)
        WeatherApp.settle(host, root)
        // The list is rotated to entries 1, 2, 0, so Beijing moves from index 1 to index 0. The
        // card must follow the city, not its position in the list.
        card.put("key_dragonfly_multi_city_weather_data", JSONArray().put(cities[1]).put(cities[2]).put(cities[0]))
        host.send("weather-dragonfly-keep", json.toString(), root)
        WeatherApp.settle(host, root)
        assertEquals("Beijing", name.text.toString())
    }
}
