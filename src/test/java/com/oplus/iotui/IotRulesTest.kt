/*
 * Drives the device widgets and helpers directly, without the card engine. SingleModeButton and
 * StepperView are tested through their listeners, along with the battery range and merge helpers.
 * ResourceHelp.parseAndCall is called with providers it cannot reach, DeviceControlGridWidget goes
 * through a style change, and IconButton's spinner is followed over time. Taps use the same
 * out_layout and add and sub buttons that the cards use. Time is advanced on the main looper where
 * a delay matters.
 */
package com.oplus.iotui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.internal.checkBatteryValueValid
import com.oplus.iotui.internal.isInLowBattery
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.BatteryInfo
import com.oplus.iotui.model.BatteryType
import com.oplus.iotui.model.EnumModeData
import com.oplus.iotui.model.ModeItem
import com.oplus.iotui.model.convertBatteryInfo
import com.oplus.iotui.utils.ResourceHelp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules the device cards rest on: mode cycling, stepper bounds, battery levels, provider errors. */
@RunWith(RobolectricTestRunner::class)
class IotRulesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds modes with the given values, each labelled m plus its value.
     */
    private fun modes(vararg values: Int) = values.map { EnumModeData(it, "m$it", 1, null, null) }

    /**
     * Installs a listener, taps the button and returns the value it reported, or null if the tap
     * reported nothing.
     */
    private fun clickMode(button: SingleModeButton): Int? {
        var reported: Int? = null
        button.setListener(object : ModeChangeListener {
            override fun onChange(value: Int) {
                reported = value
            }
        })
        button.findViewById<View>(R.id.out_layout).performClick()
        return reported
    }

    @Test
    fun modeButtonWrapsRoundAndAnUnlistedValueFallsBackToTheShownMode() {
        val last = SingleModeButton(context).apply { setModeList(modes(1, 2, 3), 3) }
        // Current mode 3 is the last one, so the tap wraps to 1.
        assertEquals(1, clickMode(last))
        // Within 500 ms of the tap, pushed state is ignored.
        last.setModeList(modes(1, 2, 3), 3)
        // The repeated list with 3 was dropped, so the button still stands at 1 and the next tap
        // reports 2.
        assertEquals(2, clickMode(last))

        val unknown = SingleModeButton(context).apply { setModeList(modes(1, 2, 3), 9) }
        // With 9 not in the list, the tap reports 1.
        assertEquals(1, clickMode(unknown))
    }

    @Test
    fun stepperStaysWithinBoundsAndReportsOnlyMoves() {
        val reported = mutableListOf<Int>()
        val stepper = StepperView(context).apply {
            setMinValue(16); setMaxValue(30); setStep(2); setValue(29)
            setOnChangedListener(object : StepperView.OnChangedListener {
                override fun onChanged(value: Int) {
                    reported.add(value)
                }
            })
        }
        stepper.addButton.performClick()
        stepper.addButton.performClick()
        // 29 plus 2 is clamped to 30 and reported. The second add, already at 30, reports nothing.
        assertEquals(listOf(30), reported)
        // setValue itself reports no change.
        stepper.setValue(17)
        stepper.subButton.performClick()
        stepper.subButton.performClick()
        // 17 minus 2 is clamped to 16, and the next sub at the minimum is silent.
        assertEquals(listOf(30, 16), reported)
        stepper.setEnable(false)
        // Once the stepper is disabled, add reports nothing.
        stepper.addButton.performClick()
        assertEquals(listOf(30, 16), reported)
    }

    @Test
    fun batteryLevelsAndEarbudPairs() {
        // Valid levels run from 1 to 100. 20 still counts as low, while 21 does not.
        assertFalse(0.checkBatteryValueValid())
        assertTrue(1.checkBatteryValueValid())
        assertTrue(100.checkBatteryValueValid())
        assertFalse(101.checkBatteryValueValid())
        assertTrue(20.isInLowBattery())
        assertFalse(21.isInLowBattery())

        val box = BatteryInfo(BatteryType.BOX, 40, true)
        val pair = listOf(BatteryInfo(BatteryType.LEFT, 80, false), BatteryInfo(BatteryType.RIGHT, 80, false), box)
        // With merging on, equal left and right become one BINAURAL entry at the same level,
        // placed ahead of the untouched box.
        assertEquals(listOf(BatteryInfo(BatteryType.BINAURAL, 80, false), box), convertBatteryInfo(pair, true))
        assertEquals(pair, convertBatteryInfo(pair, false))
        val uneven = listOf(BatteryInfo(BatteryType.LEFT, 80, false), BatteryInfo(BatteryType.RIGHT, 80, true))
        // Buds that differ only in charging are not merged.
        assertEquals(uneven, convertBatteryInfo(uneven, true))
    }

    @Test
    fun aMissingProviderOrBadUriIsNotThrown() {
        assertNull(ResourceHelp.parseAndCall(context, "content://com.example.none", "toggle", android.os.Bundle()))
        // An empty uri and method also return null instead of throwing.
        assertNull(ResourceHelp.parseAndCall(context, "", "", android.os.Bundle()))
    }

    @Test
    fun gridRebuildsAControlWhoseStyleChanges() {
        // The same id sent first with style 1, then with style 2 and stateData, must swap the
        // control for a StepperView.
        val grid = DeviceControlGridWidget(context)
        grid.setModeList(listOf(ModeItem().apply { id = "seat"; style = 1; name = "Seat" }))
        grid.setModeList(listOf(ModeItem().apply {
            id = "seat"; style = 2; name = "Seat"; stateData = """{"value":1,"min":0,"max":3,"step":1}"""
        }))
        val layout = grid.findViewById<ViewGroup>(R.id.mode_layout)
        assertTrue((0 until layout.childCount).any { layout.getChildAt(it) is StepperView })
    }

    @Test
    fun autoLoadingStillEndsAfterARefresh() {
        // The button is set as an activity's content, so it is attached to a window when its
        // delayed work runs.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = IconButton(activity).also { activity.setContentView(it) }
        // The tap shows the spinner, and setName then refreshes the button while it is loading.
        button.findViewById<View>(R.id.out_layout).performClick()
        button.setName("Light")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // After five seconds of looper time the spinner is gone, despite the refresh.
        assertEquals(View.GONE, button.findViewById<View>(R.id.progress).visibility)
    }
}
