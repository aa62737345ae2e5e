package com.coloros.calendar.quickcard.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space px before every item but the first, along the list's direction.
 */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) {
            return
        }
        if (parent.layoutManager?.canScrollHorizontally() == true) {
            outRect.left = space
        } else {
            outRect.top = space
        }
    }
}
