/*
 * Bundles an id, a position and a string into a callback that sets that item's text on a
 * ListEntity.
 */
package com.oplus.smartengine.utils

import com.oplus.smartengine.entity.ListEntity
import com.oplus.smartengine.entity.ViewEntity

class SetTextListItemLambda(private val id: String, private val position: Int, private val newText: String ) :
    (ViewEntity) -> Unit {
    override fun invoke(it: ViewEntity) {
        // Unlike the TextEntity callbacks, this runs at once on the calling thread; other entity
        // types are skipped.
        if (it is ListEntity) {
            it.setTextListItem(id,position,newText)
        }
    }
}
