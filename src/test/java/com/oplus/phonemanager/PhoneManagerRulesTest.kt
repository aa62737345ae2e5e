package com.oplus.phonemanager

import android.content.Context
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.oplus.phonemanager.cardview.optimize.NumberFlipTextView
import com.oplus.phonemanager.cardview.optimize.NumberWithUnitFlipView
import com.oplus.phonemanager.cardview.utils.UnitConversionUtils
import com.oplus.phonemanager.cardview.utils.getOptimizeMemorySize
import com.oplus.phonemanager.cardview.utils.splitNumberAndUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The number rules the optimize cards rest on: unit text, number/unit splitting and flip digit rows. */
@RunWith(RobolectricTestRunner::class)
class PhoneManagerRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun unitConversionRoundsIntoTheNextUnit() {
        assertEquals("512 B", UnitConversionUtils.getUnitValue(context, 512))
        // 1023999 B rounds to 1000 KB, which is shown in MB.
        assertEquals("1.0 MB", UnitConversionUtils.getUnitValue(context, 1023999))
        assertEquals("50.0 MB", UnitConversionUtils.getUnitValue(context, 52428800))
        assertEquals("1.50 GB", UnitConversionUtils.getUnitValue(context, 1610612736))
        // Between 1000 and 1023 MB the text is a fixed 0.98 GB; above 1023 MB it rounds up to 1 GB.
        assertEquals("0.98 GB", UnitConversionUtils.getUnitValue(context, 1024L * 1024 * 1010))
        assertEquals("1.00 GB", UnitConversionUtils.getUnitValue(context, 1024L * 1024 * 1023 + 1))
        assertEquals("0 MB", UnitConversionUtils.getUnitValue(context, -1))
        assertEquals("100.00 GB", UnitConversionUtils.getUnitValue(context, 1024L * 1024 * 1024 * 100 - 1))
        assertEquals("1.5 MB", getOptimizeMemorySize(1572864))
        assertEquals("2.0 GB", getOptimizeMemorySize(2048L * 1024 * 1024))
    }

    @Test
    fun splitNumberAndUnitFindsTheUnitOnEitherSide() {
        assertEquals(Triple(true, "12.5", "GB"), "12.5 GB".splitNumberAndUnit())
        assertEquals(Triple(true, "12.5", "GB"), "GB 12.5".splitNumberAndUnit())
        assertEquals(Triple(true, "12.5", ""), "12.5".splitNumberAndUnit())
        assertEquals(Triple(false, "--", null), "--".splitNumberAndUnit())
    }

    @Test
    fun flipDigitsRollUpwardAndWrapPastNine() {
        val percent = NumberFlipTextView(context)
        percent.setNumberTextWithoutAnimator("65")
        percent.setNumberText("72")
        val rows = field<Array<IntArray>>(percent, "mNumArr")
        // 5 -> 2 wraps: 5,6,7,8,9,0,1,2 is seven steps, so there are eight rows.
        assertEquals(8, rows.size)
        assertEquals(listOf(6, 5), rows[0].toList())
        assertEquals(7, rows[1][0])
        assertEquals(2, rows[7][1])

        val withUnit = NumberWithUnitFlipView(context)
        withUnit.setNumberTextWithoutAnimator("12.5", "GB")
        withUnit.setNumberText("13.7", "12.5", "GB")
        val unitRows = field<Array<IntArray>>(withUnit, "animArr")
        // The dot keeps -1 in every row; 5 -> 7 takes two steps, so three rows.
        assertEquals(listOf(listOf(1, 2, -1, 5), listOf(2, 3, -1, 6), listOf(3, 4, -1, 7)),
            unitRows.map { it.toList() })
        assertEquals("13.7GB", withUnit.contentDescription)

        // A dot in another place, or another length, is set without a roll.
        val moved = NumberWithUnitFlipView(context)
        moved.setNumberTextWithoutAnimator("1.25", "GB")
        moved.setNumberText("12.5", "1.25", "GB")
        assertNull(field<Array<IntArray>?>(moved, "animArr"))
        assertEquals("12.5", field<String>(moved, "currentNumText"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(view: View, name: String): T =
        view.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(view) as T
}
