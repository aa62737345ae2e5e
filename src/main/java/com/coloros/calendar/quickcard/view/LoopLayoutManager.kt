package com.coloros.calendar.quickcard.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out side by side, one page each, and snaps a swipe to a whole page. With loop on, a
 * scroll past the last page comes back to the first.
 */
class LoopLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    var isLoop = false

    // Attaching fails while the list still has another fling listener, so the card clears it first.
    private val snapHelper = PagerSnapHelper()

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        if (isLoop && itemCount > 0 && position >= itemCount) {
            scrollToPosition(position % itemCount)
        } else {
            super.smoothScrollToPosition(recyclerView, state, position)
        }
    }
}

/**
 * The page in view: the first one fully shown, else the first one partly shown; -1 before layout.
 */
fun RecyclerView.curSelectedPage(): Int {
    val manager = layoutManager as? LinearLayoutManager ?: return RecyclerView.NO_POSITION
    val page = manager.findFirstCompletelyVisibleItemPosition()
    return if (page != RecyclerView.NO_POSITION) page else manager.findFirstVisibleItemPosition()
}

fun RecyclerView.setLoop(loop: Boolean) {
    (layoutManager as? LoopLayoutManager)?.isLoop = loop
}
