/*
 * Shows each memory-optimize card from its example JSON through the shared CardTestSupport. Where
 * a card has states, later payloads are sent as refreshes, and the main looper is advanced by each
 * animation's length. The tests check visible text, visibility or drawn output. DrawRecorder ops
 * carry a name, colour, text and numeric args. The flip tests compare the rolled digits with a
 * second view drawn at rest, so position and colour are checked without fixed pixel values.
 */
package com.oplus.phonemanager

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.oplus.phonemanager.cardview.optimize.CircleProgressView
import com.oplus.weather.quickcard.widget.MarqueeTextView
import com.oplus.phonemanager.cardview.optimize.NumberFlipTextView
import com.oplus.phonemanager.cardview.optimize.NumberWithUnitFlipView
import com.oplus.smartengine.host.DrawRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The memory-optimize cards, each sent through the engine from its example JSON. */
@RunWith(RobolectricTestRunner::class)
class OptimizeCardsTest {
    private val cards = CardTestSupport()

    /**
     * Reads a TextView under the given root and returns its text as a String.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun aiOptimizeFlipsPercentAndShowsMemoryInfo() {
        val card = cards.show("opt1", cards.example("ai_optimize"))
        // 1000 ms lets the percent flip run to its final number before numberText is read.
        cards.advance(1000)
        val view = cards.find<View>(card, "pm_opt")
        assertEquals("45", view.findViewById<NumberFlipTextView>(com.oplus.phonemanager.cardview.R.id.percent).numberText)
        assertEquals("3.5 GB / 8 GB", text(view, com.oplus.phonemanager.cardview.R.id.tv_memory_info))
    }

    @Test
    fun aiOptimizeSupercomputingShowsFreedSizeThenPrompt() {
        val card = cards.show("opt2", cards.example("ai_optimize_sc"))
        val view = cards.find<View>(card, "pm_opt_sc")
        val status = view.findViewById<View>(com.oplus.phonemanager.cardview.R.id.llc_optimize_status)
        // The finish payload takes effect at once: the status text and freed size are set before
        // any time passes.
        cards.update("opt2", cards.example("ai_optimize_sc_finish"), card)
        assertEquals("Freed", text(view, com.oplus.phonemanager.cardview.R.id.tv_optimize_status))
        assertEquals("200.0 MB", text(view, com.oplus.phonemanager.cardview.R.id.tv_optimize_memory))
        assertEquals(View.VISIBLE, status.visibility)
        // After 2100 ms the status row is gone and the optimize prompt row is visible again.
        cards.advance(2100)
        assertEquals(View.GONE, status.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(com.oplus.phonemanager.cardview.R.id.llc_optimize).visibility)
    }

    @Test
    fun aiOptimizeLandFinishesAndReturnsToPrompt() {
        val card = cards.show("land1", cards.example("ai_optimize_land"))
        val view = cards.find<View>(card, "pm_land")
        assertEquals("Optimizing…", text(view, com.oplus.phonemanager.cardview.R.id.tv_land_click_optimize))
        // The finish payload switches the label straight to the completion text.
        cards.update("land1", cards.example("ai_optimize_land_finish"), card)
        assertEquals("Optimization complete", text(view, com.oplus.phonemanager.cardview.R.id.tv_land_click_optimize))
        // 1500 ms later the label has gone back to the prompt.
        cards.advance(1500)
        assertEquals("Tap to optimize", text(view, com.oplus.phonemanager.cardview.R.id.tv_land_click_optimize))
    }

    @Test
    fun aiOptimizeAnimShowsFinishTextWhenMemoryWasFreed() {
        // The example payload carries status 1; with status 0 the card starts idle and shows the
        // prompt.
        val init = cards.example("ai_optimize_anim").replace("\"status\":1", "\"status\":0")
        val card = cards.show("anim1", init)
        val view = cards.find<View>(card, "pm_anim")
        val label = com.oplus.phonemanager.cardview.R.id.tv_land_click_optimize
        assertEquals("Tap to optimize", text(view, label))
        // Sending the unchanged example, with status 1, starts the first run of the frame
        // animation.
        cards.update("anim1", cards.example("ai_optimize_anim"), card)
        // 3500 ms lets that first run finish before the next payloads arrive.
        cards.advance(3500)
        // The finish payload freed memory (50% -> 42%); the next run of the frame animation reports it.
        cards.update("anim1", init.replace("\"status\":0,\"percent\":50", "\"status\":2,\"percent\":42"), card)
        // The status 2 payload has already lowered the percent; this status 1 payload at the same
        // percent starts the run that ends in the finish text.
        cards.update("anim1", init.replace("\"status\":0,\"percent\":50", "\"status\":1,\"percent\":42"), card)
        // 2100 ms brings the finish text, and the further 1100 ms brings the prompt back.
        cards.advance(2100)
        assertEquals("Optimization complete", text(view, label))
        cards.advance(1100)
        assertEquals("Tap to optimize", text(view, label))
    }

    @Test
    fun circleProgressAppendsFromOldToNewPercent() {
        val card = cards.show("ring1", cards.example("circle_progress"))
        val ring = cards.find<CircleProgressView>(card, "pm_ring")
        // 600 ms lets the ring's run from the old percent to the new one finish.
        cards.advance(600)
        // Run from 60% back to 45% (162 degrees from 12 o'clock): the green arc covers 3 o'clock but no
        // longer 6 o'clock, over the grey ring, both inset by half the stroke.
        val inset = ring.getStrokeWidth() / 2
        val bounds = listOf(inset, inset, ring.width - inset, ring.height - inset)
        // The recording must hold exactly these two ops, in this order. The sweep is 0.45 × 360 =
        // 162 degrees. The start is -90 because Canvas measures angle 0 at 3 o'clock.
        assertEquals(listOf(DrawRecorder.Op("oval", Color.parseColor("#FFE3E3E3"), bounds),
            DrawRecorder.Op("arc", Color.parseColor("#FF2AD181"), bounds + listOf(-90f, 162f))), DrawRecorder.record(ring).ops)
    }

    @Test
    fun marqueeShowsMemoryInfoAndKeepsSizeForZero() {
        val card = cards.show("marquee1", cards.example("marquee_text"))
        val marquee = cards.find<MarqueeTextView>(card, "pm_marquee")
        // A new MarqueeTextView supplies the default text size, which the card's view must still
        // have.
        val defaultSize = MarqueeTextView(card.context).textSize
        assertEquals("Memory 3.5 GB / 8 GB in use, 4.5 GB free", marquee.text.toString())
        assertEquals(defaultSize, marquee.textSize)
        // Marquee ellipsizing lets the long line scroll instead of being cut short.
        assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.ellipsize)
    }

    @Test
    fun numberFlipRollsFromOldToNewPercent() {
        val card = cards.show("flip1", cards.example("number_flip"))
        val flip = cards.find<NumberFlipTextView>(card, "pm_flip")
        // 600 ms lets the roll finish on 72.
        cards.advance(600)
        assertEquals("72", flip.numberText)
        assertEquals("72%", flip.contentDescription)
        // The rolled digits land on the row in view, on the baseline and in the colour of "72%" drawn
        // at rest, and stand side by side before the "%" again: the row spans at least the width of "72".
        val still = NumberFlipTextView(card.context).apply {
            initViewForDiffVersion(context, false)
            setTextSize(20f)
            setNumberTextWithoutAnimator("72")
            measure(View.MeasureSpec.makeMeasureSpec(flip.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(flip.height, View.MeasureSpec.EXACTLY))
            layout(0, 0, flip.width, flip.height)
        }
        // At rest the number and the percent sign are drawn as one text op.
        val rest = DrawRecorder.record(still).ops.single { it.name == "text" }
        assertEquals("72%", rest.text)
        val rolled = shownText(flip)
        assertEquals(listOf("7", "2", "%"), rolled.map { it.text })
        // Each rolled glyph must have the rest colour and lie within half a pixel of its baseline,
        // args[1].
        rolled.forEach { assertEquals(rest.color, it.color); assertEquals(rest.args[1], it.args[1], 0.5f) }
        // Both are centred on the width of their own number.
        assertEquals(rolled[0].args[0], rest.args[0], 0.5f)
        val paint = Paint().apply { textSize = 20f }
        // A 20 px Paint measures the glyphs. Each later glyph must start at least the width of
        // everything before it after the first, with 0.5 px of slack, so nothing overlaps.
        assertTrue(rolled[1].args[0] - rolled[0].args[0] >= paint.measureText("7") - 0.5f)
        assertTrue(rolled[2].args[0] - rolled[0].args[0] >= paint.measureText("72") - 0.5f)
    }

    /** The texts drawn on the view's own row (rows rolled out of view are left out), left to right. */
    private fun shownText(view: View) = DrawRecorder.record(view).ops
        .filter { it.name == "text" && it.text.isNotEmpty() && it.args[1] in 0f..view.height.toFloat() }
        .sortedBy { it.args[0] }

    @Test
    fun numberWithUnitFlipRollsToTheUpdatedText() {
        val card = cards.show("uflip1", cards.example("number_unit_flip"))
        val flip = cards.find<NumberWithUnitFlipView>(card, "pm_unit_flip")
        // Before the update, the content description and the drawn glyphs joined left to right
        // read the same.
        assertEquals("12.5GB", flip.contentDescription)
        assertEquals("12.5GB", shownText(flip).joinToString("") { it.text })
        cards.update("uflip1", cards.example("number_unit_flip_update"), card)
        // 2500 ms lets the roll to the updated text finish.
        cards.advance(2500)
        assertEquals("13.7GB", flip.contentDescription)
        assertEquals("13.7GB", shownText(flip).joinToString("") { it.text })
    }
}
