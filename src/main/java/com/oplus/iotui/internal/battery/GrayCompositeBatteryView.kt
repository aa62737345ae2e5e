/*
 * Composite battery indicator that shows either one battery or up to four battery views (box,
 * left, right and binaural), arranged by a ConstraintLayout Flow. The style string set through
 * setBatteryStyle decides the Flow orientation and whether the children use the tiled or the
 * overlapping layout. setupMultiBattery reads the same stored style to pick the overlap flag it
 * passes to convertBatteryInfo. Single and multi modes exclude each other, since each setup call
 * hides the views of the other mode, and every child hides itself when given null or a value of 0.
 */
package com.oplus.iotui.internal.battery

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.iotui.R
import com.oplus.iotui.internal.ICompositeBatteryView
import com.oplus.iotui.model.BatteryInfo
import com.oplus.iotui.model.BatteryType
import com.oplus.iotui.model.convertBatteryInfo
import com.oplus.iotui.utils.UDeviceLogUtil

class GrayCompositeBatteryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ICompositeBatteryView {

    private lateinit var flow: Flow
    private lateinit var containerView: ConstraintLayout
    private lateinit var boxBatteryView: SingleBatteryView
    private lateinit var leftBatteryView: SingleBatteryView
    private lateinit var rightBatteryView: SingleBatteryView
    private lateinit var binauralBatteryView: SingleBatteryView
    private lateinit var singleBatteryView: SingleBatteryView

    /**
     * Last applied style. It is null until the first setBatteryStyle call, so that first call is
     * never skipped by the equality check.
     */
    private var style: String? = null

    init {
        inflate(context, R.layout.composite_battery_layout, this)

        flow = findViewById(R.id.flow)
        containerView = findViewById(R.id.container)
        singleBatteryView = findViewById(R.id.single_battery_view)
        leftBatteryView = findViewById(R.id.left_battery_view)
        rightBatteryView = findViewById(R.id.right_battery_view)
        binauralBatteryView = findViewById(R.id.binaural_battery_view)
        boxBatteryView = findViewById(R.id.box_battery_view)
    }

    override fun setBatteryStyle(style: String) {
        UDeviceLogUtil.d(TAG, "style=$style")
        // An identical style returns early, which avoids re-inflating every child through
        // SingleBatteryView.setStyle.
        if (this.style == style) {
            return
        }
        this.style = style
        // Both horizontal variants lay the children out in a row; any other string, including
        // unknown ones, gives a vertical column.
        if (style == "multi_horizontal" || style == "multi_horizontal2") {
            flow.setOrientation(LinearLayoutCompat.HORIZONTAL)
        } else {
            flow.setOrientation(LinearLayoutCompat.VERTICAL)
        }

        // 设置子电池的样式
        val singleBatteryStyle = when (style) {
            "multi_horizontal2" -> SingleBatteryView.STYLE_OVERLAPPING
            else -> SingleBatteryView.STYLE_TILED
        }
        // Only the four multi-mode views are restyled, and singleBatteryView keeps the tiled
        // layout from its own init. For example, "multi_horizontal2" gives a horizontal row with
        // STYLE_OVERLAPPING, while "multi_horizontal" gives a horizontal row with STYLE_TILED.
        leftBatteryView.setStyle(singleBatteryStyle)
        rightBatteryView.setStyle(singleBatteryStyle)
        binauralBatteryView.setStyle(singleBatteryStyle)
        boxBatteryView.setStyle(singleBatteryStyle)
    }

    /**
     * The colour goes to all five children because either mode may be shown; each child applies it
     * only when not charging and above 20.
     */
    override fun setBatteryProgressColor(progressColor: Int) {
        singleBatteryView.setColor(progressColor)
        leftBatteryView.setColor(progressColor)
        rightBatteryView.setColor(progressColor)
        binauralBatteryView.setColor(progressColor)
        boxBatteryView.setColor(progressColor)
    }

    override fun setBatteryAlign(align: String) {
        UDeviceLogUtil.d(TAG, "not impl")
    }

    override fun setBatterySpaceWidth(width: Int) {
        // Widths of zero or less leave the gaps and chain styles untouched. A positive width sets
        // both gaps and packs both chains, so the children stay grouped with that spacing.
        if (width > 0) {
            flow.setHorizontalGap(width)
            flow.setVerticalGap(width)
            flow.setHorizontalStyle(Flow.CHAIN_PACKED)
            flow.setVerticalStyle(Flow.CHAIN_PACKED)
        }
    }

    /**
     * Single mode hides the left, right, binaural and box views. The single view still stays hidden if value
     * is 0.
     */
    override fun setupSingleBattery(value: Int, isCharge: Boolean) {
        leftBatteryView.visibility = GONE
        rightBatteryView.visibility = GONE
        binauralBatteryView.visibility = GONE
        boxBatteryView.visibility = GONE
        // The raw value and charging flag are wrapped as a BatteryType.SINGLE entry, reusing the
        // same setBattery path as the multi views.
        val battery = BatteryInfo(BatteryType.SINGLE, value, isCharge)
        singleBatteryView.setBattery(battery)
    }

    override fun setupMultiBattery(batteryList: List<BatteryInfo>) {
        singleBatteryView.visibility = GONE
        // With no style set yet, the flag is false, so the data is converted as if tiled.
        val overlap = (style == "multi_horizontal2")
        val convertedBatteryList = convertBatteryInfo(batteryList, overlap)

        // Each slot takes the first converted entry of its type. A type missing from the list
        // yields null, which makes that child hide itself, and later duplicates of a type are
        // ignored.
        boxBatteryView.setBattery(
            convertedBatteryList.firstOrNull { it.type == BatteryType.BOX })

        leftBatteryView.setBattery(
            convertedBatteryList.firstOrNull { it.type == BatteryType.LEFT })

        rightBatteryView.setBattery(
            convertedBatteryList.firstOrNull { it.type == BatteryType.RIGHT })

        binauralBatteryView.setBattery(
            convertedBatteryList.firstOrNull { it.type == BatteryType.BINAURAL })
    }

    companion object {
        private const val TAG = "GrayCompositeBatteryView"
    }

}
