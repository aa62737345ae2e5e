/*
 * Shows battery levels in a LinearLayout, either as one icon with a percentage label or as a row
 * or column of per-battery items. The setters only store style, progress color and spacing, so
 * they must run before setupSingleBattery or setupMultiBattery, which rebuild the children from
 * those stored values. XML attributes supply the starting style, align and spacing. The style
 * string sets the orientation here and is also handed to MultiBatteryItemView to choose its
 * layout.
 */
package com.oplus.iotui.internal.batteryCompat

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.oplus.iotui.R
import com.oplus.iotui.internal.ICompositeBatteryView
import com.oplus.iotui.internal.checkBatteryValueValid
import com.oplus.iotui.internal.getBatteryPercent
import com.oplus.iotui.model.BatteryInfo
import com.oplus.iotui.utils.FontUtils

internal class CompositeBatteryView
constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), ICompositeBatteryView {

    // Becomes each item's flashColor and the single BatteryView's power color; 0 makes items use
    // their default flash tint.
    private var progressColor: Int = 0
    private var style: String = MULTI_STYLE_HORIZONTAL
    private var align: String = "start"
    // Zero or less counts as unset, and getViewSpaceWidth fills it from a dimension the first time
    // a horizontal spacer is needed.
    private var spaceWidth: Int = 0

    override fun setVersion(version: Int) {
        super<ICompositeBatteryView>.setVersion(version)
    }

    init {
        // The TypedArray is recycled once read, so all three values are copied out before that.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CompositeBatteryView)
        style = ta.getString(R.styleable.CompositeBatteryView_multiBatteryStyle) ?: MULTI_STYLE_HORIZONTAL
        align = ta.getString(R.styleable.CompositeBatteryView_multiBatteryAlign) ?: "start"
        spaceWidth = ta.getDimensionPixelOffset(R.styleable.CompositeBatteryView_spaceWidth, 0)
        ta.recycle()
    }

    override fun setBatteryStyle(style: String) {
        this.style = style
    }

    override fun setBatteryProgressColor(progressColor: Int) {
        this.progressColor = progressColor
    }

    override fun setBatteryAlign(align: String) {
        this.align = align
    }

    override fun setBatterySpaceWidth(spaceWidth: Int) {
        this.spaceWidth = spaceWidth
    }

    override fun setupSingleBattery(value: Int, flash: Boolean) {
        initSingleBatteryWithText(value, flash)
    }

    override fun setupMultiBattery(batteryList: List<BatteryInfo>) {
        // Clears earlier children so repeated calls rebuild the list instead of appending to it.
        removeAllViews()
        // Both horizontal styles give a row; any other string, including the vertical style, gives
        // a column.
        val isHorizontal = style == MULTI_STYLE_HORIZONTAL || style == MULTI_STYLE_HORIZONTAL2
        orientation = if (isHorizontal) HORIZONTAL else VERTICAL
        batteryList.forEach {
            // Entries that fail the check are skipped entirely and get neither an item nor a
            // spacer.
            if (it.value.checkBatteryValueValid()) {
                // A spacer precedes every item except the first, e.g. three valid entries give
                // item, space, item, space, item.
                if (childCount > 0) {
                    addView(getSpaceView(isHorizontal))
                }
                addView(getBatteryView(it))
            }
        }
    }

    private fun getBatteryView(value: BatteryInfo) =
        MultiBatteryItemView(context, null, style).apply {
            flashColor = progressColor
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setupBatteryItemView(value.type, value.value, value.isCharge)
            visibility = View.VISIBLE
        }

    private fun getSpaceView(isHorizontal: Boolean): Space {
        val lp: LayoutParams = if (isHorizontal) {
            // Weight 1 lets row spacers split the leftover width on top of their base width.
            LayoutParams(getViewSpaceWidth(), LayoutParams.WRAP_CONTENT, 1.0f)
        } else {
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelOffset(R.dimen.battery_vertical_space)
            )
        }
        return Space(context).apply {
            layoutParams = lp
        }
    }

    // Falls back to the style's default spacing and keeps it for later calls.
    private fun getViewSpaceWidth(): Int {
        if (spaceWidth > 0) return spaceWidth
        spaceWidth = resources.getDimensionPixelOffset(
            if (style == MULTI_STYLE_HORIZONTAL2) {
                R.dimen.battery_horizontal_space2
            } else {
                R.dimen.battery_horizontal_space
            }
        )
        return spaceWidth
    }

    private fun initSingleBatteryWithText(value: Int, flash: Boolean) {
        // An invalid value returns before removeAllViews, so whatever was shown before stays on
        // screen.
        if (!value.checkBatteryValueValid()) return
        removeAllViews()
        // The vertical style clears the view and shows nothing for a single battery.
        if (style == MULTI_STYLE_VERTICAL) return

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val batteryView = BatteryView(context).apply {
            setBatteryStyle("small")
            setIsCharging(flash)
            setPower(value, progressColor)
        }
        addView(batteryView)
        val space = Space(context).apply {
            layoutParams = LayoutParams(
                resources.getDimensionPixelSize(R.dimen.single_battery_text_space),
                LayoutParams.WRAP_CONTENT
            )
        }
        addView(space)
        val textView = TextView(context).apply {
            text = value.getBatteryPercent()
            textSize = FontUtils.getFontSize(this.context, 12f)
            setTextColor(resources.getColor(R.color.black_55, context.theme))
        }
        addView(textView)
    }

    companion object {
        private const val MULTI_STYLE_HORIZONTAL = "multi_horizontal"
        private const val MULTI_STYLE_HORIZONTAL2 = "multi_horizontal2"
        private const val MULTI_STYLE_VERTICAL = "multi_vertical"
    }
}
