/*
 * Builds cards that place each DSL element type inside a constraint root, sends them through the
 * engine as a host would, and reads the resulting Android views by their DSL ids. Most tests use
 * CardHost.send. The text test calls registerUiCallback and sendCardData directly so it can pass
 * an id map for resource references. Later tests click, attach, lay out or draw the views to check
 * behaviour that shows up only then.
 */
package com.oplus.smartengine

import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Space
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.host.CardHost
import com.oplus.smartengine.host.DrawRecorder
import com.oplus.smartengine.widget.CustomView
import com.oplus.smartengine.widget.OplusRoundImageView
import com.oplus.smartsdk.SmartApiInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Every DSL element type, sent through SmartViewImpl as a host sends a card.
 */
@RunWith(RobolectricTestRunner::class)
class EngineDslTest {

    private val host = CardHost()

    @Before
    fun load() {
        host.load()
    }

    /**
     * Converts a DSL string id to its view id, then searches below this view.
     */
    private fun <T : View> View.byId(id: String): T = findViewById(ViewEntity.findViewId(id))

    /**
     * Wraps the given children in a match_parent constraint root that carries the engine's
     * package.
     */
    private fun wrap(children: String) = """{"type":"constraint","package":"com.oplus.smartengine",
        "layout_width":"match_parent","layout_height":"wrap_content","child":[$children]}"""

    /**
     * Expands to the two wrap_content layout keys, spliced into each element.
     */
    private val size = """"layout_width":"wrap_content","layout_height":"wrap_content""""

    @Test
    fun textElementsShowTheirKeys() {
        val json = wrap(
            """
            {"type":"text","id":"dsl_plain","text":"Plain","textSize":"20sp","textColor":"#FF102030","maxLines":1,$size},
            {"type":"text","id":"dsl_span","text":{"type":"SpannableString","text":"Bold tail",
              "span":[{"type":"style","start":0,"end":4,"spanned":33,"style":1}]},$size},
            {"type":"text","id":"dsl_html","text":{"type":"html","text":"<b>Hi</b> there"},$size},
            {"type":"button","id":"dsl_button","text":"OK",$size},
            {"type":"editText","id":"dsl_edit","hint":"Search","imeOptions":"actionSearch",$size},
            {"type":"text","id":"dsl_res","text":"@string/greeting","visibility":"gone",$size}
            """
        )
        // SmartApiInfo carries the card bytes and card id; idMaps resolves the name after @string/
        // to android.R.string.ok.
        val info = SmartApiInfo(json.toByteArray(), "dsl-text").apply {
            idMaps = hashMapOf("greeting" to android.R.string.ok)
        }
        var result: Pair<View?, Int>? = null
        // The callback is registered before the send, so the result for this card id cannot arrive
        // before anything is listening.
        host.api.registerUiCallback("dsl-text") { v, code, _ -> result = Pair(v, code) }
        host.api.sendCardData(host.manager.hostContext, "dsl-text", null, info)
        // waitFor returns once the callback has stored the view and code.
        host.waitFor { result != null }
        val view = result!!.first!!
        assertEquals(0, result!!.second)

        val plain = view.byId<TextView>("dsl_plain")
        assertEquals("Plain", plain.text.toString())
        // The Long literal becomes the signed Int that currentTextColor returns.
        assertEquals(0xFF102030.toInt(), plain.currentTextColor)
        assertEquals(1, plain.maxLines)
        val span = view.byId<TextView>("dsl_span").text as Spanned
        // The span list defines one StyleSpan over the first four characters, "Bold".
        assertEquals(1, span.getSpans(0, 4, StyleSpan::class.java).size)
        // The html text is parsed, so the tags are dropped and only "Hi there" remains.
        assertEquals("Hi there", view.byId<TextView>("dsl_html").text.toString())
        assertTrue(view.byId<View>("dsl_button") is Button)
        assertEquals("Search", view.byId<EditText>("dsl_edit").hint.toString())
        val res = view.byId<TextView>("dsl_res")
        // The resource reference resolves through the id map, so the view shows the platform's OK
        // string.
        assertEquals(host.app.getString(android.R.string.ok), res.text.toString())
        assertEquals(View.GONE, res.visibility)
    }

    @Test
    fun imageAndProgressElementsShowTheirKeys() {
        val (view, code) = host.send(
            "dsl-image", wrap(
                """
            {"type":"image","id":"dsl_image","layout_width":"40dp","layout_height":"40dp","scaleType":"centerCrop",
              "src":{"type":"gradientDrawable","shape":"oval","colors":["#FFFF0000","#FF0000FF"]}},
            {"type":"roundImage","id":"dsl_round","layout_width":"40dp","layout_height":"40dp","imageType":"round",
              "borderRadius":"8dp","hasBorder":true,"borderColor":"#FF00FF00","src":"#FF336699"},
            {"type":"roundImage","id":"dsl_shadow","layout_width":"40dp","layout_height":"40dp","imageType":"shadow"},
            {"type":"shapeableImage","id":"dsl_shape","layout_width":"40dp","layout_height":"40dp",
              "cornerFamily":"cut","cornerSize":"12dp","strokeColor":"#FF000000","strokeWidth":"2dp"},
            {"type":"progress","id":"dsl_progress","progressType":"horizontal","min":0,"max":50,"progress":20,
              "secondaryProgress":30,"layout_width":"100dp","layout_height":"wrap_content"}
            """
            )
        )
        assertEquals(0, code)
        val image = view!!.byId<ImageView>("dsl_image")
        // scaleType is set during inflation, before the image thread has delivered the drawable.
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.scaleType)
        // Images are resolved on the image thread, then set on the main thread.
        host.waitFor { image.drawable != null }
        assertTrue(image.drawable is GradientDrawable)
        assertTrue(view.byId<View>("dsl_round") is OplusRoundImageView)
        // The shape is set once the view is attached.
        host.show(view)
        // The corner size is resolved against a 100×100 rect; any positive size shows the cut
        // corner size was applied.
        assertTrue(view.byId<ShapeableImageView>("dsl_shape").shapeAppearanceModel.topLeftCornerSize.getCornerSize(
            android.graphics.RectF(0f, 0f, 100f, 100f)) > 0f)
        // The shadow, 4dp of blur falling 1dp lower, stays inside the view.
        val shadowed = view.byId<View>("dsl_shadow")
        val dp = shadowed.resources.displayMetrics.density
        // single requires exactly one path op; its four args are taken as the left, top, right and
        // bottom bounds.
        val (left, top, right, bottom) = DrawRecorder.record(shadowed).ops.single { it.name == "path" }.args
        // Worked out: 4dp of clearance on the left, top and right, and 4 + 1 = 5dp at the bottom.
        assertTrue(left >= 4 * dp && top >= 4 * dp && right <= shadowed.width - 4 * dp && bottom <= shadowed.height - 5 * dp)
        val progress = view.byId<ProgressBar>("dsl_progress")
        // max, progress and secondaryProgress come straight from the element's keys.
        assertEquals(50, progress.max)
        assertEquals(20, progress.progress)
        assertEquals(30, progress.secondaryProgress)
    }

    @Test
    fun compoundButtonsCheckAndWriteBackTheirState() {
        val (view, code) = host.send(
            "dsl-compound", wrap(
                """
            {"type":"checkBox","id":"dsl_check","text":"Check","checked":true,$size},
            {"type":"radioButton","id":"dsl_radio1","groupId":"dsl_g","checked":true,$size},
            {"type":"radioButton","id":"dsl_radio2","groupId":"dsl_g",$size},
            {"type":"switch","id":"dsl_switch","checked":false,"showText":true,"textOn":"On","textOff":"Off",$size}
            """
            )
        )
        assertEquals(0, code)
        assertTrue(view!!.byId<CheckBox>("dsl_check").isChecked)
        val radio1 = view.byId<RadioButton>("dsl_radio1")
        val radio2 = view.byId<RadioButton>("dsl_radio2")
        // A click on the second radio of group dsl_g must check it and uncheck the first; idle
        // runs the queued update.
        radio2.performClick()
        host.idle()
        assertTrue(radio2.isChecked)
        assertFalse(radio1.isChecked)

        // A checked change is written into the cached card: the same JSON sent again now differs from it.
        val switch = view.byId<Switch>("dsl_switch")
        switch.isChecked = true
        host.idle()
        // host.idle runs queued main-looper work, and the 200 ms sleep allows for anything still
        // running elsewhere before the resend.
        Thread.sleep(200)
        // This JSON is identical to the first send, with the switch unchecked.
        val json = wrap(
            """
            {"type":"checkBox","id":"dsl_check","text":"Check","checked":true,$size},
            {"type":"radioButton","id":"dsl_radio1","groupId":"dsl_g","checked":true,$size},
            {"type":"radioButton","id":"dsl_radio2","groupId":"dsl_g",$size},
            {"type":"switch","id":"dsl_switch","checked":false,"showText":true,"textOn":"On","textOff":"Off",$size}
            """
        )
        // The cached card now holds checked, so this JSON counts as a change: a refresh (code 1)
        // that sets the switch back to unchecked.
        assertEquals(1, host.send("dsl-compound", json, view).second)
        assertFalse(switch.isChecked)
    }

    @Test
    fun switchThatArrivesCheckedInflatesChecked() {
        val (view, code) = host.send("dsl-switch-on", wrap("""{"type":"switch","id":"dsl_on","checked":true,$size}"""))
        assertEquals(0, code)
        // The checked state is applied at inflate time as well as on refresh.
        assertTrue(view!!.byId<Switch>("dsl_on").isChecked)
    }

    @Test
    fun listCustomAndSpaceElementsShowTheirKeys() {
        val (view, code) = host.send(
            "dsl-list", wrap(
                """
            {"type":"list","id":"dsl_list","layoutManager":"LinearLayoutManager","orientation":"vertical",
              "layout_width":"match_parent","layout_height":"200dp",
              "itemLayout":[{"viewType":0,"layout":{"type":"constraint","layout_width":"match_parent",
                "layout_height":"wrap_content","child":[{"type":"text","id":"dsl_row",$size}]}}],
              "data":[{"viewType":0,"count":3,"value":[{"id":"dsl_row","text":"row #position"}]}]},
            {"type":"custom","id":"dsl_custom","layout_width":"60dp","layout_height":"60dp",
              "draw":[{"type":"circle","x":"w0.5","y":"h0.5","radius":"20","color":"#FFFF0000"}]},
            {"type":"space","id":"dsl_space","layout_width":"8dp","layout_height":"8dp"},
            {"type":"noSuchType","id":"dsl_unknown",$size}
            """
            )
        )
        // Code 0 shows that the inflate succeeded even though one element type is unknown.
        assertEquals(0, code)
        // The view is shown first so the list is attached before it lays out its rows.
        host.show(view!!)
        val list = view.byId<RecyclerView>("dsl_list")
        // One data entry with count 3 gives three rows; #position in the row text becomes each
        // row's index, 0 to 2.
        assertEquals(3, list.adapter!!.itemCount)
        // Layout makes the RecyclerView create the child rows that are read next.
        host.layout(view)
        val rows = (0 until list.childCount).map {
            list.getChildAt(it).byId<TextView>("dsl_row").text.toString()
        }
        assertEquals(listOf("row 0", "row 1", "row 2"), rows)
        // The custom element with a draw list inflates as a CustomView.
        assertTrue(view.byId<View>("dsl_custom") is CustomView)
        assertTrue(view.byId<View>("dsl_space") is Space)
        // An unknown type is skipped; the others stay.
        assertEquals(3, (view as ConstraintLayout).childCount)
    }
}
