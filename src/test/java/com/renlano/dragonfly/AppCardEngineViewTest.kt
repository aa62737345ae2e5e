/*
 * Tests the recorder app card through CardHost with a RecordingProvider that Robolectric creates
 * under the widget provider's authority and that records the methods called on it. Before each
 * test, the clock is moved on and the last click time kept in AppCardUtils is cleared, so that
 * clicks are not taken as double clicks. Tests check the card's shown state and provider calls,
 * and a touch on the switch that leads to the permission check. Others check fixTextFlash padding
 * and WaveRecyclerView slot widths, and that the save-success screen opens once.
 */
package com.renlano.dragonfly

import android.content.pm.ProviderInfo
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.wave.DensityUtils
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import com.oplus.soundrecorder.breenocardlibrary.RecordingProvider
import com.renlano.dragonfly.utils.AppCardUtils
import com.renlano.dragonfly.view.AppCardLayout
import com.renlano.dragonfly.wave.WaveRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * The dragonfly recorder app card ("AppCardEngineView") through the engine, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner::class)
class AppCardEngineViewTest {

    private val host = CardHost()
    private lateinit var provider: RecordingProvider

    @Before
    fun setUp() {
        host.load()
        // The provider is created under the authority the card addresses, so the card's calls
        // reach this instance.
        provider = Robolectric.buildContentProvider(RecordingProvider::class.java)
            .create(ProviderInfo().apply { authority = "com.renlano.dragonfly.AppCardWidgetProvider" }).get()
        // Clicks within 500 ms of boot count as double clicks, and the buttons keep still for 250 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // The clock starts anew in each test, but the last click's time lives on in AppCardUtils.
        AppCardUtils::class.java.getDeclaredField("lastTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    @Test
    fun appCardShowsStateAndSwitchesThroughProvider() {
        val (view, code) = host.send("rec-app-card", File("examples/recorder/app_card.json").readText())
        assertEquals(0, code)
        host.show(view!!)
        val card = view.findViewById<AppCardLayout>(ViewEntity.findViewId("recorder_app"))
        assertEquals("Recording", card.findViewById<TextView>(R.id.tvStateText).text.toString())
        assertEquals("00:01:12", card.findViewById<TextView>(R.id.tvTimeText).text.toString())
        assertEquals(1f, card.findViewById<View>(R.id.btnAddTextMark).alpha)
        // Waits until the provider has seen both calls, in any order.
        host.waitFor { provider.methods().containsAll(listOf("onVisible", "refresh_data")) }

        card.findViewById<View>(R.id.btnSwitchState).performClick()
        host.waitFor { "switch_recorder_status" in provider.methods() }
        // The extras of the newest call carry the card's widget code.
        assertEquals("app1", provider.calls.last().second!!.getString("widgetCode"))
    }

    @Test
    fun tapOnTheSwitchWithMarkAndSaveHiddenStartsRecording() {
        // recordState 0 gives the card in its idle state, so the switch starts a recording rather
        // than changing a running one.
        val json = File("examples/recorder/app_card.json").readText().replace("\"recordState\": 1", "\"recordState\": 0")
        val (view, _) = host.send("rec-app-idle", json)
        host.show(view!!)
        val switch = view.findViewById<View>(R.id.btnSwitchState)
        // The switch's bounds are mapped into the card's coordinates, so the touch goes through
        // normal dispatch and lands at its centre.
        val at = Rect(0, 0, switch.width, switch.height).also { (view as ViewGroup).offsetDescendantRectToMyCoords(switch, it) }
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, it, at.exactCenterX(), at.exactCenterY(), 0))
        }
        // No permission: the permission check, then the no-permission activity.
        host.waitFor { "check_recorder_permission" in provider.methods() }
        // peek leaves the intent in place, and nextStartedActivity on the next line takes it.
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals("action_show_no_permission", shadowOf(host.app).nextStartedActivity.getStringExtra("do_action"))
    }

    @Test
    fun fixTextFlashCentresByLeftPaddingAndKeepsTheOthers() {
        // The top, right and bottom padding are set to odd values, so the test can tell whether
        // they survive.
        val text = TextView(host.activity).apply { setPadding(0, 3, 7, 9) }
        AppCardUtils.fixTextFlash(text, "00:12")
        host.layout(text, 200)
        // The expected left padding centres the text in 200 px, truncated. For example, a text
        // width of 41 gives (200 − 41) / 2 = 79.5, so 79.
        val left = ((200 - text.paint.measureText("00:12")) / 2).toInt()
        assertEquals(listOf(left, 3, 7, 9), listOf(text.paddingLeft, text.paddingTop, text.paddingRight, text.paddingBottom))

        // A second call with longer text recentres the text and still keeps the other three
        // paddings.
        AppCardUtils.fixTextFlash(text, "00:01:12")
        val left2 = ((200 - text.paint.measureText("00:01:12")) / 2).toInt()
        assertEquals(listOf(left2, 3, 7, 9), listOf(text.paddingLeft, text.paddingTop, text.paddingRight, text.paddingBottom))
    }

    @Test
    fun waveSlotsAreHalfStripHeadThenOneItemWide() {
        val list = WaveRecyclerView(host.activity)
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 60)
        val item = DensityUtils.getItemWidth(host.app)
        // The first slot is half of what is left after one item. With an item width of 20, for
        // example, it is (300 − 20) × 0.5 = 140.
        assertEquals(((300 - item) * 0.5f).toInt(), list.getChildAt(0).width)
        assertEquals(item.toInt(), list.getChildAt(1).width)
        assertTrue(list.childCount > 2)
    }

    @Test
    fun saveSuccessActivityStartsOnceWhileTheSaveStateStays() {
        // saveFileState 3 gives the card in its saved state.
        val saved = File("examples/recorder/app_card.json").readText().replace("\"saveFileState\": 0", "\"saveFileState\": 3")
        val (view, _) = host.send("rec-app-saved", saved)
        host.show(view!!)
        // Sending again to the same view with only the time changed returns code 1.
        assertEquals(1, host.send("rec-app-saved", saved.replace("00:01:12", "00:01:13"), view).second)
        host.idle()
        // Drains every started activity until none remain. A single entry shows the success screen
        // opened once, even though the saved state was sent twice.
        val actions = generateSequence { shadowOf(host.app).nextStartedActivity }.map { it.getStringExtra("do_action") }.toList()
        assertEquals(listOf("action_show_save_file_success"), actions)
    }
}
