/*
 * Shows a name, a value with its unit and a progress bar inflated from the progress_bar layout,
 * with setters that keep text and bar in step. The value text is always rebuilt from the stored
 * value and unit, so setProgress and setUnit can be called in either order. Text sizes come from
 * FontUtils.getFontSize for the base values 10 and 20.
 */
package com.oplus.iotui

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.oplus.iotui.utils.FontUtils

class DCProgressBar(context: Context) : ConstraintLayout(context) {
    private val EMPTY_STRING = ""
    private lateinit var nameTextView: TextView
    private lateinit var valueTextView: TextView
    private lateinit var progressBar: ProgressBar
    private var value = 0
    private var name: String = EMPTY_STRING
    private var unit: String = EMPTY_STRING
    /**
     * Joins with no separator, so value 45 and unit "%" give "45%".
     */
    private val valueUnitStr: String
        get() = "$value$unit"

    init {
        inflate(context, R.layout.progress_bar, this)
        nameTextView = findViewById(R.id.name)
        valueTextView = findViewById(R.id.value)
        progressBar = findViewById(R.id.progress_bar)
        nameTextView.text = name
        valueTextView.text = valueUnitStr
        FontUtils.getFontSize(context, 10f).let { nameTextView.setTextSize(it) }
        FontUtils.getFontSize(context, 20f).let { valueTextView.setTextSize(it) }
    }

    fun setName(name: String) {
        this.name = name
        nameTextView.text = name
    }

    /**
     * ProgressBar clamps its progress to its min and max, but the text shows the raw value.
     */
    fun setProgress(value: Int) {
        this.value = value
        valueTextView.text = valueUnitStr
        progressBar.progress = value
    }

    fun setUnit(unit: String) {
        this.unit = unit
        valueTextView.text = valueUnitStr
    }

    fun setMaxValue(value: Int) {
        progressBar.max = value
    }

    fun setMinValue(value: Int) {
        // ProgressBar.setMin exists only from API level 26.
        progressBar.min = value
    }

    fun setEnable(value: Boolean) {}

    companion object
}
