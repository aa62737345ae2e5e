/*
 * Runs the marquee card through CardHost and checks the MarqueeText it produces. The first test
 * narrows the example card so that the headline overflows, then idles the looper to see it scroll.
 * The second feeds single keys straight to a MarqueeEntity to check text-size units and style
 * names. The third drops singleLine and swaps in a hex colour, checking that the card still
 * inflates and shows that colour.
 */
package com.pribera.ocscardview

import android.graphics.Color
import android.graphics.Typeface
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File
import java.time.Duration

/**
 * The "marquee" card through the engine, and how it reads its keys.
 */
@RunWith(RobolectricTestRunner::class)
class MarqueeEntityTest {

    private val host = CardHost()

    @Before
    fun setUp() {
        // Each test starts from a freshly loaded host.
        host.load()
    }

    @Test
    fun marqueeShowsStyledTextAndScrollsWhenTooWide() {
        // Measured text width here is one px per character (65), so the 220dp card is narrowed to
        // 10dp (30 px) to keep the headline too wide for it.
        val json = File("examples/recorder/marquee.json").readText()
        // Checks that the text being replaced is present, so the width change below cannot
        // silently do nothing.
        assertTrue(json.contains("\"220dp\""))
        // send returns the view and a result code, with 0 on success here.
        val (view, code) = host.send("rec-marquee", json.replace("\"220dp\"", "\"10dp\""))
        assertEquals(0, code)
        host.show(view!!)
        val text = view.findViewById<MarqueeText>(ViewEntity.findViewId("headline"))
        assertTrue(text.text.startsWith("Breaking:"))
        assertEquals(Color.WHITE, text.currentTextColor)
        assertEquals(Typeface.BOLD, text.typeface.style)
        assertEquals(16f, text.paint.textSize, 0.6f)
        assertEquals(0, text.scrollX)
        // Scrolling has not begun at first. After 1300 ms of looper time, scrollX has moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        assertTrue(text.scrollX > 0)
    }

    @Test
    fun textSizeUnitsAndStyleNames() {
        val entity = MarqueeEntity().apply { setMAppContext(host.app) }
        fun show(keys: String): MarqueeText {
            // Every case is wrapped with singleLine set to true, so only the given key changes
            // between views.
            entity.customParseFromJson(host.app, JSONObject("""{"singleLine":true,$keys}"""))
            return (entity.createView(host.app) as MarqueeText).also { entity.setViewParams(host.app, it, null) }
        }
        val density = host.app.resources.displayMetrics.density
        assertEquals(20f, show(""""textSize":"20px"""").paint.textSize, 0.01f)
        // sp is scaled by density and rounded by adding 0.5 and truncating. At density 1.5, for
        // example, 10sp gives 15.5, which truncates to 15.
        assertEquals((10 * density + 0.5f).toInt().toFloat(), show(""""textSize":"10sp"""").paint.textSize, 0.01f)
        assertEquals(12f, show(""""textSize":"16pt"""").paint.textSize, 0.01f)
        // The capitalised name leaves the style NORMAL.
        assertEquals(Typeface.NORMAL, show(""""textStyle":"Bold"""").typeface.style)
    }

    @Test
    fun marqueeWithoutSingleLineAndWithAHexColorInflates() {
        val json = File("examples/recorder/marquee.json").readText()
            .replace("\"singleLine\": true,", "").replace("\"@color/white\"", "\"#FFFF0000\"")
        val (view, code) = host.send("rec-marquee-plain", json)
        assertEquals(0, code)
        assertEquals(Color.RED, view!!.findViewById<MarqueeText>(ViewEntity.findViewId("headline")).currentTextColor)
    }
}
