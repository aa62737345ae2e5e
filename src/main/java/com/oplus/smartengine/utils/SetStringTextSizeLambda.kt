/*
 * Bundles a view and a text-size string into a callback that applies that size to a TextEntity.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.TextEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetStringTextSizeLambda(private val textView: View, private val newTextSize: String) :
    (ViewEntity) -> Unit {
    override fun invoke(it: ViewEntity) {
        // Other entity types are skipped; the update is launched on the main dispatcher, and
        // invoke does not wait for it.
        if (it is TextEntity) {
            CoroutineScope(Dispatchers.Main).launch {
                it.setTextSize(textView, newTextSize)
            }
        }
    }
}
