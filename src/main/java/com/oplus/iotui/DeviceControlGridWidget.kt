/*
 * Lays out device controls in a grid. Each ModeItem becomes a switch-style IconButton, a
 * StepperView or a SingleModeButton, chosen by bits of its style, and all of them sit under a Flow
 * helper inside the inflated mode layout. setModeList compares the incoming ids and view types
 * with the current children to decide whether to rebuild every view or refresh the existing ones
 * in place. User actions on any child go through per-item listeners to the one
 * DCWidgetClickListener given to setListener, which is read at click time.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout

import com.oplus.iotui.listener.ButtonClickListener
import com.oplus.iotui.listener.DCWidgetClickListener
import com.oplus.iotui.listener.ModeChangeListener
import com.oplus.iotui.model.EnumModeData
import com.oplus.iotui.model.ModeItem

import org.json.JSONArray
import org.json.JSONObject

class DeviceControlGridWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Generated child views in the order of the last mode list; each view's tag holds its item id,
     * which setModeList uses to match items.
     */
    private val childViews: MutableList<View> = mutableListOf()
    private val flow: Flow
    private var clickListener: DCWidgetClickListener? = null
    private lateinit var modeLayout: ConstraintLayout

    init {
        inflate(context, R.layout.tiled_mode, this)
        flow = findViewById(R.id.flow)
        modeLayout = findViewById(R.id.mode_layout)
    }

    /**
     * Views are rebuilt when the id list differs in content or order, or when an item's style
     * calls for a different view type. Otherwise the existing views are found by tag and
     * refreshed in place.
     */
    fun setModeList(modes: List<ModeItem>) {
        val incomeIds = modes.map { it.id }
        val currentIds = childViews.map { it.tag }
        // When the ids are equal the two lists have the same length, so zip checks every item
        // against its view.
        if (incomeIds != currentIds ||
            modes.zip(childViews).any { (item, view) -> !viewTypeMatches(view, item) }
        ) {
            childViews.clear()
            modes.forEach {
                val view = when {
                    (it.style ?: 0) and 0x01 == 0x01 -> {
                        generateSwitchButton(it).apply { refreshSwitchButton(this, it) }
                    }

                    (it.style ?: 0) and 0x02 == 0x02 -> {
                        generateStepperView(it).apply { refreshStepperView(this, it) }
                    }

                    (it.style ?: 0) and 0x04 == 0x04 -> {
                        generateSingleModeButton(it).apply { refreshSingleModeButton(this, it) }
                    }

                    else -> {
                        generateSwitchButton(it).apply { refreshSwitchButton(this, it) }
                    }
                }
                childViews.add(view)
            }
            // Children are added to the layout only after every view has been built and refreshed.
            refreshButton()
        } else {
            // Ids and view types matched in the check above, so each item's view is looked up by
            // its id tag and refreshed without changing the layout.
            modes.forEach { item ->
                val view = childViews.find { it.tag == item.id }
                when {
                    (item.style ?: 0) and 0x01 == 0x01 -> {
                        refreshSwitchButton(view as IconButton, item)
                    }

                    (item.style ?: 0) and 0x02 == 0x02 -> {
                        refreshStepperView(view as StepperView, item)
                    }

                    (item.style ?: 0) and 0x04 == 0x04 -> {
                        refreshSingleModeButton(view as SingleModeButton, item)
                    }

                    else -> {
                        refreshSwitchButton(view as IconButton, item)
                    }
                }
            }
        }
    }

    fun setListener(listener: DCWidgetClickListener) {
        this.clickListener = listener
    }

    /**
     * Uses the same bit priority as setModeList, so this check and the builders agree on which
     * type an item needs.
     */
    private fun viewTypeMatches(view: View, item: ModeItem): Boolean {
        val style = item.style ?: 0
        return when {
            style and 0x01 == 0x01 -> view is IconButton
            style and 0x02 == 0x02 -> view is StepperView
            style and 0x04 == 0x04 -> view is SingleModeButton
            else -> view is IconButton
        }
    }

    /**
     * Size comes from the button_width and button_height dimensions; a generated id is needed
     * because Flow refers to its children by id.
     */
    private fun generateSwitchButton(modeItem: ModeItem): IconButton {
        val width = resources.getDimensionPixelOffset(com.oplus.iotui.R.dimen.button_width)
        val height = resources.getDimensionPixelOffset(com.oplus.iotui.R.dimen.button_height)
        val layoutParams = ViewGroup.LayoutParams(width, height)
        val button = IconButton(context).apply {
            id = View.generateViewId()
            tag = modeItem.id
            setDisableStyle(IconButton.DisableStyle.HIGHLIGHT)
            this.layoutParams = layoutParams
        }
        return button
    }

    /**
     * Each refresh replaces the click listener, so the callback reports the ModeItem passed in the
     * latest refresh.
     */
    private fun refreshSwitchButton(view: IconButton, modeItem: ModeItem) {
        modeItem.name?.let { view.setName(it) }
        modeItem.color?.let { view.setSelectedColor(it.toInt()) }
        view.setSelectedState(modeItem.selected)
        view.setLoadingState(modeItem.isLoading)
        view.setEnableState(modeItem.enabled)
        view.setAutoLoading(modeItem.needLoading)
        view.setNameVisible(true)
        // iconUri is tried first, with icon passed as the second argument; the icon-only call runs
        // through the elvis when that first expression yields null.
        modeItem.iconUri?.let { view.setIcon(it, modeItem.icon) }
            ?: modeItem.icon?.let { view.setIcon(it) }
        view.setListener(object : ButtonClickListener {
            override fun onClick(isSelected: Boolean) {
                clickListener?.onButtonClick(modeItem, isSelected)
            }
        })
    }

    private fun generateSingleModeButton(modeItem: ModeItem): SingleModeButton {
        val width = resources.getDimensionPixelOffset(com.oplus.iotui.R.dimen.button_width)
        val height = resources.getDimensionPixelOffset(com.oplus.iotui.R.dimen.button_height)
        val layoutParams = ViewGroup.LayoutParams(width, height)
        val button = SingleModeButton(context).apply {
            id = View.generateViewId()
            tag = modeItem.id
            this.layoutParams = layoutParams
        }
        return button
    }

    /**
     * stateData is parsed as a JSON object with an optional currValue object and an optional
     * enumList array; with no stateData the button gets an empty list, state 0 and source 1. A
     * malformed string makes the JSONObject constructor throw JSONException.
     */
    private fun refreshSingleModeButton(view: SingleModeButton, modeItem: ModeItem) {
        val value: JSONObject? = modeItem.stateData?.let { JSONObject(it) }
        val modeList = mutableListOf<EnumModeData>()
        var currentState = 0
        var stateFrom = 1
        if (value != null) {
            val enumArray: JSONArray? = value.optJSONArray("enumList")
            val curValue: JSONObject? = value.optJSONObject("currValue")
            if (curValue != null) {
                EnumModeData.fromJson(
                    context, curValue
                ).apply {
                    // The current entry gives both the selected value and where that state came
                    // from.
                    currentState = enumValue
                    stateFrom = state
                }
            }
            if (enumArray != null) {
                // Each enumList element is parsed in array order, so the modes keep the order the
                // JSON lists them in.
                for (index in 0 until enumArray.length()) {
                    modeList.add(
                        EnumModeData.fromJson(context, enumArray.getJSONObject(index))
                    )
                }
            }
        }
        view.setModeList(modeList, currentState, stateFrom)
        modeItem.color?.let { view.setSelectedColor(it.toInt()) }
        view.setEnableState(modeItem.enabled)
        view.setListener(object : ModeChangeListener {
            override fun onChange(value: Int) {
                clickListener?.onChanged(modeItem, value)
            }
        })
    }

    private fun generateStepperView(modeItem: ModeItem): StepperView {
        val width = resources.getDimensionPixelOffset(com.oplus.iotui.R.dimen.stepper_width)
        val height = resources.getDimensionPixelOffset(com.oplus.iotui.R.dimen.button_height)
        val layoutParams = ViewGroup.LayoutParams(width, height)

        return StepperView(context).apply {
            id = View.generateViewId()
            tag = modeItem.id
            this.layoutParams = layoutParams
        }
    }

    /**
     * Without stateData only the name is set; the stepper's range, value, descriptions and change
     * listener stay as they were.
     */
    private fun refreshStepperView(view: StepperView, modeItem: ModeItem) {
        modeItem.name?.let { view.setName(it) }
        val value: JSONObject? = modeItem.stateData?.let { JSONObject(it) }
        if (value != null) {
            // optInt yields 0 for a missing or non-numeric key, so stateData with no max gives a
            // max of 0.
            val currentValue = value.optInt("value")
            val maxValue = value.optInt("max")
            val minValue = value.optInt("min")
            val step = value.optInt("step")
            val unit = value.optString("unit")
            val subDesc = resources.getString(R.string.sub_button)
            // sub_button and add_button are format patterns filled with the item name to build the
            // accessibility descriptions of the two buttons.
            val contentDescSubButton = String.format(subDesc, modeItem.name)
            val addDesc = resources.getString(R.string.add_button)
            val contentDescAddButton = String.format(addDesc, modeItem.name)
            view.addButton.contentDescription = contentDescAddButton
            view.subButton.contentDescription = contentDescSubButton
            view.setMaxValue(maxValue)
            view.setMinValue(minValue)
            view.setValue(currentValue)
            view.setStep(step)
            view.setUnit(unit)
            view.setEnable(modeItem.enabled)
            view.setOnChangedListener(object : StepperView.OnChangedListener {
                override fun onChanged(value: Int) {
                    Log.d(
                        "DeviceControlGridWidget", "stepView onChanged value=$value"
                    )
                    clickListener?.onChanged(modeItem, value)
                }
            })
        }
    }

    /**
     * Removing all views also removes the Flow helper, so it is added back first and its
     * referencedIds are replaced with the new ids in list order.
     */
    private fun refreshButton() {
        modeLayout.removeAllViews()
        modeLayout.addView(flow)
        // WRAP_ALIGNED is the starting mode; any single StepperView in the list switches the whole
        // flow to WRAP_CHAIN.
        flow.setWrapMode(Flow.WRAP_ALIGNED)
        // The index is unused; the lambda both adds each view to the layout and collects its id.
        val ids = childViews.mapIndexed { _, view ->
            modeLayout.addView(view)
            if (view is StepperView) {
                flow.setWrapMode(Flow.WRAP_CHAIN)
            }
            view.id
        }.toIntArray()
        flow.referencedIds = ids
        requestLayout()
    }

    companion object
}
