/*
 * Robolectric tests for the timer card. The card is built through a CardHost with one saved timer
 * and an optional running state, shown, and then driven by clicks and by advancing the main
 * looper's clock. Results are read from the card's views, from the provider calls the host
 * records, and from TimerModel, which is read as a singleton and not through the card. The
 * assertions expect status 1 while counting, 2 after the start button in the list test, and 0 once
 * a countdown ends. DataModel.dataParse is also tested directly against the age of a saved time
 * stamp.
 */
package com.oplus.dragonfly

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dialclock.ClockCards.card
import com.oplus.dialclock.ClockCards.clockApp
import com.oplus.dialclock.R
import com.oplus.dragonfly.timer.model.DataModel
import com.oplus.dragonfly.timer.model.TimerModel
import com.oplus.dragonfly.timer.view.OplusTimePickerCustomClock
import com.oplus.smartengine.host.CardHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DragonflyCardTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host, which timerCard
     * loads before use.
     */
    private val host = CardHost()

    private fun timerCard(cardId: String, state: () -> String = { "" }): View {
        host.load()
        clockApp(host)
        val json = card("DragonflyModel", "timer", "match_parent", "320dp",
            """"key_theme_color":-16744448,"key_timer_list":"[{\"mName\":\"Tea\",\"mTime\":180000,\"mTimePosition\":0}]"${state()}""")
        return host.send(cardId, json).first!!.also { host.show(it) }
    }

    /**
     * The running state starts with a comma so that it can follow the timer list field. It stamps
     * the real current time and sets a 60 s total with currentMs still to go.
     */
    private fun running(currentMs: Long) =
        ""","key_time_stamp":${System.currentTimeMillis()},"key_status":1,"key_current_time":$currentMs,""" +
            """"key_total_time":60000,"key_name":"Tea""""

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Moves the main looper's clock forward by ms and runs every task due in that span. The
     * countdown only advances through this.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun runningTimerCountsDownAndSyncsTheClockWhenHidden() {
        val view = timerCard("timer-run") { running(60000) }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.data_cl).visibility)
        assertEquals("Tea", view.text(R.id.timer_name))
        advance(2000)
        // The four digit views join into minutes then seconds. After 2 s of looper time from 60 s,
        // they read 00:59.
        assertEquals("0059", view.text(R.id.minute_start_tv) + view.text(R.id.minute_end_tv) +
            view.text(R.id.second_start_tv) + view.text(R.id.second_end_tv))
        host.api.onInVisible(view)
        host.idle()
        val sync = host.providerCalls.single()
        assertTrue(sync, sync.contains("dragonfly_timer") && sync.contains("action_status=0") &&
            sync.contains("timer_status=1"))
        val left = Regex("timer_current_time=(\\d+)").find(sync)!!.groupValues[1].toLong()
        // The remainder is checked against a band because the stamp is real time while the
        // countdown moved by 2 s of looper time. The band allows about 58000 ms with up to a
        // second of slack.
        assertTrue(sync, left in 57000..58000)
    }

    @Test
    fun countdownEndTellsTheClockAndReturnsToTheList() {
        val view = timerCard("timer-end") { running(1500) }
        // 1600 ms passes the 1500 ms that were left, so the end call is the only provider call so
        // far.
        advance(1600)
        val end = host.providerCalls.single()
        assertTrue(end, end.contains("action_status=1") && end.contains("timer_total_time=60000"))
        // The card returns to the list only after a further 400 ms.
        advance(400)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.timer_rv).visibility)
        assertEquals(0, TimerModel.mStatus)
    }

    @Test
    fun listRowsAndPickerStartCountdowns() {
        val view = timerCard("timer-list")
        val list = view.findViewById<RecyclerView>(R.id.timer_rv)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals("header, saved timer, footer", 3, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Tea", view.text(R.id.timer_name))
        assertEquals(180000L, TimerModel.mTotalTime)
        view.findViewById<View>(R.id.start_iv).performClick()
        // The row tap has already loaded the timer. The start button then leaves status 2, the
        // value the assertion message calls paused.
        assertEquals("paused", 2, TimerModel.mStatus)
        view.findViewById<View>(R.id.reset_iv).performClick()
        assertEquals(View.VISIBLE, list.visibility)

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val picker = view.findViewById<OplusTimePickerCustomClock>(R.id.timer_num_picker)
        assertEquals(View.VISIBLE, picker.visibility)
        // 90 on the picker becomes a total of 90000 ms, so the picker counts in seconds.
        picker.time = 90
        view.findViewById<View>(R.id.start_iv).performClick()
        assertEquals(1, TimerModel.mStatus)
        assertEquals(90000L, TimerModel.mTotalTime)
    }

    @Test
    fun savedStateCountsOnlyWhenFresh() {
        val app = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // A stamp one second old keeps the saved status 2 and its 5000 ms. A stamp six seconds
        // old, one second in the future, or missing resets both to 0.
        for ((stamp, status) in listOf(now - 1000 to 2, now - 6000 to 0, now + 1000 to 0, null to 0)) {
            val model = DataModel(app)
            val json = JSONObject("""{"key_status":2,"key_current_time":5000,"key_theme_color":-1}""")
            stamp?.let { json.put("key_time_stamp", it) }
            model.dataParse(app, json)
            assertEquals("stamp $stamp", status, model.mStatus)
            assertEquals(if (status == 2) 5000L else 0L, model.mCurrentTime)
            assertEquals("the theme colour is taken either way", -1, model.mThemeColor)
        }
    }
}
