/*
 * Sets a string text size on a TextEntity, on the calling thread; any other ViewEntity makes the
 * cast throw ClassCastException.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.TextEntity
import com.oplus.smartengine.entity.ViewEntity

internal fun applyStringTextSize(
    it: ViewEntity,
    textView: View,
    newTextSize: String
) {
    (it as TextEntity).setTextSize(textView, newTextSize)
}
