/*
 * Callback that sets the held alpha on the background view for any entity type, launching the work
 * in a new coroutine on the Main dispatcher.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设置透明度的回调
 */
private class SetAlphaCallback(
    private val bgView: View,
    private val alpha: Float
) : (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        CoroutineScope(Dispatchers.Main).launch {
            viewEntity.setAlpha(bgView, alpha)
        }
    }
}
