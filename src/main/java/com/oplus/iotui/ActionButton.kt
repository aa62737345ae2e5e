/*
 * Extends IconButton so it starts in the disable style and selected, and clears its loading state
 * whenever its visibility changes.
 */
package com.oplus.iotui

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class ActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    IconButton(context, attrs) {

    init {
        // 动作按钮使用disable样式，并默认选中
        setDisableStyle(true)
        setSelectedState(true)
    }

    // 可见性变化后停止Loading
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        setLoadingState(false)
    }
}
