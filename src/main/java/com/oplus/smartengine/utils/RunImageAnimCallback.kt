/*
 * Callback that runs a visited image entity's image animation on the held view, and ignores other
 * entity types.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ImageEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 执行图片动画的回调
 */
private class RunImageAnimCallback(private val imageView: View) :
    (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is ImageEntity) {
            return
        }
        // The animation runs in its own Main-dispatcher scope, so invoke returns at once and the
        // work is not tied to the caller's scope.
        CoroutineScope(Dispatchers.Main).launch {
            viewEntity.runImageAnim(imageView)
        }
    }
}
