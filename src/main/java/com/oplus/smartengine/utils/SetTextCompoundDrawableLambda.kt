/*
 * Bundles a view and four drawable strings into a callback that sets a TextEntity's compound
 * drawables, passing them in start, top, end, bottom order.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.TextEntity
import com.oplus.smartengine.entity.ViewEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetTextCompoundDrawableLambda(
    private val textView: View,
    private val drawableStart: String,
    private val drawableTop: String,
    private val drawableEnd: String,
    private val drawableBottom: String
) :
    (ViewEntity) -> Unit {
    override fun invoke(it: ViewEntity) {
        // Other entity types are skipped; the update is launched on the main dispatcher, and
        // invoke does not wait for it.
        if (it is TextEntity) {
            CoroutineScope(Dispatchers.Main).launch {
                // The arguments keep the constructor's order, so swapping constructor parameters
                // would move drawables to other sides.
                it.setTextCompoundDrawable(
                    textView,
                    drawableStart,
                    drawableTop,
                    drawableEnd,
                    drawableBottom
                )
            }
        }
    }
}
