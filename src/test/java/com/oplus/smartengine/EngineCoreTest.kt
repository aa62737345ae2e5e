/*
 * Runs the card engine through CardHost as a host would. Each test instance has its own host,
 * loaded before each test. Cards come from a two-child template: a title text and a horizontal
 * progress bar with max 10. A send returns the view together with a result code. The codes checked
 * are 0 for a new inflate, 1 for an in-place refresh and 4 for data that does not parse.
 */
package com.oplus.smartengine

import android.content.Intent
import android.net.Uri
import android.widget.ProgressBar
import android.widget.TextView
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The engine core as a host uses it: SDK load, inflate, refresh, bad data, package replacement.
 */
@RunWith(RobolectricTestRunner::class)
class EngineCoreTest {

    private val host = CardHost()

    /**
     * The package key defaults to the engine's own package name.
     */
    private fun card(text: String, progress: Int, pkg: String = "com.oplus.smartengine") = """
        {"type":"constraint","package":"$pkg","layout_width":"match_parent","layout_height":"wrap_content",
         "child":[
          {"type":"text","id":"core_title","text":"$text","layout_width":"wrap_content","layout_height":"wrap_content",
           "layout_constraintStart_toStartOf":"parent","layout_constraintTop_toTopOf":"parent"},
          {"type":"progress","id":"core_bar","progressType":"horizontal","max":10,"progress":$progress,
           "layout_width":"0","layout_height":"wrap_content","layout_constraintTop_toBottomOf":"core_title",
           "layout_constraintStart_toStartOf":"parent","layout_constraintEnd_toEndOf":"parent"}]}
    """.trimIndent()

    /**
     * ViewEntity.findViewId maps the DSL string id to the Android view id used for lookup.
     */
    private fun text(view: android.view.View) =
        view.findViewById<TextView>(ViewEntity.findViewId("core_title")).text.toString()

    @Before
    fun load() {
        host.load()
    }

    @Test
    fun sdkLoadsSmartViewImpl() {
        assertTrue(host.api is SmartViewImpl)
        assertNotNull(host.manager.hostContext)
    }

    @Test
    fun inflatesCardAndRefreshesItInPlace() {
        val (view, code) = host.send("core-inflate", card("Hello", 4))
        assertEquals(0, code)
        assertEquals("Hello", text(view!!))
        assertEquals(4, view.findViewById<ProgressBar>(ViewEntity.findViewId("core_bar")).progress)

        // Sending to the same card id with the current view gives a refresh: the same object, with
        // new text and progress.
        val (refreshed, refreshCode) = host.send("core-inflate", card("World", 7), view)
        assertEquals(1, refreshCode)
        assertSame(view, refreshed)
        assertEquals("World", text(view))
        assertEquals(7, view.findViewById<ProgressBar>(ViewEntity.findViewId("core_bar")).progress)
    }

    @Test
    fun dataThatIsNotAJsonObjectGivesCode4() {
        val (view, code) = host.send("core-invalid", "not json")
        assertEquals(4, code)
        assertNull(view)
    }

    @Test
    fun dataThatStartsLikeAnObjectButDoesNotParseGivesCode4AndTheNextSendRuns() {
        // The text opens like a JSON object but is cut off. The next send under the same card id
        // still inflates normally.
        val (view, code) = host.send("core-broken", """{"type":"constraint",""")
        assertEquals(4, code)
        assertNull(view)
        assertEquals(0, host.send("core-broken", card("Hello", 4)).second)
    }

    @Test
    fun replacedPackageInflatesAnewEvenAfterAnotherPackageIsReplaced() {
        val (view, _) = host.send("core-replace", card("Before", 1))
        replace("com.oplus.smartengine")
        replace("com.example.other")
        // The old view is passed back, yet code 0 and a new object show the card was inflated
        // again.
        val (again, code) = host.send("core-replace", card("After", 2), view)
        assertEquals(0, code)
        assertTrue(again !== view)
        assertEquals("After", text(again!!))
    }

    private fun replace(pkg: String) {
        // ACTION_PACKAGE_REPLACED carries the package as a package: URI; host.idle then runs the
        // queued work.
        host.app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:$pkg")))
        host.idle()
        // The expired mark is set on a background thread.
        Thread.sleep(300)
    }
}
