/*
 * Shows a status as a small name label above a larger value, inflated from the status_text layout
 * into this ConstraintLayout. Callers set both texts as plain strings.
 */
package com.oplus.iotui

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.oplus.iotui.utils.FontUtils

class StatusText(context: Context) : ConstraintLayout(context) {
    private lateinit var nameTextView: TextView
    private lateinit var valueTextView: TextView

    init {
        ViewGroup.inflate(context, R.layout.status_text, this)
        nameTextView = findViewById(R.id.name)
        valueTextView = findViewById(R.id.value)
        // Sizes come from FontUtils with base sizes 10 and 24, so the value is drawn larger than
        // the name.
        nameTextView.textSize = FontUtils.getFontSize(context, 10f)
        valueTextView.textSize = FontUtils.getFontSize(context, 24f)
    }

    /**
     * 设置名称
     */
    fun setName(name: String) {
        nameTextView.text = name
    }

    /**
     * 设置值
     */
    fun setValue(value: String) {
        valueTextView.text = value
    }

    companion object
}
