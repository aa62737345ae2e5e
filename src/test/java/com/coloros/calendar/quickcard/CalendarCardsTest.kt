/*
 * Robolectric tests that drive calendar cards through a CardHost: each card is built from JSON
 * fields and shown, then its views, list rows, timed paging and tap intents are checked against
 * the card data. calendarCard loads the host before every send, so every card comes from a loaded
 * host. advance moves the main looper's fake clock, so paging runs without real waiting. Taps are
 * caught by the host API's start-activity hook and collected in a list. The last two tests call
 * the row adapter and the fixed-density context directly, with no host.
 */
package com.coloros.calendar.quickcard

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.calendar.quickcard.adapter.CardAdapter
import com.coloros.calendar.quickcard.base.CardItemBean
import com.coloros.calendar.quickcard.base.WrapperContext
import com.coloros.calendar.quickcard.view.curSelectedPage
import com.oplus.dialclock.ClockCards.card
import com.oplus.smartengine.host.CardHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CalendarCardsTest {

    /**
     * Robolectric's application, used to build the adapter and its parent view and to read colors
     * for comparison.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test, so each test gets its own host.
     */
    private val host = CardHost()

    /**
     * Wraps the fields in card JSON with the given type, full width and a 240dp height, sends it
     * and shows the resulting view. The !! fails the test at once if the host returns no view.
     */
    private fun calendarCard(cardId: String, type: String, fields: String): View {
        host.load()
        return host.send(cardId, card(type, cardId, "match_parent", "240dp", fields)).first!!.also { host.show(it) }
    }

    /**
     * Idles the main looper for ms of fake time, so a call of 3500 runs every posted callback due
     * within the next 3.5 s.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun dayCardListsEventsAndHandsTheTappedOneToTheHost() {
        // Collects the intents the host is asked to start, in tap order.
        val opened = ArrayList<Intent>()
        // Three rows: a timed event with id 5 and start 100, an all-day entry, and an item of type
        // 3 with no id. Here key_info_list is a real JSON array, unlike the small-card tests,
        // where it is a string holding an escaped array.
        val view = calendarCard("day-card", "calendarCustomMiddleCardView",
            """"key_info_date":"12","key_info_week":"Tue","key_info_no_event":"No events","key_info_list":[""" +
                """{"title":"Review","timeTitle":"10:00-11:00","itemType":2,"eventState":1,"startTime":100,""" +
                """"endTime":200,"eventId":5,"isLocal":true},{"title":"Holiday","itemType":1,"eventId":-1},""" +
                """{"title":"Buy milk","itemType":3}]""")
        // The hook is set before any tap, so both clicks below are recorded.
        host.api.interceptStartActivity { _, intents, _ -> opened.addAll(intents) }
        assertEquals("12", view.findViewById<TextView>(R.id.card_middle_date).text)
        val list = view.findViewById<RecyclerView>(R.id.card_middle_rcy)
        // All three rows are kept, including the all-day and type-3 rows.
        assertEquals(3, list.adapter!!.itemCount)

        // Tapping row 0 and then row 2 puts the event's intent at opened[0] and the type-3 row's
        // at opened[1].
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The event row opens by its eventId and carries its startTime as beginTime and the card
        // id as its source.
        assertEquals("content://com.coloros.calendar/events/5", opened[0].dataString)
        assertEquals(100L, opened[0].getLongExtra("beginTime", 0))
        assertEquals("day-card", opened[0].getStringExtra("page_params_from"))
        // The type-3 row opens a view by action rather than by a data URI.
        assertEquals("oplus.intent.calendar.ALL_IN_ONE_VIEW", opened[1].action)
    }

    @Test
    fun dayCardUpdateWithoutAListShowsTheNoEventMessage() {
        // The first send lists one event, so the second send must replace that state rather than
        // keep it.
        val view = calendarCard("day-empty", "calendarCustomMiddleCardView",
            """"key_info_date":"12","key_info_no_event":"No events","key_info_list":[{"title":"Review","itemType":2}]""")
        // Passing the existing view rebinds it in place; these fields leave out key_info_list.
        host.send("day-empty", card("calendarCustomMiddleCardView", "day-empty", "match_parent", "240dp",
            """"key_info_date":"13","key_info_no_event":"No events""""), view)
        // Lets the host finish the rebind before the views are read.
        host.idle()
        assertEquals("13", view.findViewById<TextView>(R.id.card_middle_date).text)
        // With no list in the update, the no-event view shows instead of the earlier row.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.no_event).visibility)
    }

    @Test
    fun nextCardShowsTheFirstTimedEventAndHandsItToTheHost() {
        // key_info_list is a JSON string holding an escaped array, so the card must parse it. Of
        // three entries, only Dentist is expected to become a row: the all-day Holiday and Gym,
        // which has no timeTitle, are left out.
        val view = calendarCard("next-card", "calendarCustomSmallCardView",
            """"key_info_date":"Tomorrow","key_info_no_event":"No events","key_info_list":"[{\"title\":\"Holiday\",""" +
                """\"itemType\":1,\"eventId\":-1},{\"title\":\"Dentist\",\"timeTitle\":\"09:00\",\"itemType\":2,""" +
                """\"location\":\"Main St\",\"eventId\":9,\"isLocal\":false},{\"title\":\"Gym\",\"itemType\":2}]"""")
        val opened = ArrayList<Intent>()
        host.api.interceptStartActivity { _, intents, _ -> opened.addAll(intents) }
        val list = view.findViewById<RecyclerView>(R.id.card_small_rcy)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row time joins key_info_date and timeTitle with a space.
        assertEquals("Tomorrow 09:00", row.findViewById<TextView>(R.id.card_item_time).text)
        row.performClick()
        // With isLocal false, the event URI uses a different authority from the isLocal true event
        // in the first test.
        assertEquals("content://com.android.calendar/events/9", opened.single().dataString)
    }

    @Test
    fun nextCardPagesThroughAllDayEventsAndStops() {
        // Three all-day entries and an empty date; the small card shows one entry per page and
        // turns pages on a timer.
        val view = calendarCard("paging-card", "calendarCustomSmallCardView",
            """"key_info_date":"","key_info_no_event":"No events","key_info_list":"[{\"title\":\"A\",\"itemType\":1},""" +
                """{\"title\":\"B\",\"itemType\":1},{\"title\":\"C\",\"itemType\":1}]"""")
        val list = view.findViewById<RecyclerView>(R.id.card_small_rcy)
        // Paging starts at page 0 before any time passes.
        assertEquals(0, list.curSelectedPage())
        // 3500 ms of fake time reaches page 1, and a further 3000 ms reaches page 2.
        advance(3500)
        assertEquals(1, list.curSelectedPage())
        advance(3000)
        assertEquals(2, list.curSelectedPage())
        // Nine more seconds must leave it on the last page, so paging stops there instead of
        // wrapping back to 0.
        advance(9000)
        assertEquals("no wrap-around", 2, list.curSelectedPage())

        // An empty list hides the list view and shows the key_info_no_event text in its place.
        val empty = calendarCard("empty-card", "calendarCustomSmallCardView",
            """"key_info_date":"","key_info_no_event":"No events","key_info_list":"[]"""")
        assertEquals(View.GONE, empty.findViewById<View>(R.id.card_small_rcy).visibility)
        assertEquals("No events", empty.findViewById<TextView>(R.id.no_event).text)
    }

    @Test
    fun eventRowsFollowTypeAndState() {
        // The adapter is built directly with a no-op click callback, so rows are checked without a
        // host.
        val adapter = CardAdapter(app) { _, _ -> }
        // Five beans: an ongoing timed event, an upcoming timed event, an all-day event, a type-3
        // item and a bean with no itemType.
        adapter.dataList = mutableListOf(CardItemBean(title = "Now", itemType = 2, eventState = 1, colorValue = -65536),
            CardItemBean(title = "Later", itemType = 2, eventState = 0, colorValue = -16776961),
            CardItemBean(title = "All day", itemType = 1), CardItemBean(title = "Todo", itemType = 3),
            CardItemBean(title = "Untyped"))
        val parent = FrameLayout(app)
        // Creates and binds each row the way RecyclerView would, using the adapter's own view type
        // for each position.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }
        }
        val white = app.getColor(R.color.event_text_color_white)
        // eventState 1 is expected to give white title text and a visible line bar in place of the
        // dot.
        val ongoing = rows[0].itemView
        assertEquals(white, ongoing.findViewById<TextView>(R.id.card_item_title).currentTextColor)
        assertEquals(View.VISIBLE, ongoing.findViewById<View>(R.id.card_item_line_view).visibility)
        assertEquals(View.GONE, ongoing.findViewById<View>(R.id.card_item_circle).visibility)
        // The line bar's background takes the bean's colorValue unchanged.
        assertEquals(-65536, (ongoing.findViewById<View>(R.id.card_item_line_view).background as ColorDrawable).color)
        val later = rows[1].itemView
        // eventState 0 keeps the normal title color and hides the line.
        assertEquals(app.getColor(R.color.event_title_color), later.findViewById<TextView>(R.id.card_item_title).currentTextColor)
        assertEquals(View.GONE, later.findViewById<View>(R.id.card_item_line_view).visibility)
        assertTrue(rows[2] is CardAdapter.AllDayEventViewHolder)
        assertEquals("no ongoing state, no dot", View.GONE, rows[2].itemView.findViewById<View>(R.id.card_item_circle).visibility)
        assertTrue(rows[3] is CardAdapter.TodoViewHolder)
        assertTrue("no type shows as all-day", rows[4] is CardAdapter.AllDayEventViewHolder)
    }

    @Test
    fun fixedDensityContextLeavesTheHostAlone() {
        val hostDensity = app.resources.configuration.densityDpi
        // Wraps the application with a fixed density of 480 dpi.
        val wrapped = WrapperContext(app, 480)
        assertEquals(480, wrapped.resources.configuration.densityDpi)
        // Read twice, so the value must hold on repeated calls and not only the first.
        assertEquals("every call", 480, wrapped.resources.configuration.densityDpi)
        // The wrapper must leave the application's own configuration unchanged.
        assertEquals(hostDensity, app.resources.configuration.densityDpi)
    }
}
