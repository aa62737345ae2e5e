package com.oplus.timeusage

import android.view.View
import android.widget.TextView
import com.oplus.phonemanager.CardTestSupport
import com.oplus.timeusage.baseui.R
import com.oplus.timeusage.view.ChartMarkXView
import com.oplus.timeusage.view.UsageChartView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The screen-time bar chart, sent through the engine from its example JSON. */
@RunWith(RobolectricTestRunner::class)
class AppUsageCardTest {
    private val cards = CardTestSupport()

    private fun chartOf(card: View, dslId: String): View {
        val view = cards.find<View>(card, dslId)
        cards.host.waitFor { view.findViewById<TextView>(R.id.usage_chart_y_mark_max).text.isNotEmpty() }
        cards.draw(card)
        return view
    }

    @Test
    fun appUsageDrawsBarsAndAxisMarks() {
        val card = cards.show("usage1", cards.example("app_usage"))
        val view = chartOf(card, "pm_app_usage")
        val chart = view.findViewById<UsageChartView>(R.id.chartView)
        assertEquals(60, chart.getMax())
        assertEquals("60 min", view.findViewById<TextView>(R.id.usage_chart_y_mark_max).text.toString())
        // Nine bars of 12 dp; the gap is derived so the first and last bars touch the chart's edges.
        val half = 6 * card.resources.displayMetrics.density
        val x = chart.xCoordinates
        assertEquals(9, x.size)
        assertEquals(half, x.first(), 0.01f)
        assertEquals(chart.width - half, x.last(), 0.01f)
        assertEquals(x[1] - x[0], x[8] - x[7], 0.01f)
        val marks = view.findViewById<ChartMarkXView>(R.id.usage_chart_x_marks)
        cards.host.waitFor { marks.childCount == 4 }
        assertEquals(listOf("00", "06", "12", "18"), marks.childViews.map { (it as TextView).text.toString() })
    }

    @Test
    fun appUsageKeepsTheChartEdgesAfterARedraw() {
        val card = cards.show("usage3", cards.example("app_usage"))
        val chart = chartOf(card, "pm_app_usage").findViewById<UsageChartView>(R.id.chartView)
        // A draw that collects no coordinates keeps the edges the x marks are placed by.
        cards.draw(card)
        assertEquals(chart.width.toFloat(), chart.xRight, 0.01f)
    }

    @Test
    fun appUsageWithoutMaxValueScalesToItsLongestBar() {
        val card = cards.show("usage2", cards.example("app_usage_no_max"))
        val chart = chartOf(card, "pm_app_usage_auto").findViewById<UsageChartView>(R.id.chartView)
        // The longest bar is 25 + 15 + 10 + 5 = 55 minutes.
        assertEquals(55, chart.getMax())
    }
}
