/*
 * Shows each weather card through WeatherApp.show and checks what a launcher would see: texts,
 * visibilities, list adapters and sizes, backgrounds, started activities and weather-effect
 * parameters. show installs the app, registers its guide and main activities, loads the host and
 * settles the looper, so a test can read the laid-out view straight away. After a click or a
 * swipe, the tests call settle again before checking the result. The companion swipe helper is
 * also used by WeatherQuickCardRulesTest.
 */
package com.oplus.weather.quickcard

import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.oplus.smartengine.host.CardHost
import com.oplus.weathereffect.AdditionInfo
import com.oplus.weathereffect.WeatherTextureView
import com.oplus.weathereffect.WindLevel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each of the six weather cards, sent as card JSON through the engine and shown as a launcher shows it. */
@RunWith(RobolectricTestRunner::class)
class WeatherQuickCardsTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh host.
     */
    private val host = CardHost()

    /**
     * Reads a TextView's text by id under the receiver, which can be the root or a list row.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun smallCardShowsWarningInItsColourAndRefreshStartsLocationGuide() {
        val root = WeatherApp.show(host, "small.json", "weather-small-1")
        assertEquals("Shenzhen", root.text(R.id.weather_city_name))
        assertEquals("26", root.text(R.id.city_weather_temp))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.rl_has_warn_container).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.rl_no_warn_container).visibility)
        // On this card, type and temperature range are joined with two spaces.
        assertEquals("Cloudy  30° / 22°", root.text(R.id.tv_weather_type_temp))
        val warn = root.findViewById<TextView>(R.id.tv_weather_warn)
        assertEquals("Rainstorm", warn.text.toString())
        // An opaque ARGB colour from the JSON is a negative int and is used as given.
        assertEquals(-1421312, (warn.background as GradientDrawable).color!!.defaultColor)

        val refresh = root.findViewById<View>(R.id.iv_warn_refresh)
        assertEquals(View.VISIBLE, refresh.visibility)
        // The click goes to the hot-spot frame, while the visibility and rotation checks are on
        // the refresh icon.
        root.findViewById<View>(R.id.fl_refresh_hot_spot).performClick()
        // nextStartedActivity returns the intent the card started on the application. The guide
        // action resolves because WeatherApp registered a matching filter for it.
        val started = shadowOf(host.app).nextStartedActivity
        assertEquals(WeatherApp.ACTION_GUIDE, started.action)
        assertEquals(WeatherApp.PACKAGE, started.`package`)
        assertEquals("2&0&0", started.getStringExtra("key_widget_code"))
        WeatherApp.settle(host, root)
        // After settling, the refresh icon has turned a full circle, 360 degrees.
        assertEquals(360f, refresh.rotation)
    }

    @Test
    fun middleCardShowsHourlyRowInEqualColumns() {
        val root = WeatherApp.show(host, "middle.json", "weather-middle-1")
        assertEquals("Cloudy", root.text(R.id.tv_weather_type))
        val hours = root.findViewById<RecyclerView>(R.id.rv_hour_weather)
        assertEquals(6, hours.adapter!!.itemCount)
        // Six adapter items and six child views: the row shows every hour without scrolling.
        assertEquals(6, hours.childCount)
        assertEquals("10:00", hours.getChildAt(0).text(R.id.tv_hourly))
        assertEquals("28°", hours.getChildAt(5).text(R.id.tv_hour_temp))
        // Each column is the list width divided by 6 with integer division, so a 600 px list gives
        // 100 px columns.
        assertEquals(hours.width / 6, hours.getChildAt(3).width)
    }

    @Test
    fun bigCardShowsDayListSkippingEntriesThatAreNotObjects() {
        val root = WeatherApp.show(host, "big.json", "weather-big-1")
        val days = root.findViewById<RecyclerView>(R.id.rv_day_weather)
        // The example's day list includes an entry that is not an object; only the four object
        // entries become rows.
        assertEquals(4, days.adapter!!.itemCount)
        val wednesday = days.getChildAt(2)
        assertEquals("Wed", wednesday.text(R.id.tv_day_date))
        assertEquals("06/03", wednesday.text(R.id.tv_day_date_month_and_day))
        assertEquals("27°/21°", wednesday.text(R.id.tv_day_temp))
        assertEquals(View.GONE, wednesday.findViewById<View>(R.id.tv_day_weather_type).visibility)
        // The big card fills the six-hour row as well as the day list.
        assertEquals(6, root.findViewById<RecyclerView>(R.id.rv_hour_weather).adapter!!.itemCount)
    }

    @Test
    fun seedlingOneToTwoShowsRainfallFirstOnAFlatBackground() {
        val root = WeatherApp.show(host, "seedling_one2two.json", "weather-one2two-1")
        assertEquals("Rain in 20 minutes", root.text(R.id.weather_name_or_warn_tips))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_weather_type_temp).visibility)
        // Here type and temperature are joined with a single space.
        assertEquals("Cloudy 26°", root.text(R.id.tv_weather_type_temp))
        assertEquals("Shenzhen", root.text(R.id.city_weather_city))
        val flat = ContextCompat.getColor(host.app, R.color.weather_quick_card_one_to_two_background_color)
        // The engine gives the card's root view (main) the card's DSL id.
        val colors = ((root as ViewGroup).getChildAt(0).background as GradientDrawable).colors!!
        // Both gradient colours are the flat background colour, so the gradient draws as one
        // colour.
        assertEquals(listOf(flat, flat), colors.toList())
    }

    @Test
    fun seedlingTwoToTwoShowsTypeRangeAndDressAdviceWithTheDayIcon() {
        val root = WeatherApp.show(host, "seedling_two2two.json", "weather-two2two-1")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_weather_normal_info).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_weather_remind_info).visibility)
        assertEquals("Sunny 30° / 22°", root.text(R.id.tv_weather_type_normal))
        assertEquals("Light clothes are fine today", root.text(R.id.tv_normal_info))
        // The anim view's tag holds the raw resource chosen for it, here the day icon for sunny.
        assertEquals(R.raw.weather_quick_card_sun_day, root.findViewById<View>(R.id.city_weather_type_anim_view).tag)
    }

    @Test
    fun dragonflyCardSwipesToTheNextCityAndItsWeatherEffect() {
        val root = WeatherApp.show(host, "dragonfly.json", "weather-dragonfly-1")
        assertEquals("Shenzhen", root.text(R.id.weather_city_name))
        assertEquals("Mon 30° / 22°", root.text(R.id.tv_weather_max_min_temp))
        val effect = root.findViewById<WeatherTextureView>(R.id.backgroundView)
        assertEquals(View.VISIBLE, effect.visibility)
        // The target effect is 4 for the first city and 6 after the swipe, so the effect follows
        // the city shown.
        assertEquals(4, effect.mParams.mTargetEffect)
        val info = effect.mParams.mTargetInfo
        assertEquals(WindLevel.MIDDLE, info.windLevel)
        assertEquals(AdditionInfo.WindDirection.RIGHTWIND, info.windDirection)
        assertEquals(360, info.timeInfo.sunriseTime)

        // The swipe goes to the effect view, and settle lets the switch finish before the new city
        // is read.
        swipe(effect, -100f)
        WeatherApp.settle(host, root)
        assertEquals("Beijing", root.text(R.id.weather_city_name))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_warn_container).visibility)
        assertEquals("Rainstorm", root.text(R.id.tv_warn_info))
        assertEquals(6, effect.mParams.mTargetEffect)
        val indicator = root.findViewById<ViewGroup>(R.id.weather_city_indicator)
        assertEquals(View.VISIBLE, indicator.visibility)
        // The indicator's first child is the dot column, with one dot for each of the three
        // cities.
        assertEquals(3, (indicator.getChildAt(0) as ViewGroup).childCount)
    }

    companion object {
        /** A vertical drag on the view: a negative distance moves up, to the next city. */
        fun swipe(view: View, dy: Float) {
            // All three events share one down time. The move and up events come 50 and 80 ms later
            // at the same x and at y 300 + dy, so a dy of -100 ends at y 200.
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 300f + dy, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100f, 300f + dy, 0))
        }
    }
}
