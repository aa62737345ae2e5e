/*
 * A two-column grid in which each item's span depends on its entry in mData. mData is read on
 * every span lookup, so replacing the list changes the layout on the next pass.
 */
package com.oplus.dragonfly.timer.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.oplus.dragonfly.timer.entity.TimerItemEntity

class TimerGridLayoutManager(
    context: Context, var mData: List<TimerItemEntity>?
) : GridLayoutManager(context, 2) {

    companion object {}

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                // items of type 2 take half a row, all others the full row
                return if (mData?.get(position)?.mType == 2) {
                    // A null list or a null entry falls through to the full row.
                    1
                } else {
                    2
                }
            }
        }
    }
}
