/*
 * Callback that applies the held background string, which may be null, to the background view for
 * any entity type, launched on the Main dispatcher.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设置背景
 */
private class SetBackgroundCallback(private val bgView: View, private val background: String?) :
    (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        CoroutineScope(Dispatchers.Main).launch {
            viewEntity.handleBackground(bgView, background)
        }
    }
}
