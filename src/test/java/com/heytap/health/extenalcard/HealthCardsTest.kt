/*
 * Robolectric tests of health cards. Two tests send example JSON files through a CardHost and
 * check the bound text, visibility and the URI each tap starts. The other two call the sleep-time
 * binding and the week chart's scale directly. The card helper finds the view by its DSL id
 * through ViewEntity, and clickOpens reads the next started activity from Robolectric's
 * application shadow, so each tap is checked right after it is made.
 */
package com.heytap.health.extenalcard

import android.view.View
import android.widget.TextView
import com.heytap.health.extenalcard.entity.DayActEntity
import com.heytap.health.extenalcard.view.StepWeekBarChart
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HealthCardsTest {

    /**
     * Reads a JSON example from the examples folder, relative to the working directory.
     */
    private fun example(name: String) = File("examples/assistant/$name").readText()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.visibilityOf(id: Int) = findViewById<View>(id).visibility

    /**
     * Sends the JSON, requires result code 0, shows the root and returns the view whose DSL id
     * matches. The !! fails the test if no view came back.
     */
    private fun CardHost.card(cardId: String, file: String, dslId: String): View {
        val (root, code) = send(cardId, example(file))
        assertEquals(0, code)
        show(root!!)
        return root.findViewById(ViewEntity.findViewId(dslId))
    }

    /**
     * Clicks the child with the given id, or the view itself when id is null, and returns the data
     * URI of the next started activity, or null if none started. Robolectric removes that intent
     * from its queue, so each call sees only the launch from its own tap.
     */
    private fun CardHost.clickOpens(view: View, id: Int? = null): String? {
        (id?.let { view.findViewById<View>(it) } ?: view).performClick()
        return shadowOf(app).nextStartedActivity?.dataString
    }

    @Test
    fun dayActivityCardBindsDataAndOpensEachPage() {
        // A fresh host for each test, loaded before any send.
        val host = CardHost().apply { load() }
        val card = host.card("healthDayAct", "health-day-act.json", "dayAct")
        assertEquals("Today's activity", card.text(R.id.tv_title))
        assertEquals("98", card.text(R.id.tv_spo2_value))
        // Heart rate has no data in this example, so the no-data text shows and the value is
        // hidden.
        assertEquals(View.VISIBLE, card.visibilityOf(R.id.tv_heart_rate_no_data))
        assertEquals(View.GONE, card.visibilityOf(R.id.tv_heart_rate_value))
        // Sleep hours, hour unit, minutes and minute unit are joined so they read as one string.
        assertEquals("7h35min", listOf(R.id.tv_sleep_hour_value, R.id.tv_sleep_hour_unit, R.id.tv_sleep_minute_value,
            R.id.tv_sleep_minute_unit).joinToString("") { card.text(it) })
        // Each area of the card opens its own page, and the URIs differ in path and tab.
        assertEquals("healthap://app/path=102?extra_launch_type=7", host.clickOpens(card, R.id.cl_act_parent))
        assertEquals("healthap://app/path=151?tab=0&extra_launch_type=7", host.clickOpens(card, R.id.card_spo2))
        assertEquals("healthap://app/path=109?tab=0&extra_launch_type=7", host.clickOpens(card, R.id.card_heart_rate))
        assertEquals("healthap://app/path=108?tab=0&extra_launch_type=7", host.clickOpens(card, R.id.card_sleep))
    }

    @Test
    fun stepDetailsAndUnauthorizedCardsOpenTheStepPages() {
        val host = CardHost().apply { load() }
        val details = host.card("healthStepDetails", "health-step-details.json", "stepDetails")
        assertEquals("Daily average 6,120 steps", details.text(R.id.tv_average_step))
        // The progress view and the week chart must both open the same step page.
        assertEquals("healthap://app/path=138?tab=0&extra_launch_type=7", host.clickOpens(details, R.id.stepProgressView))
        assertEquals("healthap://app/path=138?tab=0&extra_launch_type=7", host.clickOpens(details, R.id.cl_step_week_parent))

        val unauthorized = host.card("healthUnauthorized", "health-unauthorized.json", "unauthorized")
        assertEquals("Allow access to show your steps", unauthorized.text(R.id.tv_authorized_tip))
        // The card's root (rootView) carries the DSL id now.
        assertEquals("healthap://app/path?extra_launch_type=14", host.clickOpens(unauthorized))
    }

    /** Sleep minutes show as minutes under an hour, as hours alone on the hour, and as no data at zero. */
    @Test
    fun sleepTimeSplitsIntoHoursAndMinutes() {
        val context = RuntimeEnvironment.getApplication()
        // One entity and one view are reused, so each sleep call rebinds over the visibility left
        // by the call before it.
        val entity = DayActEntity()
        val view = entity.createView(context)
        // Parses the minutes with fixed unit texts, binds them, and joins the text of only the
        // visible sleep views.
        fun sleep(minutes: Int): String {
            entity.customParseFromJson(context, JSONObject("""{"sleepTime":$minutes,"hourUnit":"h","minuteUnit":"min","noDataTip":"none"}"""))
            entity.setViewParams(context, view, null)
            return listOf(R.id.tv_sleep_hour_value, R.id.tv_sleep_hour_unit, R.id.tv_sleep_minute_value,
                R.id.tv_sleep_minute_unit, R.id.tv_sleep_no_data)
                .filter { view.visibilityOf(it) == View.VISIBLE }.joinToString("") { view.text(it) }
        }
        assertEquals("45min", sleep(45))
        assertEquals("2h", sleep(120))
        // 135 minutes reads 2h15min: 2 whole hours and 15 minutes left over.
        assertEquals("2h15min", sleep(135))
        assertEquals("none", sleep(0))
    }

    /** A bar fills its value's share of the range between the axis minimum and maximum, clamped to 0..1. */
    @Test
    fun weekChartScalesBetweenTheAxisBounds() {
        // Arguments are value, axis maximum, axis minimum: (4000 - 0) / (8000 - 0) = 0.5 and (6000
        // - 4000) / (8000 - 4000) = 0.5.
        assertEquals(0.5f, StepWeekBarChart.scale(4000, 8000, 0))
        assertEquals(0.5f, StepWeekBarChart.scale(6000, 8000, 4000))
        // 9600 lies above the maximum and clamps to 1; 3000 lies below the minimum and clamps to
        // 0.
        assertEquals(1f, StepWeekBarChart.scale(9600, 8000, 0))
        assertEquals(0f, StepWeekBarChart.scale(3000, 8000, 4000))
        // A zero range, with maximum equal to minimum, is expected to give 0.
        assertEquals(0f, StepWeekBarChart.scale(100, 0, 0))
    }
}
