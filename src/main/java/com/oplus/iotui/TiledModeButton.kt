/*
 * Shows one icon button per mode in a row, which a ConstraintLayout Flow helper lays out, and
 * reports taps as mode changes. setModeList rebuilds the buttons only when the list of enum values
 * changes. Every setter then calls refreshButton, which re-adds the flow and all buttons to
 * modeLayout and restyles them against currentValue, enableState and version. For version 14 and
 * later, a connector view is drawn behind the buttons, from the first to the last. Call setVersion
 * before setModeList, because the button class is chosen when a button is created.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.oplus.iotui.constant.Version
import com.oplus.iotui.listener.ButtonClickListener
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.EnumModeData
import com.oplus.iotui.utils.UDeviceLogUtil

class TiledModeButton : ConstraintLayout {
    private val flow: Flow
    private val modeLayout: ConstraintLayout
    private val childViews = ArrayList<IconButton>()
    private val modeList = ArrayList<EnumModeData>()
    private var modeChangeListener: ModeChangeListener? = null
    private var enableState: Boolean = true
    /**
     * Compared with each button's tag, which holds that button's enumValue, to decide which button
     * is highlighted and selected.
     */
    private var currentValue: Int = 0
    /**
     * The default of 0 takes the non-14 branches everywhere: OUTLINE style, plain IconButton and
     * no connector.
     */
    private var version: Int = 0

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.tiled_mode, this)
        flow = findViewById(R.id.flow)
        modeLayout = findViewById(R.id.mode_layout)
    }

    fun setVersion(version: Int) {
        this.version = version

        // On 14 and later, modeLayout fills the parent with side margins, and the flow keeps all
        // buttons on one line. CHAIN_SPREAD_INSIDE pins the first and last buttons to the edges
        // and spaces the rest evenly.
        if (Version.isAtLeast14(version)) {
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            val horizontalMargin =
                context.resources.getDimensionPixelOffset(R.dimen.button_ver_gap)
            layoutParams.marginStart = horizontalMargin
            layoutParams.marginEnd = horizontalMargin
            modeLayout.layoutParams = layoutParams

            flow.setWrapMode(Flow.WRAP_NONE)
            flow.setHorizontalStyle(Flow.CHAIN_SPREAD_INSIDE)
            flow.setHorizontalGap(0)
        }
    }

    fun setModeList(modes: List<EnumModeData>, currentValue: Int) {
        this.currentValue = currentValue
        this.modeList.clear()
        this.modeList.addAll(modes)
        // The check is order-sensitive: the values [1,2] against existing tags [2,1] count as
        // fresh and rebuild every button. Equal values in the same order reuse the old buttons and
        // listeners.
        if (modes.map { it.enumValue } != childViews.map { it.tag }) {//The modes is fresh.
            UDeviceLogUtil.d("test", "modes is fresh")
            childViews.clear()
            for (data in modes) {
                val button = generateSwitchButton(data)
                button.setListener(object : ButtonClickListener {
                    override fun onClick(isSelect: Boolean) {
                        val value = this@TiledModeButton.currentValue
                        // Tapping the mode that is already current reports nothing. The selection
                        // does not move on its own; it moves only when the caller passes a new
                        // value to setCurrentValue.
                        if (button.tag !is Int || value != button.tag) {
                            modeChangeListener?.onChange(data.enumValue)
                        }
                    }
                })
                childViews.add(button)
            }
        }
        refreshButton()
    }

    fun setCurrentValue(currentValue: Int) {
        this.currentValue = currentValue
        refreshButton()
    }

    fun setEnableState(enableState: Boolean) {
        this.enableState = enableState
        refreshButton()
    }

    /**
     * This only affects buttons that exist now. Buttons made by a later fresh setModeList do not
     * get this color.
     */
    fun setSelectColor(color: Int) {
        childViews.forEach {
            it.setSelectedColor(color)
        }
        refreshButton()
    }


    fun setListener(listener: ModeChangeListener) {
        this.modeChangeListener = listener
    }

    private fun refreshButton() {
        // removeAllViews also drops the flow and any earlier connector, so the flow is re-added
        // first and setConnectorView builds a new connector on each refresh.
        modeLayout.removeAllViews()
        modeLayout.addView(flow)
        val innerViewID = IntArray(childViews.size)

        childViews.forEachIndexed { index, innerButton ->
            if (innerButton.tag == currentValue) {
                innerButton.setDisableStyle(IconButton.DisableStyle.HIGHLIGHT)
            } else {
                if (Version.isAtLeast14(version)) {
                    innerButton.setDisableStyle(IconButton.DisableStyle.SOLID_BLACK)
                } else {
                    innerButton.setDisableStyle(IconButton.DisableStyle.OUTLINE)
                }
            }
            innerButton.setSelectedState(innerButton.tag == currentValue)
            innerButton.setEnableState(enableState)

            // Name and icon are taken again from the current modeList, because reused buttons may
            // still show data from an earlier list with the same values.
            modeList.find { (innerButton.tag is Int) && it.enumValue == (innerButton.tag) }
                ?.let {
                    innerButton.setName(it.enumName)
                    if (it.iconUri != null) {
                        innerButton.setIcon(it.iconUri, it.icon)
                    } else {
                        it.icon?.let {
                            innerButton.setIcon(it)
                        }
                    }
                }
            // IDs are collected in list order, so the flow places the buttons in the same order as
            // modes.
            innerViewID[index] = innerButton.id
            modeLayout.addView(innerButton)
        }
        setConnectorView()
        // The flow's references are set only after every button has been added back to modeLayout.
        flow.referencedIds = innerViewID
        requestLayout()
    }

    private fun generateSwitchButton(data: EnumModeData): IconButton {
        val buttonWidth = resources.getDimensionPixelOffset(R.dimen.button_width)
        val buttonHeight = resources.getDimensionPixelOffset(R.dimen.button_height)

        val layoutParams = ViewGroup.LayoutParams(buttonWidth, buttonHeight)

        // The class is fixed here, so a later setVersion call does not replace existing buttons.
        val button = if (Version.isAtLeast14(version)) {
            SolidIconButton(context).also { it.setVersion(version) }
        } else {
            IconButton(context)
        }
        button.id = View.generateViewId()
        button.tag = data.enumValue
        button.layoutParams = layoutParams
        button.setName(data.enumName)
        button.setNameVisible(true)
        button.setAutoLoading(false)
        if (data.iconUri != null) {
            button.setIcon(data.iconUri, data.icon)
        } else {
            data.icon?.let {
                button.setIcon(it)
            }
        }
        return button
    }

    private fun setConnectorView() {
        // A connector is only drawn for two or more buttons on version 14 and later.
        if (childViews.size <= 1 || !Version.isAtLeast14(version)) {
            return
        }

        val first = childViews.firstOrNull()
        val end = childViews.lastOrNull()
        if (first == null || end == null) {
            return
        }

        val connectorTopMargin =
            context.resources.getDimensionPixelOffset(R.dimen.tile_mode_connector_margin_top)

        val constraintSet = ConstraintSet()
        // The clone captures the constraints of the children already in modeLayout before the
        // connector is added.
        constraintSet.clone(modeLayout)

        childViews.forEachIndexed { index, view ->
            if (index == 0) {
                view.setEatVisible(false, true)
            } else if (view == end) {
                view.setEatVisible(true, false)
            } else {
                view.setEatVisible(true, true)
            }
        }
        val connector = generateConnector()
        // Index 0 makes the connector the first child, so it is drawn beneath the buttons.
        modeLayout.addView(connector, 0)


        // Chains the connector horizontally between the first and last buttons, so its width spans
        // the row.
        constraintSet.addToHorizontalChainRTL(connector.id, first.id, end.id)
        constraintSet.connect(
            connector.id,
            ConstraintSet.TOP,
            first.id,
            ConstraintSet.TOP,
            connectorTopMargin,
        )
        constraintSet.constrainHeight(
            connector.id,
            context.resources.getDimensionPixelOffset(R.dimen.tile_mode_connector_height)
        )

        constraintSet.applyTo(modeLayout)
    }

    private fun generateConnector(): View {
        val view = View(context)
        view.id = View.generateViewId()
        view.setBackgroundColor(view.context.getColor(R.color.solid_button_enable_bg))
        return view
    }
}
