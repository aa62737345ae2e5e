/*
 * Bundles a view, an integer text size and a unit value into a callback that applies that size to
 * a TextEntity.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.TextEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetTextSizeWithUnitLambda(private val textView: View, private val newTextSize: Int, private val unit: Int) :
    (ViewEntity) -> Unit {
    override fun invoke(it: ViewEntity) {
        // Other entity types are skipped; the size and unit are passed on unchanged inside a
        // main-dispatcher coroutine that invoke does not wait for.
        if (it is TextEntity) {
            CoroutineScope(Dispatchers.Main).launch {
                it.setTextSize(textView, newTextSize,unit)
            }
        }
    }
}
