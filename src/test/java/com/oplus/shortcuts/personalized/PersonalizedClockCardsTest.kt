/*
 * Checks the personalized clock cards in two ways. Whole cards are built with ClockCards.card and
 * sent through a freshly loaded CardHost. The clock model and views are also created directly.
 * Hand colours and positions come from DrawRecorder output. Text-colour parsing and 12/24-hour
 * hour text are checked on the objects themselves, the latter through reflection on a private
 * method.
 */
package com.oplus.shortcuts.personalized

import android.graphics.Color
import android.graphics.Paint
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.oplus.dialclock.ClockCards.card
import com.oplus.shortcuts.personalized.clock.AutoRefreshClockModel
import com.oplus.shortcuts.personalized.clock.dialclock.PersonalizedArtClock
import com.oplus.shortcuts.personalized.clock.dialclock.PersonalizedArtClockView
import com.oplus.shortcuts.personalized.clock.textclclock.PersonalizedDynamicClockView
import com.oplus.smartengine.host.CardHost
import com.oplus.smartengine.host.DrawRecorder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersonalizedClockCardsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call loads its own host, sends a 160dp square card whose extra JSON sets textColor,
     * shows the view and returns it; !! throws if the send gives no view.
     */
    private fun clockCard(cardId: String, type: String, textColor: String) =
        CardHost().run {
            load()
            send(cardId, card(type, "clock", "160dp", "160dp", """"textColor":"$textColor"""")).first!!.also { show(it) }
        }

    /**
     * True when any recorded line uses the given colour; the hands are looked for among the lines.
     */
    private fun drawsAHandIn(view: View, color: Int) = DrawRecorder.record(view).lines.any { it.color == color }

    @Test
    fun artClockCardDrawsHandsInTheTextColour() {
        // The Long literal 0xFF00C853 becomes the signed Int form Android uses for ARGB colours.
        assertTrue(drawsAHandIn(clockCard("art-clock", "personalizedArtClock", "#FF00C853"), 0xFF00C853.toInt()))
    }

    @Test
    fun conciseClockCardDrawsHandsInTheTextColour() {
        assertTrue(drawsAHandIn(clockCard("concise-clock", "personalizedConciseClock", "#FFD500F9"), 0xFFD500F9.toInt()))
    }

    @Test
    fun dynamicClockCardShowsTimeAndDate() {
        val view = clockCard("dynamic-clock", "personalizedDynamicClock", "#FF00897B")
        val minute = view.findViewById<TextView>(R.id.shortcut_text_clock_minute)
        assertEquals(0xFF00897B.toInt(), minute.currentTextColor)
        // The minute must match 00 to 59 and the hour two digits starting 0 to 2. The date must be
        // two digits, a space, three word characters, three spaces and three more word characters.
        assertTrue(minute.text.matches(Regex("[0-5][0-9]")))
        assertTrue(view.findViewById<TextView>(R.id.shortcut_text_clock_hour).text.matches(Regex("[0-2][0-9]")))
        assertTrue(view.findViewById<TextView>(R.id.shortcut_text_clock_date).text.matches(Regex("\\d\\d \\w{3} {3}\\w{3}")))
    }

    @Test
    fun textColourFallsBackToTheDefault() {
        // The art clock's pointer colour resource is the expected fallback.
        val default = app.getColor(R.color.shortcut_art_clock_pointer_color)
        // A #AARRGGBB string is used as given. The word "orange" and a missing key are both
        // expected to give the default.
        for ((json, color) in listOf("""{"textColor":"#FF00FF00"}""" to Color.GREEN,
            """{"textColor":"orange"}""" to default, "{}" to default)) {
            // The app context is set on the model before parsing.
            val clock = PersonalizedArtClock().apply { setMAppContext(app) }
            clock.customParseFromJson(app, JSONObject(json))
            assertEquals(json, color, clock.pointColor)
        }
    }

    @Test
    fun hourTextIn12And24HourMode() {
        // getPointerString is private, so it is looked up by reflection with (Int, Boolean)
        // parameters and made accessible.
        val hourText = PersonalizedDynamicClockView::class.java
            .getDeclaredMethod("getPointerString", Int::class.java, Boolean::class.java).apply { isAccessible = true }
        for ((mode, cases) in listOf("12" to listOf(0 to "12", 12 to "12", 15 to "03"), "24" to listOf(0 to "00", 15 to "15"))) {
            // The mode is written before each view is built, so each view is created under the
            // mode being tested.
            Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, mode)
            val view = PersonalizedDynamicClockView(app)
            // 12-hour mode turns 0 and 12 into 12 and 15 into 03; 24-hour mode turns 0 into 00.
            // The message names the hour and mode.
            for ((hour, text) in cases) assertEquals("$hour h, $mode-hour", text, hourText.invoke(view, hour, true).toString())
            // With false as the second argument, 5 reads 05 in both modes.
            assertEquals("05", hourText.invoke(view, 5, false).toString())
        }
    }

    @Test
    fun artClockHandsPointAtTheTime() {
        val view = PersonalizedArtClockView(app)
        view.setData(PersonalizedArtClock().apply { pointColor = Color.GREEN })
        // vm is private; the test reaches into it to fix the time the view draws.
        val time = PersonalizedArtClockView::class.java.getDeclaredField("vm").apply { isAccessible = true }
            .get(view) as AutoRefreshClockModel
        // 3:00:45 should put the hour hand at three and the second hand at nine (45 × 6 = 270
        // degrees from twelve).
        time.time.hour = 3
        time.time.minute = 0
        time.time.second = 45
        // On a 400 px dial centred at (200, 200): a green line's last point is its tip, a green circle's its centre.
        val green = DrawRecorder.record(view, 400).ops.filter { it.color == Color.GREEN }
        val tips = green.filter { it.name == "line" }.map { it.args.takeLast(2) }
        // The hour tip must lie right of centre (x > 250) and within 5 px of the centre line y =
        // 200.
        assertTrue("hour hand at three", tips.any { (x, y) -> x > 250 && y in 195f..205f })
        // The tip must be above y = 130 and between x 201 and 215, a little right of straight up.
        assertTrue("minute hand just past twelve", tips.any { (x, y) -> y < 130 && x in 201f..215f })
        assertTrue("second dot at nine", green.any {
            it.name == "circle" && it.style == Paint.Style.FILL && it.args[0] < 100 && it.args[1] in 195f..205f
        })
        assertTrue("nothing at six", green.flatMap { it.args.chunked(2) }.none { it[1] > 250 })
    }
}
