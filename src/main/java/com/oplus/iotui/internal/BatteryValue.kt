package com.oplus.iotui.internal

/** A level the device can report: 0 means unknown, as in SingleBatteryView. */
fun Int.checkBatteryValueValid(): Boolean = this in 1..100

fun Int.getBatteryPercent(): String = "$this%"

/** The same low mark at which SingleBatteryView turns red. */
fun Int.isInLowBattery(): Boolean = this <= 20
