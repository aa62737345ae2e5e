/*
 * Checks the rules beneath card updates and actions without any host. It covers DSLUtils patch
 * creation and in-place edits of JSON trees, ResourceParser size and colour formats,
 * ExpressionHelper arithmetic, and building and firing intents from JSON. Each test builds its
 * input directly and checks the result, and uses the Robolectric application only for display
 * metrics and views.
 */
package com.oplus.smartengine

import android.content.Intent
import android.util.TypedValue
import android.widget.TextView
import com.oplus.smartengine.expression.ExpressionHelper
import com.oplus.smartengine.utils.DSLUtils
import com.oplus.smartengine.utils.jump
import com.oplus.smartengine.utils.parseIntent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules the card jobs rest on: patch computation, value formats, expressions, intent building.
 */
@RunWith(RobolectricTestRunner::class)
class EngineRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun patchHoldsChangedElementsByIdWithoutTheirChildren() {
        // There are two id-bearing levels: a at the top, and b inside box.
        val old = JSONObject("""{"type":"constraint","child":[{"type":"text","id":"a","text":"x"},
            {"type":"constraint","id":"box","child":[{"type":"text","id":"b","text":"y","textSize":12}]}]}""")
        // Identical trees give null, meaning there is nothing to patch.
        assertNull(DSLUtils.createPatch(old, JSONObject(old.toString())))

        val changed = JSONObject(old.toString())
        // Changes b's textSize from 12 to 14.0, so b counts as changed.
        changed.getJSONArray("child").getJSONObject(1).getJSONArray("child").getJSONObject(0).put("textSize", 14.0)
        changed.getJSONArray("child").getJSONObject(1).put("background", "#FF000000")
        // Each changed element appears once, with its id and its own keys but without its child
        // array. Here box comes before b, following the tree from parent to child.
        val patch = DSLUtils.createPatch(old, changed)!!
        assertEquals(2, patch.length())
        assertEquals("box", patch.getJSONObject(0).getString("id"))
        assertFalse(patch.getJSONObject(0).has("child"))
        assertEquals("b", patch.getJSONObject(1).getString("id"))

        // A change that no id reaches gives an empty patch, which still lets image retries run.
        val rootOnly = JSONObject(old.toString()).put("background", "#FFFFFFFF")
        // The root has no id, so its change reaches no patch entry, and the result is an empty
        // array rather than null.
        assertEquals(0, DSLUtils.createPatch(old, rootOnly)!!.length())
    }

    @Test
    fun replaceOrAddFindsTheElementAnywhereInTheTree() {
        val root = JSONObject("""{"child":[{"id":"box","child":[{"id":"deep","text":"x"}]}]}""")
        // The search goes through nested child arrays: an existing key is replaced, a missing key
        // is added, and an unknown id returns false.
        assertTrue(DSLUtils.tryReplaceOrAdd(root, "deep", "text", "y"))
        assertTrue(DSLUtils.tryReplaceOrAdd(root, "deep", "visibility", "gone"))
        assertFalse(DSLUtils.tryReplaceOrAdd(root, "missing", "text", "z"))
        val deep = root.getJSONArray("child").getJSONObject(0).getJSONArray("child").getJSONObject(0)
        assertEquals("y", deep.getString("text"))
        assertEquals("gone", deep.getString("visibility"))
    }

    @Test
    fun sizesAndColoursReadEveryFormat() {
        val metrics = context.resources.displayMetrics
        // Expected pixels come from the platform's own conversion with the same display metrics.
        fun px(unit: Int, v: Float) = TypedValue.applyDimension(unit, v, metrics)
        // A bare number is read as dp, giving the same result as 12dp.
        assertEquals(px(TypedValue.COMPLEX_UNIT_DIP, 12f), ResourceParser.parseSize(context, context, null, 12), 0.01f)
        assertEquals(px(TypedValue.COMPLEX_UNIT_DIP, 12f), ResourceParser.parseSize(context, context, null, "12dp"), 0.01f)
        assertEquals(px(TypedValue.COMPLEX_UNIT_SP, 12f), ResourceParser.parseSize(context, context, null, "12sp"), 0.01f)
        // px values pass through unchanged, so 16px is 16.
        assertEquals(16f, ResourceParser.parseSize(context, context, null, "16px"), 0.01f)
        assertEquals(px(TypedValue.COMPLEX_UNIT_MM, 2f), ResourceParser.parseSize(context, context, null, "2mm"), 0.01f)
        // A value with no known unit gives 0.
        assertEquals(0f, ResourceParser.parseSize(context, context, null, "wide"), 0f)

        assertEquals(0xFF112233.toInt(), ResourceParser.parseColorInt(context, context, null, "#FF112233"))
        // An Int colour is returned unchanged.
        assertEquals(0x7F00FF00, ResourceParser.parseColorInt(context, context, null, 0x7F00FF00))
        // A bad colour is transparent, not an error.
        assertEquals(0, ResourceParser.parseColorInt(context, context, null, "#GG0000"))
    }

    @Test
    fun expressionsKeepPrecedenceParenthesesAndUnaryMinus() {
        // With a null first argument the string is plain arithmetic; 2+3*4 is 14 because * binds
        // tighter than +.
        assertEquals(14.0, ExpressionHelper.calculate(null, "2+3*4"), 0.0)
        assertEquals(20.0, ExpressionHelper.calculate(null, "(2+3)*4"), 0.0)
        // A leading minus is unary: -3 + 5 = 2.
        assertEquals(2.0, ExpressionHelper.calculate(null, "-3+5"), 0.0)
        assertEquals(1.0, ExpressionHelper.calculate(null, "9%4"), 0.0)
        assertEquals(2.5, ExpressionHelper.calculate(null, "10/4"), 0.0)
        // Malformed input gives 0.0 instead of throwing.
        assertEquals(0.0, ExpressionHelper.calculate(null, "2+*"), 0.0)
    }

    @Test
    fun intentsTypeTheirParamsAndFlags() {
        val view = TextView(context)
        // String params are typed by content: true becomes a Boolean, 7 becomes an Int, and other
        // text stays a String. The two hex flags are ORed together.
        val intent = JSONObject(
            """{"packageName":"com.example","action":"a.b.VIEW","category":"c.d","data":"x://y",
            "params":{"on":"true","n":"7","s":"text"},"flag":"0x10000000|0x00008000"}"""
        ).parseIntent(view, "activity")
        assertEquals("com.example", intent.`package`)
        assertEquals("x://y", intent.dataString)
        assertTrue(intent.hasCategory("c.d"))
        assertEquals(true, intent.getBooleanExtra("on", false))
        assertEquals(7, intent.getIntExtra("n", 0))
        assertEquals("text", intent.getStringExtra("s"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // Without a flag an activity intent starts a new task; a service intent gets none.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, JSONObject("{}").parseIntent(view, "activity").flags)
        assertEquals(0, JSONObject("{}").parseIntent(view, "service").flags)
    }

    @Test
    fun spacedFlagsParseAndAFlagThatIsNoNumberFailsTheJump() {
        val view = TextView(context)
        // Spaces around the pipe are allowed and give the same flags as the unspaced form.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            JSONObject("""{"flag":"0x10000000 | 0x00008000"}""").parseIntent(view, "activity").flags)
        // NEW_TASK is not a number, so jump returns false and nothing is started.
        assertFalse(JSONObject("""{"action":"a.b.VIEW","flag":"NEW_TASK"}""").jump(view, "activity"))
    }
}
