package com.oplus.iotui.model

enum class BatteryType {
    LEFT, RIGHT, BOX, SINGLE, BINAURAL
}

data class BatteryInfo(val type: BatteryType, val value: Int, val isCharge: Boolean)

/**
 * In the overlapping style a left and a right earbud that report the same level and charging state are
 * shown as one binaural battery, in the place of the left one. Everything else passes unchanged.
 */
fun convertBatteryInfo(list: List<BatteryInfo>, overlap: Boolean): List<BatteryInfo> {
    val left = list.firstOrNull { it.type == BatteryType.LEFT }
    val right = list.firstOrNull { it.type == BatteryType.RIGHT }
    if (!overlap || left == null || right == null || left.value != right.value || left.isCharge != right.isCharge) {
        return list
    }
    return list.filter { it !== right }.map {
        if (it === left) BatteryInfo(BatteryType.BINAURAL, it.value, it.isCharge) else it
    }
}
