/*
 * Drives the recorder small card through CardHost, and checks its layout rules directly on
 * SmallCardLayout, SmallCardWaveRecyclerView and WaveViewUtil. setUp loads the host, creates
 * RecordingProvider under the card's authority and moves the clock forward. The first test sends
 * the example JSON and clicks the mark button to check the provider call. It then pushes new data
 * back by storing a refresh_data reply and notifying that authority's URI. The other tests build
 * card data with data(), which edits the example's first child data object before parsing it with
 * the card's own Gson.
 */
package com.oplus.soundrecorder.breenocardlibrary

import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import com.oplus.soundrecorder.breenocardlibrary.bean.SmallCardData
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils
import com.oplus.soundrecorder.breenocardlibrary.views.SmallCardLayout
import com.oplus.soundrecorder.breenocardlibrary.views.wave.SmallCardWaveRecyclerView
import com.oplus.soundrecorder.breenocardlibrary.views.wave.WaveViewUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * The recorder's small card ("WaveViewEntity") through the engine, and the rules its layout rests on.
 */
@RunWith(RobolectricTestRunner::class)
class WaveViewEntityTest {

    private val host = CardHost()
    private lateinit var provider: RecordingProvider
    /**
     * The path is relative, so it resolves against the working directory the tests run in.
     */
    private val example = File("examples/recorder/wave_view.json").readText()

    @Before
    fun setUp() {
        host.load()
        // The authority matches the URI notified in the first test, so the card's calls and that
        // change notification meet this provider instance.
        provider = Robolectric.buildContentProvider(RecordingProvider::class.java)
            .create(ProviderInfo().apply { authority = "com.renlano.common.provider.recorder.smallcard" }).get()
        // The mark and save buttons stay put while the clock is within 500 ms of the last animated show.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
    }

    /**
     * Each pair is put into the example JSON before parsing, which adds absent keys and replaces
     * existing ones; data("recordState" to 0) keeps every other example field as it is.
     */
    private fun data(vararg changes: Pair<String, Any>): SmallCardData {
        val json = JSONObject(example).getJSONArray("child").getJSONObject(0).getJSONObject("data")
        changes.forEach { json.put(it.first, it.second) }
        return AppCardUtils.gson.fromJson(json.toString(), SmallCardData::class.java)
    }

    @Test
    fun smallCardShowsRecordingMarksAndRefreshesFromProvider() {
        // A code of 0 is the success the test requires before the view is shown.
        val (view, code) = host.send("rec-small-card", example)
        assertEquals(0, code)
        host.show(view!!)
        // findViewId turns the DSL id "recorder_small" into the view id the engine gave that
        // entity.
        val card = view.findViewById<SmallCardLayout>(ViewEntity.findViewId("recorder_small"))
        assertEquals("00:12", card.findViewById<TextView>(R.id.recordTime).text.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.fl_wave_container).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.group_old_wave_views).visibility)
        val mark = card.findViewById<View>(R.id.ivAddMark)
        assertEquals(1f, mark.alpha)

        mark.performClick()
        // waitFor polls until the provider has logged add_text_mark, and the extras of that last
        // call carry the card's widget code.
        host.waitFor { "add_text_mark" in provider.methods() }
        assertEquals("small1", provider.calls.last().second!!.getString("key_widget_code"))

        // The reply is the example data serialised again with saveFileState 3 and a new file name.
        // It is stored before the notification so the card's refresh_data call finds it.
        val saved = JSONObject(AppCardUtils.gson.toJson(data("saveFileState" to 3, "fileNameWithOutType" to "Rec 9")))
        provider.replies["refresh_data"] = Bundle().apply { putString("data", saved.toString()) }
        host.app.contentResolver.notifyChange(Uri.parse("content://com.renlano.common.provider.recorder.smallcard"), null)
        host.waitFor { card.findViewById<View>(R.id.saveSuccessView).visibility == View.VISIBLE }
        assertEquals("Rec 9", card.findViewById<TextView>(R.id.tvFileName).text.toString())
    }

    @Test
    fun stateZeroHidesMarkAndSaveAfterAnAnimatedShow() {
        val layout = SmallCardLayout(host.activity)
        // An animated show first leaves the mark button fully visible.
        layout.refreshData(data("needRunMarkAndSaveAnimation" to true))
        val mark = layout.findViewById<View>(R.id.ivAddMark)
        assertEquals(1f, mark.alpha)
        // The next refresh, with recordState 0 and no animation, must then leave both mark and
        // save buttons at alpha 0.
        layout.refreshData(data("recordState" to 0, "needRunMarkAndSaveAnimation" to false))
        assertEquals(0f, mark.alpha)
        assertEquals(0f, layout.findViewById<View>(R.id.ivSaveFile).alpha)
    }

    @Test
    fun timeTextSizeFollowsLengthVersionAndCardSize() {
        val res = host.app.resources
        val layout = SmallCardLayout(host.activity)
        val time = layout.findViewById<TextView>(R.id.recordTime)
        layout.refreshData(data("timeText" to "00:12"))
        assertEquals(res.getDimension(R.dimen.record_time_size), time.textSize, 0.01f)
        // An eight-character time such as 01:00:12 switches to the smaller text size.
        layout.refreshData(data("timeText" to "01:00:12"))
        assertEquals(res.getDimension(R.dimen.record_time_small_size), time.textSize, 0.01f)

        val old = SmallCardLayout(host.activity)
        // versionCode 2 selects the older look: its own time size and the old wave group visible.
        old.refreshData(data("versionCode" to 2))
        assertEquals(res.getDimension(R.dimen.record_time_size_old_version),
            old.findViewById<TextView>(R.id.recordTime).textSize, 0.01f)
        assertEquals(View.VISIBLE, old.findViewById<View>(R.id.group_old_wave_views).visibility)

        val exactly = View.MeasureSpec.makeMeasureSpec(308, View.MeasureSpec.EXACTLY)
        layout.measure(exactly, exactly)
        layout.layout(0, 0, 308, 308)
        // The refresh comes after layout, so the card has a laid-out size to scale the time text
        // by.
        layout.refreshData(data("timeText" to "00:13"))
        // The ratio is the card width over 154 dp in pixels, rounded by adding 0.5. At a density
        // of 1 this is 308 / 154.5 ≈ 1.99, so the time text is about twice the normal size.
        val radio = 308 / (154 * res.displayMetrics.density + 0.5f)
        assertEquals(radio * res.getDimension(R.dimen.record_time_size), time.textSize, 0.05f)
    }

    @Test
    fun waveSlotsAreHalfStripHeadThenOneWaveWide() {
        val list = SmallCardWaveRecyclerView(host.activity)
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 60)
        val one = WaveViewUtil.getOneWaveWidth(host.app)
        // The head slot is half of what is left after one wave: with 300 px and a wave of 4 px it
        // is (300 - 4) * 0.5 = 148.
        assertEquals(((300 - one) * 0.5f).toInt(), list.getChildAt(0).width)
        assertEquals(one.toInt(), list.getChildAt(1).width)
    }

    @Test
    fun enterHeightRisesToMaxAt267AndSettlesBy550() {
        // With base 2 and rise 10, the height starts at the base, peaks at base plus rise (12) at
        // 267 ms and is back at the base by 550 ms.
        assertEquals(2f, WaveViewUtil.getEnterHeightByTime(0, 2f, 10f), 0.01f)
        assertEquals(12f, WaveViewUtil.getEnterHeightByTime(267, 2f, 10f), 0.01f)
        assertEquals(2f, WaveViewUtil.getEnterHeightByTime(550, 2f, 10f), 0.01f)
        assertEquals(1f, WaveViewUtil.getLineScale(1f), 0.001f)
    }

}
