/*
 * Immutable holder for one battery level, with value equality from the data class.
 */
package com.oplus.phonemanager.model

data class PowerUsageInfo(val batteryLevel : Int)
