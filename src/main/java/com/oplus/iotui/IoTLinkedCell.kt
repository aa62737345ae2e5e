/*
 * Shows a linked-status cell inflated from cell_linked, with a title and a body TextView whose
 * text appearance and color can be set from code.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * @Description： 设备关联状态cell
 */
class IoTLinkedCell : ConstraintLayout {

    /**
     * Only the XML constructor exists, so the cell cannot be created with a Context alone.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context)
    }

    private fun initLayout(context: Context) {
        inflate(context, R.layout.cell_linked, this)
    }

    /**
     * Each setter looks up its TextView by id on every call.
     */
    fun setLinkedTitleTextAppearance(style: Int) {
        findViewById<TextView>(R.id.mTextLinkedTitle).setTextAppearance(style)
    }

    fun setLinkedTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.mTextLinkedTitle).setTextColor(color)
    }

    fun setLinkedBodyTextAppearance(style: Int) {
        findViewById<TextView>(R.id.mTextLinked).setTextAppearance(style)
    }

    fun setLinkedBodyTextColor(color: Int) {
        findViewById<TextView>(R.id.mTextLinked).setTextColor(color)
    }

}
