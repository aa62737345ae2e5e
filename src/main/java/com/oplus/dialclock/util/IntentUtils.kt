package com.oplus.dialclock.util

/**
 * Packages of the clock apps whose resources and version the dial cards read, in the order they are tried.
 */
object IntentUtils {
    const val PKG_OPLUS_CLOCK = "com.coloros.alarmclock"
    const val PKG_WPLUS_CLOCK = "com.oneplus.deskclock"
}
