/*
 * Robolectric tests for the dial clock cards. City and world clock cards go through a CardHost as
 * load, send and show, and their views are then searched with find and their drawing read through
 * DrawRecorder. The dial views and DialClockViewModel's time and day/night helpers are also driven
 * directly: a DialClockModel is attached with setData, its fields are set afterwards, and a draw
 * is recorded at 400 px. Within a test, the installed clock package changes what getDialVersion
 * returns, and one test changes the JVM default time zone and restores it.
 */
package com.oplus.dialclock

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dialclock.ClockCards.card
import com.oplus.dialclock.ClockCards.clockApp
import com.oplus.dialclock.ClockCards.draw
import com.oplus.dialclock.model.DialClockModel
import com.oplus.dialclock.util.ClockUtil
import com.oplus.dialclock.view.DialAddView
import com.oplus.dialclock.view.DialClockView
import com.oplus.dialclock.view.DialClockView13
import com.oplus.dialclock.view.DialClockView14
import com.oplus.dialclock.view.DialView14
import com.oplus.dialclock.viewmodel.DialClockViewModel
import com.oplus.smartengine.host.CardHost
import com.oplus.smartengine.host.DrawRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
class DialClockCardsTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers a package under the clock's name with the given versionName. The version test
     * calls this once per version and expects getDialVersion to follow the latest one.
     */
    private fun installClock(version: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.coloros.alarmclock"
        versionName = version
        applicationInfo = ApplicationInfo().apply { packageName = "com.coloros.alarmclock" }
    })

    /**
     * Depth-first search that returns the receiver itself if it matches, else the first match
     * among its children in child order, or null.
     */
    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    /**
     * Shared by two tests. The draw checks look for Color.GREEN, the value carried here as
     * theme_color, so a match shows that the theme reached the second hand.
     */
    private val cityCard = card("DialClockModel", "city", "160dp", "160dp",
        """"cityName":"London","timeZone":"Europe/London","timeZoneOffsetTime":"-8h","theme_color":-16711936""")

    @Test
    fun cityClockCardDrawsTheCityDial() {
        val host = CardHost().apply { load() }
        val (view, code) = host.send("dial-city", cityCard)
        host.show(view!!)
        assertEquals(0, code)
        assertTrue(view.find(DialClockView::class.java) != null)
        assertTrue("second hand in the theme colour", DrawRecorder.record(view).lines.any { it.color == Color.GREEN })
    }

    @Test
    fun clockAppVersionPicksTheDial() {
        assertEquals(12, ClockUtil.getDialVersion(app))
        // The pairs mark the boundaries the test expects: 13.0.3 still gives 12 and 13.0.4 gives
        // 13, while 14.5 stays at 13 and both 15.0 and 14.5.0_1 give 14. Each version string is
        // the assertion message, so a failure names it.
        for ((version, dial) in listOf("13.0.3" to 12, "13.0.4" to 13, "14.5" to 13, "15.0" to 14, "14.5.0_1" to 14)) {
            installClock(version)
            assertEquals(version, dial, ClockUtil.getDialVersion(app))
        }
        val host = CardHost().apply { load() }
        val (view, _) = host.send("dial-city-14", cityCard)
        host.show(view!!)
        assertTrue(view.find(DialClockView14::class.java) != null)
        assertTrue("second hand in the theme colour", DrawRecorder.record(view).lines.any { it.color == Color.GREEN })
    }

    @Test
    fun worldClockCardListsCitiesAndOpensTheClockApp() {
        val host = CardHost().apply { load() }
        clockApp(host)
        // The third city lacks its colour: the list stops there.
        val cities = """[{\"mCityName\":\"Tokyo\",\"mTimeZone\":\"Asia/Tokyo\",\"mTimeZoneOffsetTime\":\"+1h\",""" +
            """\"mChangeValue\":\"\",\"mThemeColor\":-16711936},{\"mCityName\":\"Paris\",\"mTimeZone\":""" +
            """\"Europe/Paris\",\"mTimeZoneOffsetTime\":\"-7h\",\"mChangeValue\":\"\",\"mThemeColor\":-65536},""" +
            """{\"mCityName\":\"Lima\",\"mTimeZone\":\"America/Lima\",\"mTimeZoneOffsetTime\":\"-13h\",\"mChangeValue\":\"\"}]"""
        val (view, _) = host.send("dial-world", card("DialWorldClockModel", "world", "match_parent", "wrap_content",
            """"dial_list":"$cities""""))
        host.show(view!!)
        val list = view.find(RecyclerView::class.java)!!
        assertEquals("two cities and the add cell", 3, list.adapter!!.itemCount)

        // Turns the first city cell's window position into the card's own coordinates and steps 20
        // px inside it. The touch is dispatched from the card root, not from the cell.
        val city = IntArray(2).also { list.getChildAt(0).getLocationInWindow(it) }
        val card = IntArray(2).also { view.getLocationInWindow(it) }
        val x = city[0] - card[0] + 20f
        val y = city[1] - card[1] + 20f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        host.idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals("com.oplus.alarmclock.AlarmClock", started.action)
        assertEquals(1, started.getIntExtra("clock_tab_index", -1))

        list.getChildAt(2).find(DialAddView::class.java)!!.performClick()
        // single() also fails if the city tap made a provider call, so this checks that the add
        // cell's call is the only one recorded.
        assertTrue(host.providerCalls.single().contains("jump_to_addcity"))
    }

    @Test
    fun handsPointAtTheModelTime() {
        for (dial in listOf(DialClockView14(app, null), DialClockView(app, null))) {
            val model = DialClockModel()
            // The when smart-casts each dial so that its own class's setData is called. The list's
            // element type is only the two classes' common supertype.
            when (dial) {
                is DialClockView14 -> dial.setData(model)
                is DialClockView -> dial.setData(model)
            }
            // The time is written after setData, so the checks pass only if the dial reads the
            // model it was given when it draws.
            model.mHour = 3
            model.mMinute = 0
            model.mSecond = 45
            val canvas = DrawRecorder.record(dial, 400)
            // The probe points sit around (200, 200). The hour hand reaches 36 px right of it and
            // the minute hand 36 px above. The second hand reaches 80 px to the left, because 45
            // seconds is three quarters of a turn.
            assertTrue("hour hand at three", canvas.lineAt(236f, 200f))
            assertTrue("minute hand at twelve", canvas.lineAt(200f, 164f))
            assertTrue("second hand at nine", canvas.lineAt(120f, 200f, Color.GREEN))
        }
    }

    @Test
    fun minuteHandTakesTheMinuteColour() {
        val dial = DialClockView(app, null)
        val model = DialClockModel()
        dial.setData(model)
        model.mHour = 3
        model.mMinute = 0
        val canvas = DrawRecorder.record(dial, 400)
        // Day or night palette, whichever the real time picked in setData.
        val minute = listOf(R.color.dial_clock_minute_pointer_color, R.color.dial_clock_minute_pointer_color_night).map { app.getColor(it) }
        assertTrue("minute hand at twelve in its colour", minute.any { canvas.lineAt(200f, 164f, it) })
    }

    @Test
    fun cityTimeFollowsItsZone() {
        // The JVM default zone is global, so it is saved here and restored in finally whatever the
        // assertions do.
        val saved = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
            val tokyo = DialClockModel().apply { mTimeZone = "Asia/Tokyo" }
            val utc = DialClockModel().apply { mTimeZone = "UTC" }
            val device = DialClockModel().apply { mTimeZone = "" }
            listOf(tokyo, utc, device).forEach { DialClockViewModel.getCurrentTime(it) }
            assertEquals((utc.mHour + 9) % 24, tokyo.mHour)
            // Kolkata is 330 minutes ahead of UTC, so minutes of the day are compared mod 1440.
            // For example, UTC 20:45 is 1245, plus 330 gives 1575, which wraps to 135, that is
            // 02:15.
            assertEquals((utc.mHour * 60 + utc.mMinute + 330) % 1440, device.mHour * 60 + device.mMinute)
        } finally {
            TimeZone.setDefault(saved)
        }
        // These are the hours on either side of each switch: 5 and 18 count as dark, 6 and 17 as
        // light.
        for ((hour, dark) in listOf(5 to true, 6 to false, 17 to false, 18 to true)) {
            assertEquals("$hour:00", dark, DialClockViewModel.judgeShowDarkColor(DialClockModel().apply { mHour = hour }))
        }
    }

    @Test
    fun zeroSizeMeasureKeepsTheDialSize() {
        val once = DialClockView13(app, null)
        val again = DialClockView13(app, null)
        // Line lengths and widths give the dial's scale, whatever the time the hands show.
        fun sizes(canvas: DrawRecorder) = canvas.lines.map {
            val (x0, y0, x1, y1) = it.args
            // Lengths and widths are scaled by ten and rounded, so 123.456 becomes 1235. This
            // absorbs float noise but still catches a changed scale, and sorting by length makes
            // the draw order irrelevant.
            Math.round(hypot(x1 - x0, y1 - y0) * 10) to Math.round(it.width * 10)
        }.sortedBy { it.first }
        val expected = sizes(DrawRecorder.record(once, 400))
        DrawRecorder.record(again, 400)
        // The height is unspecified with size 0, which is the case that must not shrink the dial
        // drawn just before.
        again.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        again.layout(0, 0, 400, 400)
        assertTrue(expected.isNotEmpty())
        assertEquals(expected, sizes(DrawRecorder.record(again)))
    }

    @Test
    fun tickAfterTheFirstDialIsCollected() {
        // The shared timer hands its first observer weakly: null once that view is gone.
        DialView14(app, null).update(DialClockViewModel, null)
        // update gets a null argument, as the timer passes once its first observer is gone. The
        // view model must still answer normally afterwards, with 12:00 counted as light.
        assertFalse(DialClockViewModel.judgeShowDarkColor(DialClockModel().apply { mHour = 12 }))
    }
}
