/*
 * Sends three phone-manager cards through a shared CardTestSupport and checks what they show. Each
 * test shows a card from its example JSON and may send a later payload to the same card id as a
 * refresh. It then lets the paused main looper run for the animation's length and reads TextViews
 * by resource id inside the DSL view that findViewId locates. The chart tests also draw the card,
 * which makes the chart compute its points, and compare those points with dimension resources.
 */
package com.oplus.phonemanager

import android.content.res.Resources
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.oplus.phonemanager.cardview.PowerUsageLineChart
import com.oplus.phonemanager.cardview.R
import com.oplus.smartengine.host.DrawRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The counting-number, storage and battery-chart cards, sent through the engine from their example JSON. */
@RunWith(RobolectricTestRunner::class)
class NumberAndChartCardsTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own loaded
     * host.
     */
    private val cards = CardTestSupport()

    /**
     * Returns the text as a plain String, so the assertions compare characters and ignore any
     * spans.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun numberAnimTextCountsToTheFreedSizeAndStoresIt() {
        val card = cards.show("num1", cards.example("number_anim_text"))
        val view = cards.find<View>(card, "tv_4")
        // The finish payload refreshes the view shown from the first payload (result code 1) and
        // starts the count.
        cards.update("num1", cards.example("number_anim_text_finish"), card)
        // 2600 ms lets the count run to its end on the main looper before the final text is read.
        cards.advance(2600)
        assertEquals("1.50", text(view, R.id.tv_value))
        assertEquals("GB", text(view, R.id.tv_unit))
        // 1610612736 bytes is 1.5 × 1024³, the same amount as the "1.50" GB text; the setting is
        // read back with 0 as the default when absent.
        assertEquals(1610612736L, Settings.System.getLong(card.context.contentResolver, "shared_cardview", 0))
    }

    @Test
    fun numberAnimBottomShowsTheTextOfItsTwoNumberIds() {
        val card = cards.show("bottom1", cards.example("number_anim_bottom"))
        assertEquals("35", text(cards.find(card, "tv_1"), R.id.tv_value))
        assertEquals("12.5", text(cards.find(card, "tv_6"), R.id.tv_value))
        // tv_2 is not one of the two number ids in this example, so its value text stays empty.
        assertEquals("", text(cards.find(card, "tv_2"), R.id.tv_value))
    }

    @Test
    fun storageCountsDownThenShowsTheCleanedSize() {
        val card = cards.show("storage1", cards.example("storage_anim"))
        val view = cards.find<View>(card, "storage_anim_finish")
        assertEquals("1.25", text(view, R.id.tv_value))
        // Before the clean payload only the size is on screen; the finish description is hidden
        // but keeps its space.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.tv_finish_des).visibility)
        cards.update("storage1", cards.example("storage_anim_clean"), card)
        // 1500 ms lets the countdown reach zero before the finish texts are read.
        cards.advance(1500)
        assertEquals("0.0", text(view, R.id.tv_value))
        assertEquals("Cleaned up", text(view, R.id.tv_animation_finish))
        assertEquals("1.25 GB of junk cleared", text(view, R.id.tv_finish_des))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_finish_des).visibility)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.tv_value).visibility)
    }

    @Test
    fun powerUsagePlacesEachLevelOnTheChart() {
        val card = cards.show("power1", cards.example("power_usage"))
        val chart = cards.find<PowerUsageLineChart>(card, "pm_power")
        cards.draw(card)
        val res: Resources = card.resources
        // mPointsMap is filled during draw and keyed by x position; the assertions take its entry
        // order as left to right.
        val points = chart.mPointsMap.entries.toList()
        // 13 levels give 12 equal gaps between the first and last x.
        assertEquals(13, points.size)
        val curveOffset = res.getDimension(R.dimen.usage_graph_curve_x_offset)
        // The rightmost x is the chart width less the right margin and the same curve offset that
        // the first point starts at.
        val right = chart.width - res.getDimension(R.dimen.usage_graph_margin_right_offset) - curveOffset
        assertEquals(curveOffset, points.first().key, 0.01f)
        assertEquals(right, points.last().key, 0.01f)
        // Equal steps between the points; level 50 sits halfway down the plot.
        assertEquals((right - curveOffset) / 12, points[1].key - points[0].key, 0.01f)
        val top = res.getDimension(R.dimen.dp_7)
        // The plot height leaves out the bottom margin, and the plot starts below a dp_7 top
        // inset, so the expected y adds that inset to half the height.
        val plot = chart.height - res.getDimension(R.dimen.usage_graph_margin_bottom)
        assertEquals(50, points.last().value.mLevel)
        assertEquals(top + plot / 2, points.last().value.mYLabel, 0.01f)
    }

    @Test
    fun powerUsageShowsTheSpanSuperscriptInsideTheChart() {
        // Every "level": 96 entry in the example becomes 40 before the card is shown.
        val card = cards.show("power2", cards.example("power_usage").replace("\"level\": 96", "\"level\": 40"))
        val chart = cards.find<PowerUsageLineChart>(card, "pm_power")
        cards.draw(card)
        // single fails unless exactly one recorded text op matches a range such as 10:00-12:00.
        val span = DrawRecorder.record(chart).ops
            .single { it.name == "text" && Regex("\\d\\d:\\d\\d-\\d\\d:\\d\\d").matches(it.text) }
        // The second argument of the text op, its y, must be positive. The op's own string is the
        // failure message.
        assertTrue(span.toString(), span.args[1] > 0f)
    }
}
