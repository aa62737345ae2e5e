/*
 * Tests the step cards. A full card and a card of separate step parts are built through CardHost
 * from example JSON, and RingView's sweep timing is checked directly. DSL views are looked up by
 * DSL id through ViewEntity.findViewId. RingView's animator and paints are read by reflection
 * using their field names, so renaming those fields breaks these tests.
 */
package com.oplus.smartengine.assistantscreenlib

import android.animation.ValueAnimator
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.oplus.smartengine.assistantscreenlib.step.view.CountLayoutView
import com.oplus.smartengine.assistantscreenlib.step.view.CountView
import com.oplus.smartengine.assistantscreenlib.step.view.RingView
import com.oplus.smartengine.assistantscreenlib.step.view.RunMan
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StepCardsTest {

    private fun example(name: String) = File("examples/assistant/$name").readText()

    /**
     * The type is only cast when the result is used, so asking for the wrong view type fails there
     * with a ClassCastException.
     */
    private fun <V : View> View.byDsl(id: String): V = findViewById(ViewEntity.findViewId(id))

    /**
     * Three seconds of main-looper time let the count and ring animations finish before values are
     * read.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun stepCardCountsRingsAndRefreshes() {
        val host = CardHost().apply { load() }
        val (view, code) = host.send("stepCard", example("step.json"))
        assertEquals(0, code)
        host.show(view!!)
        settle()
        val step = view.byDsl<View>("step")
        assertEquals("Goal 8000 steps", step.findViewById<TextView>(R.id.step_info).text.toString())
        // The digits sit in the first child of CountLayoutView, which is a TextView.
        val count = step.findViewById<CountLayoutView>(R.id.step_count).getChildAt(0) as TextView
        assertEquals("3560", count.text.toString())
        // A non-null composition shows RunMan received its animation.
        assertNotNull(step.findViewById<RunMan>(R.id.run_man).composition)

        // Passing the shown view makes this a refresh of the same card, for which the engine
        // reports code 1.
        val (updated, updateCode) = host.send("stepCard", example("step-update.json"), view)
        assertEquals(1, updateCode)
        settle()
        assertEquals("1600 steps to go", updated!!.findViewById<TextView>(R.id.step_info).text.toString())
        // The same TextView read before the refresh now shows the new count, so the refresh
        // updates the existing view in place.
        assertEquals("6400", count.text.toString())
    }

    @Test
    fun stepPartsBindTheirKeys() {
        val host = CardHost().apply { load() }
        val (view, _) = host.send("stepParts", example("step-parts.json"))
        host.show(view!!)
        settle()
        val count = view.byDsl<CountView>("count")
        assertEquals("3560", count.text.toString())
        assertEquals(30f, count.textSize)
        assertEquals(app().getColor(R.color.step_count_view_color), count.currentTextColor)
        assertEquals("8000", (view.byDsl<CountLayoutView>("countLayout").getChildAt(0) as TextView).text.toString())
        assertNotNull(view.byDsl<RunMan>("runMan").composition)
        val ring = view.byDsl<RingView>("ring")
        // The colours are compared as signed ARGB ints.
        assertEquals(-16744193, paint(ring, "mPaintFg"))
        assertEquals(-2236963, paint(ring, "mPaintBg"))
    }

    /** The sweep takes longer the farther the ring moves: 300 ms up to 0.1, 1250 ms for a whole turn. */
    @Test
    fun ringDurationFollowsTheChangeOfPercent() {
        // Durations follow the size of the change: from 0 to 0.5 (change 0.5) gives 680, 0.5 to
        // 0.6 gives 300, 0.6 back to 0.1 gives 680 again whatever the direction, and 0.1 to 1.1
        // gives 1250. settle lets each sweep finish, so the next change is measured from where the
        // ring ended.
        val ring = RingView(app())
        ring.start(0.5f)
        assertEquals(680L, animator(ring).duration)
        settle()
        ring.start(0.6f)
        assertEquals(300L, animator(ring).duration)
        settle()
        ring.start(0.1f)
        assertEquals(680L, animator(ring).duration)
        settle()
        ring.start(1.1f)
        assertEquals(1250L, animator(ring).duration)
        // The default colours reach the paints when no colours were given.
        assertEquals(app().getColor(R.color.circle_fg), paint(ring, "mPaintFg"))
    }

    private fun app() = org.robolectric.RuntimeEnvironment.getApplication()

    /**
     * This reads the private field "valueAnimator" by name.
     */
    private fun animator(ring: RingView) =
        RingView::class.java.getDeclaredField("valueAnimator").apply { isAccessible = true }.get(ring) as ValueAnimator

    private fun paint(ring: RingView, field: String) =
        (RingView::class.java.getDeclaredField(field).apply { isAccessible = true }.get(ring) as android.graphics.Paint).color
}
