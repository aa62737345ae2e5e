/*
 * Each test puts one device entity into a card through IotCards, finds it by its DSL id and clicks
 * it. The test then checks either the single provider call and its extras, or that no call is
 * made. The ON_CLICK prefix ends at the method key, so each JSON supplies the method name followed
 * by two closing braces, one for onClick and one for the entity. Some tests also check what the
 * view shows after the tap: a label, a spinner or a progress value.
 */
package com.oplus.iotui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.oplus.iotui.IotCards.Companion.ON_CLICK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Switch, action, mode, stepper and progress cards through the engine, from card JSON. */
@RunWith(RobolectricTestRunner::class)
class IotButtonCardsTest {
    private val cards = IotCards()

    private fun View.name() = findViewById<TextView>(R.id.name).text.toString()
    /**
     * The clickable area of these buttons is the out_layout child, not the entity's root view.
     */
    private fun View.tap() = findViewById<View>(R.id.out_layout)

    @Test
    fun switchSendsTheRequestedStateWithTypedParamsAndSpins() = with(cards) {
        val card = show("iot-switch", """{"type":"DCSwitch","id":"t_sw","layout_width":"96dp","layout_height":"96dp",
            "version":33,"name":"Light","nameVisible":true,"selected":false,
            $ON_CLICK"toggle","params":{"deviceId":"d1","level":"3","night":"TRUE"}}}""")
        val button = card.dsl<View>("t_sw")
        assertEquals("Light", button.name())
        // selected is false, so the tap requests value=true. The string params reach the provider
        // as level=3 and night=true, with TRUE arriving as true.
        assertCall(button.tap(), "toggle", "value=true", "deviceId=d1", "level=3", "night=true")
        assertEquals(View.VISIBLE, button.findViewById<ProgressBar>(R.id.progress).visibility)
    }

    @Test
    fun actionButtonSendsItsPress() = with(cards) {
        val card = show("iot-action", """{"type":"DCActionButton","id":"t_act","layout_width":"96dp",
            "layout_height":"96dp","name":"Start","nameVisible":true,$ON_CLICK"start"}}""")
        assertEquals("Start", card.dsl<View>("t_act").name())
        // A plain action button sends value=false.
        assertCall(card.dsl<View>("t_act").tap(), "start", "value=false")
    }

    @Test
    fun modeButtonShowsTheCurrentModeAndSendsTheNext() = with(cards) {
        val card = show("iot-mode", """{"type":"DCModeButton","id":"t_mode","layout_width":"96dp",
            "layout_height":"96dp","currentValue":2,"modeList":{"1":{"label":"Low"},"2":{"label":"High"},"3":"x"},
            $ON_CLICK"setMode"}}""")
        val button = card.dsl<View>("t_mode")
        assertEquals("High", button.name())
        // From mode 2 the tap sends 1 and the label becomes Low, so the "3" entry, which is not an
        // object, does not act as the next mode.
        assertCall(button.tap(), "setMode", "value=1")
        assertEquals("Low", button.name())
    }

    @Test
    fun pingPongButtonSendsTheShownMode() = with(cards) {
        val card = show("iot-pingpong", """{"type":"DCPingPongButton","id":"t_pp","layout_width":"96dp",
            "layout_height":"96dp","nameVisible":true,"currentValue":2,
            "modeList":"{\"1\":{\"label\":\"Open\"},\"2\":{\"label\":\"Close\"}}",$ON_CLICK"setCurtain"}}""")
        assertEquals("Close", card.dsl<View>("t_pp").name())
        // Unlike the mode button, this one sends the mode it shows, 2. Here modeList arrives as a
        // JSON string.
        assertCall(card.dsl<View>("t_pp").tap(), "setCurtain", "value=2")
    }

    @Test
    fun tiledModeButtonSendsAnotherModeOnly() = with(cards) {
        val card = show("iot-tiled", """{"type":"DCTiledModeButton","id":"t_tiled","layout_width":"match_parent",
            "layout_height":"wrap_content","version":33,"currentValue":2,
            "modeList":"{\"1\":{\"label\":\"Eco\"},\"2\":{\"label\":\"Auto\"}}",$ON_CLICK"setMode"}}""")
        // Looks the tiled view up again for each index and takes the i-th IconButton inside
        // mode_layout, giving Eco and then Auto.
        val buttons = (0 until 2).map { i ->
            (card.dsl<View>("t_tiled") as android.view.ViewGroup).let { tiled ->
                tiled.findViewById<android.view.ViewGroup>(R.id.mode_layout).let { layout ->
                    (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<IconButton>()[i]
                }
            }
        }
        assertEquals(listOf("Eco", "Auto"), buttons.map { it.name() })
        // Auto is the current mode (2), so tapping it makes no call.
        assertNoCall(buttons[1].tap())
        assertCall(buttons[0].tap(), "setMode", "value=1")
    }

    @Test
    fun stepperSendsTheNewValueWithinBounds() = with(cards) {
        val card = show("iot-stepper", """{"type":"DCStepper","id":"t_step","layout_width":"match_parent",
            "layout_height":"wrap_content","name":"Temperature","value":29,"minValue":16,"maxValue":30,"step":2,
            "unit":"°C","addDesc":"Warmer","subDesc":"Cooler",$ON_CLICK"setTemp"}}""")
        val stepper = card.dsl<StepperView>("t_step")
        assertEquals("Warmer", stepper.addButton.contentDescription)
        assertEquals("Cooler", stepper.subButton.contentDescription)
        // 29 plus the step of 2 would be 31, so the value sent is the maximum, 30.
        assertCall(stepper.addButton, "setTemp", "value=30")
        // Once at the maximum, a further add sends nothing.
        assertNoCall(stepper.addButton)
    }

    @Test
    fun progressBarShowsAValueAboveOneHundred() = with(cards) {
        val card = show("iot-progress", """{"type":"DCProgressBar","id":"t_prog","layout_width":"match_parent",
            "layout_height":"wrap_content","name":"Filter","value":150,"unit":"h","minValue":0,"maxValue":200}""")
        val bar = card.dsl<View>("t_prog")
        assertEquals("150h", bar.findViewById<TextView>(R.id.value).text.toString())
        // A value of 150 in a 0 to 200 range is both shown and set as progress unchanged, not
        // capped at 100.
        assertEquals(150, bar.findViewById<ProgressBar>(R.id.progress_bar).progress)
    }
}
