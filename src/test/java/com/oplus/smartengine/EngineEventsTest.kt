/*
 * Drives cards end to end through the CardHost helper under Robolectric, the way a host app would.
 * Each test builds a card JSON with a constraint root and sends it under a card id. It shows the
 * returned view and then clicks, makes lifecycle calls or lets the main looper run. It then checks
 * the views, the started intents, the recorded provider calls and the bound services. A fresh host
 * is loaded before every test, background work is awaited with host.waitFor, and animation time is
 * advanced by idling the main looper in 50 ms slices until a condition holds.
 */
package com.oplus.smartengine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Events, actions, animations and host calls, through SmartViewImpl as a host uses it.
 */
@RunWith(RobolectricTestRunner::class)
class EngineEventsTest {

    /**
     * JUnit builds a new instance of this class for each test, so every test gets its own CardHost
     * with its own recorded provider calls.
     */
    private val host = CardHost()

    @Before
    fun load() {
        // Runs before each test, so send, show and click in the tests act on a host that has
        // already been loaded.
        host.load()
    }

    /**
     * Maps the card's string id to an int view id through ViewEntity.findViewId, so tests find
     * engine-built views without R ids.
     */
    private fun <T : View> View.byId(id: String): T = findViewById(ViewEntity.findViewId(id))

    /**
     * extra is spliced in just before the width key, so a non-empty extra must end with a comma to
     * keep the JSON valid.
     */
    private fun wrap(children: String, extra: String = "") = """{"type":"constraint","package":"com.oplus.smartengine",
        $extra "layout_width":"match_parent","layout_height":"wrap_content","child":[$children]}"""

    /**
     * A bare key pair with no braces and no trailing comma, meant to be dropped into an element's
     * own object.
     */
    private val size = """"layout_width":"wrap_content","layout_height":"wrap_content""""

    /** Lets animation time pass until the condition holds (animations start from a background thread). */
    private fun advanceUntil(condition: () -> Boolean) {
        // Each poll first idles the main looper by 50 ms and then checks the condition, so a 100
        // ms animation needs at least two polls before its end value can show.
        host.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            condition()
        }
    }

    @Test
    fun activityServiceAndProviderActionsRun() {
        // The four buttons are chained top to bottom by constraints. ${'$'} leaves a literal
        // dollar in the JSON, so ev_open's params carry the engine expression ${ev_title.width}
        // rather than a Kotlin template.
        val json = wrap(
            """
            {"type":"text","id":"ev_title","text":"Hi","layout_width":"50dp","layout_height":"wrap_content"},
            {"type":"button","id":"ev_open",$size,"onClick":{"type":"activity","packageName":"com.example",
              "action":"android.intent.action.VIEW","params":{"w":"${'$'}{ev_title.width}","n":"2"}}},
            {"type":"button","id":"ev_service",$size,"layout_constraintTop_toBottomOf":"ev_open",
              "onClick":{"type":"service","packageName":"com.example","action":"com.example.SYNC"}},
            {"type":"button","id":"ev_cp",$size,"layout_constraintTop_toBottomOf":"ev_service",
              "onClick":{"type":"cp","uri":"content://ev.provider/x","method":"toggle","params":{"on":"true"}}},
            {"type":"button","id":"ev_try",$size,"layout_constraintTop_toBottomOf":"ev_cp",
              "onClick":{"type":"tryActivity","cp":{"uri":"content://ev.provider/x","method":"route"},
              "activity":{"packageName":"com.example","action":"com.example.FALLBACK"}}}
            """
        )
        // send returns the inflated view and a result code; only the view is needed here.
        val (view, _) = host.send("ev-actions", json)
        host.show(view!!)

        // Both arguments click, so ev_open is clicked twice and the first click's output becomes
        // the failure message. ev_title is 50dp wide and w is expected as 50, which holds at
        // Robolectric's default density of 1.
        assertTrue(host.click(view, "ev_open"), host.click(view, "ev_open").contains("{n=2,w=50}"))
        // The service line gives the action first and then the package.
        assertTrue(host.click(view, "ev_service").startsWith("started service: com.example.SYNC com.example"))

        // The click goes through performClick, and the provider call is awaited by polling
        // providerCalls rather than read straight after the click.
        view.byId<View>("ev_cp").performClick()
        host.waitFor { host.providerCalls.isNotEmpty() }
        // The recorded line is authority, method, a blank field and then the params, so two spaces
        // separate toggle from the map.
        assertEquals("ev.provider toggle  {on=true}", host.providerCalls[0])

        // The provider's reply holds no intent, so the click's own activity starts.
        view.byId<View>("ev_try").performClick()
        // The second recorded call is the provider route query. The activity check that follows
        // shows the fallback activity was started once the reply gave no intent.
        host.waitFor { host.providerCalls.size == 2 }
        host.waitFor { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals("com.example.FALLBACK", shadowOf(host.app).nextStartedActivity.action)
    }

    @Test
    fun interceptedActivityStartsReachTheHostCallback() {
        var intercepted: List<Intent>? = null
        // The callback only keeps intents for this card id, so starts from other cards in the same
        // process leave intercepted null.
        host.api.interceptStartActivity { _, intents, cardId -> if (cardId == "ev-intercept") intercepted = intents }
        val (view, _) = host.send("ev-intercept", wrap("""{"type":"button","id":"ev_go",$size,
            "onClick":{"type":"activity","packageName":"com.example","action":"com.example.GO"}}"""))
        host.show(view!!)
        // With an interceptor set, the click starts nothing itself and the intents go to the
        // callback.
        assertEquals("nothing started\n", host.click(view, "ev_go"))
        assertEquals("com.example.GO", intercepted!!.single().action)
        // The callback is a static field, so it is cleared here to keep later tests in the same
        // JVM from being intercepted.
        CardManager.mInterceptClickCallback = null
    }

    @Test
    fun settersChangeTheViewAndTheCachedCard() {
        // One click on ev_text runs the whole array of four actions, two on the text and two on
        // ev_bar.
        val json = wrap(
            """
            {"type":"text","id":"ev_text","text":"Before",$size,"onClick":[
              {"type":"setText","id":"ev_text","newText":"After"},
              {"type":"setVisibilityStr","id":"ev_bar","visibility":"gone"},
              {"type":"setProgress","id":"ev_bar","progress":9},
              {"type":"setTextColorString","id":"ev_text","newTextColor":"#FFFF0000"}]},
            {"type":"progress","id":"ev_bar","progressType":"horizontal","max":10,"progress":1,
              "layout_width":"100dp","layout_height":"wrap_content"}
            """
        )
        val (view, _) = host.send("ev-setters", json)
        host.show(view!!)
        host.click(view, "ev_text")
        val text = view.byId<TextView>("ev_text")
        val bar = view.byId<ProgressBar>("ev_bar")
        assertEquals("After", text.text.toString())
        // #FFFF0000 is opaque red; toInt keeps the bits of the Long literal, giving a negative Int
        // to compare with currentTextColor.
        assertEquals(0xFFFF0000.toInt(), text.currentTextColor)
        assertEquals(View.GONE, bar.visibility)
        assertEquals(9, bar.progress)
        // Gives the engine time to write the setter results back into its cached card before the
        // original JSON is sent again.
        Thread.sleep(200)
        // The cached card now says "After": sending the first JSON again is a change, and restores it.
        assertEquals(1, host.send("ev-setters", json, view).second)
        // Because the old view is passed to send, it is updated in place, so the same text and bar
        // objects now show the original values.
        assertEquals("Before", text.text.toString())
        assertEquals(1, bar.progress)
    }

    @Test
    fun animationsRunOnVisibleAndOnClickWithTargets() {
        // an_b's anim waits on the animation with id first. Its end value an_a.width*2 is an
        // expression over another element's measured width.
        val json = wrap(
            """
            {"type":"text","id":"an_a","text":"A","layout_width":"40dp","layout_height":"wrap_content",
              "anim":{"id":"first","animSet":[{"params":{"alpha":[0,0.5]},"duration":100}]}},
            {"type":"text","id":"an_b","text":"B",$size,
              "anim":{"after":"first","animSet":[{"params":{"translationX":[0,"an_a.width*2"]},"duration":100}]}},
            {"type":"button","id":"an_click",$size,"onClick":{"type":"clickAnim",
              "animSet":[{"params":{"scaleX":[1,0.5]},"duration":100,"target":["an_a","an_b"]}]}}
            """
        )
        val (view, _) = host.send("an-card", json)
        host.show(view!!)
        val a = view.byId<View>("an_a")
        val b = view.byId<View>("an_b")
        // The second animation runs after the first, and moves its view by the expression's value.
        advanceUntil { b.translationX != 0f }
        // an_a is 40dp wide, so at a density of 1 the expected end is 40 × 2 = 80 px.
        advanceUntil { b.translationX == a.width * 2f }
        // b starts only after a's animation ends, so a's alpha already sits at its 0.5 end value.
        assertEquals(0.5f, a.alpha, 0.01f)

        // The single clickAnim step applies its scaleX change to every id listed in target.
        view.byId<View>("an_click").performClick()
        advanceUntil { a.scaleX == 0.5f && b.scaleX == 0.5f }
    }

    @Test
    fun animStepsThatMakeNoAnimatorKeepTheOthersOnTheirOwnSteps() {
        // There are three steps: one with no params, a parallel group whose first member has empty
        // params, and a translationX step. The empty entries make no animator, yet the alpha and
        // translation still run in their own steps.
        val (view, _) = host.send("an-gap", wrap("""{"type":"text","id":"an_gap","text":"A",$size,"anim":{"animSet":[
            {"duration":100},[{"params":{}},{"params":{"alpha":[1,0.5]},"duration":50}],
            {"params":{"translationX":[0,30]},"duration":50}]}}"""))
        host.show(view!!)
        val gap = view.byId<View>("an_gap")
        // Waiting on the last step's value shows the earlier steps that made no animator did not
        // stall the sequence.
        advanceUntil { gap.translationX == 30f }
        // The alpha from the middle group has reached its end value by the time the final step
        // finishes.
        assertEquals(0.5f, gap.alpha, 0.01f)
    }

    @Test
    fun animParamsThatAreNoArraysAreSkipped() {
        // unit is a plain string and not a two-value array, so it is skipped while alpha still
        // animates.
        val (view, _) = host.send("an-scalar", wrap("""{"type":"text","id":"an_scalar","text":"A",$size,
            "anim":{"animSet":[{"params":{"alpha":[1,0.5],"unit":"px"},"duration":50}]}}"""))
        host.show(view!!)
        val scalar = view.byId<View>("an_scalar")
        advanceUntil { scalar.alpha == 0.5f }
    }

    @Test
    fun lifecycleCallsReachTheVideoAndTheHostSwitchesWork() {
        val (view, _) = host.send(
            "ev-video", wrap("""{"type":"video","id":"ev_video","src":"content://ev.video/clip.mp4",
                "volumeValue":0.5,"layout_width":"100dp","layout_height":"60dp"}""")
        )
        host.show(view!!)
        val player = view.byId<PlayerView>("ev_video")
        // The player is attached to the PlayerView after show, so the test waits before making
        // lifecycle calls.
        host.waitFor { player.player != null }
        // After onVisible the test idles twice before reading isPlaying, and does the same after
        // onInVisible.
        host.api.onVisible(view)
        host.idle()
        host.idle()
        assertTrue(player.player!!.isPlaying)
        host.api.onInVisible(view)
        host.idle()
        host.idle()
        assertFalse(player.player!!.isPlaying)

        // After unRegisterUiCallback the next send inflates anew even with the old view.
        host.api.unRegisterUiCallback("ev-video")
        // A code of 0 here means a fresh inflation even though the old view is passed, because the
        // card's callback registration was removed.
        assertEquals(0, host.send("ev-video", wrap("""{"type":"space","id":"ev_gap","layout_width":"8dp",
            "layout_height":"8dp"}"""), view).second)
    }

    @Test
    fun providerOutOfReachBindsTheCardService() {
        val shadowApp = shadowOf(host.app)
        val component = android.content.ComponentName("com.example", "com.example.CardService")
        // Gives Robolectric a binder to hand back for this component, so a bindService to it
        // succeeds.
        shadowApp.setComponentNameAndServiceForBindService(component, android.os.Binder())
        // Tells the engine which app service to bind for card ev-bind when its provider cannot be
        // reached.
        host.api.setBindServiceToCPData("com.example", "com.example.CardService", "ev-bind")
        // The escaped slashes keep this authority away from the host's recording providers.
        val (view, _) = host.send("ev-bind", wrap("""{"type":"button","id":"ev_bind",$size,
            "onClick":{"type":"cp","uri":"content:\/\/ev.absent\/x","method":"get"}}"""))
        host.show(view!!)
        // The cp call targets ev.absent, which no provider answers here, so the engine binds the
        // service registered above.
        view.byId<View>("ev_bind").performClick()
        host.waitFor { shadowApp.boundServiceConnections.isNotEmpty() }
        // onRelease must unbind that one connection. The final check shows no activity was started
        // along the way.
        host.api.onRelease(view)
        host.idle()
        assertEquals(1, shadowApp.unboundServiceConnections.size)
        assertNull(shadowApp.nextStartedActivity)
    }
}
