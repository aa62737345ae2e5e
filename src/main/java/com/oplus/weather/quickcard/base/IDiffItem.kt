/*
 * Lets items decide whether their content matches another item.
 */
package com.oplus.weather.quickcard.base

interface IDiffItem {
    fun areContentsTheSame(newItem: IDiffItem): Boolean
}
