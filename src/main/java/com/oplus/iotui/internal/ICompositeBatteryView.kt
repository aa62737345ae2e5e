/*
 * Common battery-view contract. setVersion has an empty default, so implementations that do not
 * switch by version need not override it.
 */
package com.oplus.iotui.internal

import com.oplus.iotui.model.BatteryInfo

internal interface ICompositeBatteryView {
    fun setVersion(version: Int) { }
    fun setBatteryStyle(style: String)
    fun setBatteryProgressColor(color: Int)
    fun setBatteryAlign(align: String)
    fun setBatterySpaceWidth(width: Int)
    fun setupSingleBattery(percent: Int, hasConnected: Boolean)
    fun setupMultiBattery(batteryList: List<BatteryInfo>)
}
