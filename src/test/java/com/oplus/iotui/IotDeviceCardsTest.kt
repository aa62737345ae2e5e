/*
 * Tests the UDevice entities that carry a providerUrl and either an explicit method or a
 * widgetCode and viewType, all through IotCards. The expected method follows viewType: the headset
 * method for 2, the carlink method for 3, and the tv method for the list that gives no viewType.
 * Containers are searched for their ModeButton, StepperView and IconButton children with each.
 * Every click is checked for its single provider call or for none.
 */
package com.oplus.iotui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.iotui.IotCards.Companion.PROVIDER
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Device button, action row, action list and control grid cards through the engine, from card JSON. */
@RunWith(RobolectricTestRunner::class)
class IotDeviceCardsTest {
    private val cards = IotCards()

    /**
     * Returns the view itself followed by all its descendants in pre-order, so each returns
     * matches in tree order and [0] is the first.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private inline fun <reified T : View> View.each() = all().filterIsInstance<T>()

    @Test
    fun itemButtonSendsItsItemAndShowsLoading() = with(cards) {
        val card = show("iot-item", """{"type":"UDeviceItemButtonEntity","id":"t_item","layout_width":"72dp",
            "layout_height":"wrap_content","providerUrl":"content://$PROVIDER","method":"devicecall_tv_method",
            "icon":"@drawable/ic_battery_hint_left","name":"Power","selected":true,"needLoading":true,"isLoading":true}""")
        val button = card.dsl<View>("t_item").findViewById<ModeButton>(R.id.mModeButton)
        assertEquals(View.VISIBLE, button.each<android.widget.ProgressBar>()[0].visibility)
        button.buttonSelected = true
        // The button is selected, so the call carries the toggled value selected=false, together
        // with the entity's name and needLoading.
        assertCall(button, "devicecall_tv_method", "name=Power", "selected=false", "needLoading=true")
    }

    @Test
    fun modeActionRowSendsTheTappedModeByViewType() = with(cards) {
        val card = show("iot-modes-row", """{"type":"UDeviceModeActionEntity","id":"t_row","layout_width":"match_parent",
            "layout_height":"wrap_content","providerUrl":"content://$PROVIDER","widgetCode":"w2","viewType":2,
            "data":[{"name":"ANC","icon":"@drawable/ic_battery_hint_left","selected":true},{"name":"Aware","disabled":true}]}""")
        val buttons = card.dsl<View>("t_row").each<ModeButton>()
        assertEquals(listOf("ANC", "Aware"), card.dsl<View>("t_row").each<TextView>().map { it.text.toString() })
        // viewType 2 selects the headset method, and the tapped item's name and toggled state go
        // with it.
        assertCall(buttons[0], "devicecall_headset_method", "widgetCode=w2", "name=ANC", "selected=false")
        // Aware is disabled, so its tap makes no call.
        assertNoCall(buttons[1])
    }

    @Test
    fun actionListSendsButtonAndStepperActions() = with(cards) {
        val card = show("iot-list", """{"type":"UDeviceActionContainerEntity","id":"t_list","layout_width":"match_parent",
            "layout_height":"wrap_content","providerUrl":"content://$PROVIDER","widgetCode":"w1",
            "data":[{"shortcutId":"p","style":1,"name":"Mute","needLoading":true},
                    {"shortcutId":"v","style":2,"name":"Volume","stateData":{"value":10,"min":0,"max":30,"step":5}}]}""")
        val list = card.dsl<View>("t_list")
        // Mute has no selected key, so its tap sends selected=true. Because needLoading is set,
        // the call also reports isLoading=true.
        assertCall(list.each<ModeButton>()[0], "devicecall_tv_method", "widgetCode=w1", "name=Mute", "selected=true", "isLoading=true")
        val stepper = list.each<StepperView>()[0]
        // The add button's description is built from the item name.
        assertEquals("Increase Volume", stepper.addButton.contentDescription)
        // 10 plus a step of 5 sends 15.
        assertCall(stepper.addButton, "devicecall_tv_method", "name=Volume", "value=15")
    }

    @Test
    fun controlGridSendsEachControlAndSkipsMissingStateData() = with(cards) {
        val card = show("iot-grid", """{"type":"UDeviceActionGridContainerEntity","id":"t_grid","layout_width":"match_parent",
            "layout_height":"wrap_content","providerUrl":"content://$PROVIDER","widgetCode":"w3","viewType":3,
            "data":[{"shortcutId":"lock","style":1,"name":"Lock","selected":true},
                    {"shortcutId":"seat","style":2,"name":"Seat","stateData":{"value":1,"min":0,"max":3,"step":1}},
                    {"shortcutId":"fan","style":4,"name":"Fan","stateData":{"enumList":[{"value":1,"label":"Low"},
                      {"value":2,"label":"High"}],"currValue":{"value":1,"label":"Low"}}},
                    {"shortcutId":"spare","style":2,"name":"No state"}]}""")
        val grid = card.dsl<View>("t_grid")
        val buttons = grid.each<IconButton>()
        // Of the four entries, two become IconButtons and two become StepperViews; Lock and Fan
        // are the buttons tapped below.
        assertEquals(2, buttons.size)
        assertEquals(2, grid.each<StepperView>().size)
        assertCall(buttons[0].findViewById(R.id.out_layout), "devicecall_carlink_method", "widgetCode=w3", "name=Lock", "selected=false")
        // Seat at 1 with a step of 1 sends 2.
        assertCall(grid.each<StepperView>()[0].addButton, "devicecall_carlink_method", "name=Seat", "value=2")
        // Fan's current value is 1 (Low), and the tap sends the next enum value, 2.
        assertCall(buttons[1].findViewById(R.id.out_layout), "devicecall_carlink_method", "name=Fan", "value=2")
    }
}
