/*
 * Shows a label, a large value and its unit, each set as a separate string, in three text views
 * from an inflated layout.
 */
package com.oplus.iotui

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

class HighlightText(context: Context) : ConstraintLayout(context) {
    private var nameTextView: TextView
    private var valueTextView: TextView
    private var unitTextView: TextView

    init {
        // Inflating into this view must come first so the lookups below find the three children.
        ViewGroup.inflate(context, R.layout.hightline_text, this)
        nameTextView = findViewById(R.id.name)
        valueTextView = findViewById(R.id.value)
        unitTextView = findViewById(R.id.unit)
        // These sizes are in sp units.
        nameTextView.textSize = 12F
        valueTextView.textSize = 42F
        unitTextView.textSize = 18F
    }

    fun setName(name: String) {
        nameTextView.text = name
    }

    fun setValue(value: String) {
        valueTextView.text = value
    }

    fun setUnit(unit: String) {
        unitTextView.text = unit
    }

    companion object
}
