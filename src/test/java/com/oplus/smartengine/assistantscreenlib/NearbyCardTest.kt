/*
 * Tests the nearby card in two ways. End to end, CardHost loads the engine, sends an example JSON
 * file and shows the resulting view. Directly, the test inflates nearby_card_view and drives
 * NearbyCardView with a reused NearbyCardViewParam. Clicks reach a stub NearbyProvider registered
 * under the nearby authority, which records every method and link it is called with and returns
 * its stored intents only for start_link. Provider calls and activity starts land after the click
 * returns, so each check first pumps the main looper until the expected call or start appears,
 * giving up after ten seconds.
 */
package com.oplus.smartengine.assistantscreenlib

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.smartengine.assistantscreenlib.nearby.NearbyCardView
import com.oplus.smartengine.assistantscreenlib.nearby.NearbyCardViewParam
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class NearbyCardTest {

    /**
     * The stub provider is registered under this authority, and the provider calls the card makes
     * on a click reach whatever provider serves this name.
     */
    private val authority = "com.oplus.assistantscreen.card.nearby.provider.nearbycardprovider"

    /**
     * The path is relative to the working directory, so the tests only find their JSON when run
     * from the directory that holds examples/assistant.
     */
    private fun example(name: String) = File("examples/assistant/$name").readText()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only the view's own flag is checked, so a VISIBLE child inside a GONE group still counts as
     * shown.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun shopCardShowsHeadingTilesServicesAndStartsTheLink() {
        val host = CardHost().apply { load() }
        // send blocks, pumping the main looper, until the engine's UI callback hands back the view
        // and its result code.
        val (root, code) = host.send("nearbyShop", example("nearby-shop.json"))
        assertEquals(0, code)
        host.show(root!!)
        val card = root.findViewById<View>(ViewEntity.findViewId("nearby"))
        assertTrue(card.shown(R.id.nearby_state_success) && !card.shown(R.id.nearby_state_default))
        assertTrue(card.shown(R.id.nearby_shop_name) && !card.shown(R.id.nearby_mall_name))
        assertEquals("Cafe Aurora", card.text(R.id.nearby_shop_name))
        assertEquals("¥58 per person", card.text(R.id.nearby_shop_avg_price))
        assertEquals("Harbour Mall", card.text(R.id.nearby_mall_switcher))
        // One preference and three recommends: the preference and the first two recommends fill the tiles.
        val first = card.findViewById<View>(R.id.nearby_content_1)
        assertEquals("¥9.9", first.text(R.id.nearby_content_sell_price))
        // The original price is struck through with a paint flag rather than different text, so
        // the flag bit is tested.
        assertTrue(first.findViewById<TextView>(R.id.nearby_content_price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("Croissant", card.findViewById<View>(R.id.nearby_content_3).text(R.id.nearby_content_name))
        // The services container holds one row group, and the row's children are the individual
        // services.
        val services = card.findViewById<ViewGroup>(R.id.nearby_services_container).getChildAt(0) as ViewGroup
        assertEquals(2, services.childCount)

        // The provider answers start_link with an intent, which the card starts.
        val provider = installProvider(arrayListOf(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/shop"))))
        card.performClick()
        // The start happens after the click returns, so the looper is pumped until one is queued;
        // peek leaves it for the next line to take.
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals("https://example.com/shop", shadowOf(host.app).nextStartedActivity.dataString)
        assertEquals(listOf("start_link"), provider.methods)
        // links keeps the "link" extra of each call, and here it carries the shop URL from the
        // example.
        assertTrue(provider.links[0].contains("https://example.com/shop"))
    }

    @Test
    fun mallCardHidesTheShopHeadingAndASingleService() {
        val host = CardHost().apply { load() }
        val (root, _) = host.send("nearbyMall", example("nearby-mall.json"))
        host.show(root!!)
        val card = root.findViewById<View>(ViewEntity.findViewId("nearby"))
        assertTrue(card.shown(R.id.nearby_mall_name) && !card.shown(R.id.nearby_shop_name))
        assertEquals("Run Shop", card.findViewById<View>(R.id.nearby_content_1).text(R.id.nearby_content_poi_name))
        // In the mall example the third tile and the whole services container are hidden.
        assertTrue(!card.shown(R.id.nearby_content_3))
        assertTrue(!card.shown(R.id.nearby_services_container))
    }

    /** The state picks the view; only the success state forwards clicks, the fault button asks the provider. */
    @Test
    fun stateChoiceAndHeadingKind() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.nearby_card_view, null)
        // It is synchronized because the card's starter callback may add to it while the test
        // thread reads it.
        val started = Collections.synchronizedList(ArrayList<List<Intent>>())
        // The starter reports the intents as started by returning true, so no start_link_cp
        // fallback follows (compare unstartedLinkFallsBackToTheProvider).
        val card = NearbyCardView(view) { _, intents -> started.add(intents); true }
        // A single param object is reused, so a field parsed earlier survives until a later JSON
        // overwrites it; the fault state below still shows the "Locating" prompt.
        val param = NearbyCardViewParam()
        val provider = installProvider(arrayListOf(Intent("open")))
        fun show(json: String) {
            param.parseParam(JSONObject(json))
            card.showState(param)
            // Idling runs the work the card posted, so visibility and text are final before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle()
        }

        show("""{"nearby_card_state":"state_default","nearby_default_prompt":"Locating","nearby_card_default_btn":"Retry"}""")
        assertTrue(view.shown(R.id.nearby_state_default) && !view.shown(R.id.nearby_state_success))
        // The default state keeps the button hidden even though it was given a label.
        assertTrue(!view.shown(R.id.nearby_default_btn))
        // A click in the default state must forward nothing; started is checked empty further
        // down.
        view.performClick()

        // The colour arrives as the decimal string of a signed ARGB int and reaches the button
        // unchanged.
        show("""{"nearby_card_state":"state_fault","nearby_card_default_btn_color":"-65536"}""")
        assertEquals("Locating", view.text(R.id.nearby_default_prompt))
        val button = view.findViewById<TextView>(R.id.nearby_default_btn)
        assertTrue(button.visibility == View.VISIBLE && button.currentTextColor == -65536)
        button.performClick()
        waitUntil { provider.methods.size == 1 }
        assertEquals("btn_click", provider.methods[0])
        assertTrue(started.isEmpty())

        // Each pair is a raw JSON mallPoi value and whether the mall heading is expected; of the
        // four, only "9" expects the shop heading.
        for ((mallPoi, mall) in listOf("\"0\"" to true, "\"\"" to true, "null" to true, "\"9\"" to false)) {
            show("""{"nearby_card_state":"state_success","nearby_card_ui_data":{"poi":"1","name":"P","link":{"h5Url":"u"},"mallPoi":$mallPoi}}""")
            // The mallPoi text doubles as the failure message, so a failing case names itself.
            assertEquals(mallPoi, mall, view.shown(R.id.nearby_mall_name))
            assertEquals(mallPoi, !mall, view.shown(R.id.nearby_shop_name))
        }
        // The last state shown is success with a link, so this click asks the provider for
        // start_link, and the returned Intent("open") goes to the starter.
        view.performClick()
        waitUntil { started.size == 1 }
        assertEquals("open", started[0][0].action)
    }

    /** With no intent back from start_link (or none started), the card asks the provider for start_link_cp. */
    @Test
    fun unstartedLinkFallsBackToTheProvider() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.nearby_card_view, null)
        // Returning false tells the card nothing was started.
        val card = NearbyCardView(view) { _, _ -> false }
        val provider = installProvider(arrayListOf(Intent("open")))
        card.showState(NearbyCardViewParam().apply {
            parseParam(JSONObject("""{"nearby_card_state":"state_success","nearby_card_ui_data":{"poi":"1","name":"P","link":{"h5Url":"u"}}}"""))
        })
        shadowOf(Looper.getMainLooper()).idle()
        view.performClick()
        waitUntil { provider.methods.size == 2 }
        // The order matters: start_link is always asked first, and start_link_cp only after the
        // starter declines.
        assertEquals(listOf("start_link", "start_link_cp"), provider.methods.toList())
    }

    /** Back to success after a fade to default and a fault, the success group is opaque again. */
    @Test
    fun successAfterAFadeToDefaultAndAFaultIsOpaque() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.nearby_card_view, null)
        val card = NearbyCardView(view) { _, _ -> true }
        val param = NearbyCardViewParam()
        val success = """{"nearby_card_state":"state_success","nearby_card_ui_data":{"poi":"1","name":"P","link":{"h5Url":"u"}}}"""
        // The sequence goes success, default, fault, success, with a second of looper time after
        // each so any fade finishes before the next state.
        for (json in listOf(success, """{"nearby_card_state":"state_default"}""", """{"nearby_card_state":"state_fault"}""", success)) {
            param.parseParam(JSONObject(json))
            card.showState(param)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertTrue(view.shown(R.id.nearby_state_success))
        // A fade that lowered the success group's alpha must be undone by the time success
        // returns.
        assertEquals(1f, view.findViewById<View>(R.id.nearby_state_success).alpha, 0.001f)
    }

    /**
     * This matches CardHost.waitFor without its final idle; the sleep gives background threads
     * time while the main looper is pumped.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Each call builds a new provider for the same authority and returns it, so a test can read
     * that instance's record.
     */
    private fun installProvider(intents: ArrayList<Intent>): NearbyProvider =
        Robolectric.buildContentProvider(NearbyProvider::class.java)
            .create(ProviderInfo().apply { authority = this@NearbyCardTest.authority }).get()
            .apply { this.intents = intents }

    /** The nearby app's provider: answers start_link with the intents to start. */
    class NearbyProvider : ContentProvider() {
        /**
         * Both lists are synchronized because call may run off the test thread while the test
         * reads them.
         */
        val methods: MutableList<String> = Collections.synchronizedList(ArrayList())
        val links: MutableList<String> = Collections.synchronizedList(ArrayList())
        /**
         * It is mutable so installProvider can set it after Robolectric has created the provider.
         */
        var intents = ArrayList<Intent>()

        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            extras?.getString("link")?.let { links.add(it) }
            methods.add(method)
            // Only start_link gets "intentList"; every other method gets an empty Bundle.
            return Bundle().apply { if (method == "start_link") putParcelableArrayList("intentList", intents) }
        }

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
