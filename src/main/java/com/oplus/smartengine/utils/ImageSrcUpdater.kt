/*
 * A (ViewEntity) -> Unit callback that sets a new image source string on a captured view, posting
 * the work to the main dispatcher.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ImageEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ImageSrcUpdater(
    private val realView: View,
    private val newSrc: String
) : (ViewEntity) -> Unit {

    override fun invoke(it: ViewEntity) {
        // Entities that are not ImageEntity are skipped without error, so nothing is launched for
        // them.
        if (it is ImageEntity) {
            CoroutineScope(Dispatchers.Main).launch {
                it.setImageSrc(realView, newSrc)
            }
        }
    }
}
