/*
 * Tells DiffUtil how two lists of IDiffItem differ, with the new list passed first to the
 * constructor.
 */
package com.oplus.weather.quickcard.bind

import androidx.recyclerview.widget.DiffUtil

import com.oplus.weather.quickcard.base.IDiffItem

class DiffCardDataCallback<T : IDiffItem>(val newList: List<T>, val oldList: List<T>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Every old/new pair counts as the same item, so the content comparison alone decides
        // which rows get change updates.
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].areContentsTheSame(newList[newItemPosition])
    }
}
