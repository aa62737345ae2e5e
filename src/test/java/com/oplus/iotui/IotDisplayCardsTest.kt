/*
 * Tests how display-only entities render from card JSON. The cases are status and highlight texts,
 * a coloured near button, a message, earbud battery groups in their version 33 and version 29
 * forms, a link battery drawn onto a recording canvas, and images that may spin. Views are reached
 * by DSL id and checked through their text, visibility, tint and animation. The last two tests
 * check that a rotation flag takes effect both on first inflate and on a later update of the same
 * card.
 */
package com.oplus.iotui

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oplus.iotui.internal.batteryCompat.BatteryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Text, battery and image cards through the engine, from card JSON. */
@RunWith(RobolectricTestRunner::class)
class IotDisplayCardsTest {
    private val cards = IotCards()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun textCardsShowTheirKeys() = with(cards) {
        val card = show("iot-texts",
            """{"type":"DCStatusText","id":"t_status","layout_width":"wrap_content","layout_height":"wrap_content","name":"Humidity","value":"45%"}""",
            """{"type":"DCHighlightText","id":"t_high","layout_width":"wrap_content","layout_height":"wrap_content","name":"PM2.5","value":"35","unit":"µg"}""",
            """{"type":"DCNearButton","id":"t_near","layout_width":"wrap_content","layout_height":"wrap_content","name":"Nearby","background":"@drawable/button_bg_selected","color":"#FF1E88E5"}""",
            """{"type":"MessageTextEntity","id":"t_msg","layout_width":"wrap_content","layout_height":"wrap_content","msg":"Connected"}""")
        assertEquals("Humidity 45%", card.dsl<View>("t_status").let { it.text(R.id.name) + " " + it.text(R.id.value) })
        assertEquals("PM2.5 35µg", card.dsl<View>("t_high").let { it.text(R.id.name) + " " + it.text(R.id.value) + it.text(R.id.unit) })
        val near = card.dsl<View>("t_near").findViewById<TextView>(R.id.name)
        assertEquals("Nearby", near.text.toString())
        // The near button's background is read as a GradientDrawable, whose colour must equal the
        // card's color string.
        assertEquals(0xFF1E88E5.toInt(), (near.background as android.graphics.drawable.GradientDrawable).color!!.defaultColor)
        assertEquals("Connected", card.dsl<TextView>("t_msg").text.toString())
    }

    @Test
    fun earbudBatteriesShowEachBudAndTheBox() = with(cards) {
        val card = show("iot-buds", """{"type":"DCCompositeBatteryView","id":"t_buds","layout_width":"wrap_content",
            "layout_height":"wrap_content","version":33,"batteryLeft":{"value":80},"batteryRight":{"value":15},
            "batteryBox":{"value":40,"charge":true}}""")
        val buds = card.dsl<View>("t_buds")
        val shown = listOf(R.id.single_battery_view, R.id.left_battery_view, R.id.right_battery_view,
            R.id.binaural_battery_view, R.id.box_battery_view).map { buds.findViewById<View>(it).visibility == View.VISIBLE }
        // The order is single, left, right, binaural, box. Left 80 and right 15 show as two views,
        // and the binaural view stays hidden.
        assertEquals(listOf(false, true, true, false, true), shown)
        // The right bud's text is the bare number, with no percent sign.
        assertEquals("15", buds.findViewById<View>(R.id.right_battery_view).text(R.id.progress_text))
        // charge true on the box shows its charging icon.
        assertEquals(View.VISIBLE, buds.findViewById<View>(R.id.box_battery_view).findViewById<View>(R.id.charging).visibility)
    }

    @Test
    fun compatBatteriesSkipAnUnknownLevelAndUseTheCardColour() = with(cards) {
        val card = show("iot-buds-compat", """{"type":"DCCompositeBatteryView","id":"t_compat","layout_width":"wrap_content",
            "layout_height":"wrap_content","version":29,"progressColor":-14776091,
            "batteryLeft":{"value":70,"charge":true},"batteryRight":{"value":0},"batteryBox":{"value":18}}""",
            """{"type":"DCCompositeBatteryView","id":"t_single","layout_width":"wrap_content","layout_height":"wrap_content",
            "version":29,"batterySingle":{"value":60,"charge":true}}""")
        val texts = mutableListOf<String>()
        // Walks the tree in pre-order and collects the text of each TextView whose own visibility
        // is VISIBLE.
        fun collect(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) texts.add(v.text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(card.dsl("t_compat"))
        // Right reports 0 and gives no text. Left and box appear with a percent sign in the
        // version 29 form.
        assertEquals(listOf("70%", "18%"), texts)
        val flash = card.dsl<View>("t_compat").findViewById<ImageView>(R.id.battery_flash)
        // The charging flash is tinted with the card's progressColor.
        assertEquals(ColorStateList.valueOf(-14776091), flash.imageTintList)
        texts.clear()
        collect(card.dsl("t_single"))
        // A card with only batterySingle shows just that one level.
        assertEquals(listOf("60%"), texts)
    }

    @Test
    fun linkBatteryFillsToItsPower() = with(cards) {
        val card = show("iot-link", """{"type":"LinkBatteryViewEntity","id":"t_link","layout_width":"wrap_content",
            "layout_height":"wrap_content","power":30,"progressColor":-16776961}""")
        val battery = card.dsl<BatteryView>("t_link")
        // The filled rectangles drawn, in their paint colour: only the level is in the card's blue.
        val fills = mutableListOf<Pair<Int, RectF>>()
        // A bare Canvas whose drawRect(RectF, Paint) records each filled rectangle, while other
        // draw calls go to the base class.
        battery.draw(object : Canvas() {
            override fun drawRect(rect: RectF, paint: Paint) {
                // The rect is copied so that any later reuse of the passed object by the caller
                // cannot change what was recorded.
                if (paint.style == Paint.Style.FILL) fills.add(paint.color to RectF(rect))
            }
        })
        // 0xFF0000FF is the card's progressColor written as a hex literal, and exactly one filled
        // rect must use it.
        val level = fills.filter { it.first == 0xFF0000FF.toInt() }.map { it.second }
        assertEquals(1, level.size)
        // 30 %: covers a fifth of the width, and stops short of three fifths.
        assertTrue(level[0].toString(), level[0].contains(battery.width / 5f, battery.height / 2f))
        assertTrue(level[0].toString(), level[0].right < battery.width * 3 / 5f)
    }

    @Test
    fun shortcutAndRotatingImagesShowTheirSource() = with(cards) {
        val shortcut = """{"type":"ShortcutButtonEntity","id":"t_scene","layout_width":"48dp","layout_height":"48dp",
            "src":"@drawable/ic_battery_hint_box","select":true,"iconBgColor":-16725933}"""
        fun sync(rotating: Boolean) = """{"type":"RotatableImageEntity","id":"t_sync","layout_width":"32dp",
            "layout_height":"32dp","src":"@drawable/ic_battery_hint_right","isRotating":$rotating}"""
        val card = show("iot-images", shortcut, sync(false))
        val scene = card.dsl<ImageView>("t_scene")
        assertNotNull(scene.drawable)
        // select true gives the background the iconBgColor tint.
        assertEquals(ColorStateList.valueOf(-16725933), scene.backgroundTintList)
        val sync = card.dsl<ImageView>("t_sync")
        assertNotNull(sync.drawable)
        // The image is not rotating on first inflate, so no animation is attached yet.
        assertNull(sync.animation)
        // Starting the spin comes as an update, applied on the main thread.
        val json = """{"type":"constraint","package":"com.oplus.smartengine","layout_width":"match_parent",
            "layout_height":"wrap_content","child":[$shortcut,${sync(true)}]}"""
        // Passing the shown card makes this send an update of its views. The code is 1 here, where
        // the first send gave 0.
        assertEquals(1, host.send("iot-images", json, card).second)
        // The sync reference taken before the update now has an animation, so the update changed
        // the existing view rather than replacing it.
        assertNotNull(sync.animation)
    }

    @Test
    fun imageThatArrivesRotatingSpins() = with(cards) {
        val card = show("iot-spin", """{"type":"RotatableImageEntity","id":"t_spin","layout_width":"32dp",
            "layout_height":"32dp","src":"@drawable/ic_battery_hint_right","isRotating":true}""")
        // isRotating true at inflate attaches the animation straight away.
        assertNotNull(card.dsl<ImageView>("t_spin").animation)
    }
}
