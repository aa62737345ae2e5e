/*
 * Blocks outside state updates for 500 ms after a manual change. Call onManualChange when the user
 * acts, then check isShouldUpdate before applying an update.
 */
package com.oplus.iotui.utils

class DelayUpdateInterceptor {
    private var manualChangeTime = 0L

    fun onManualChange() {
        manualChangeTime = System.currentTimeMillis()
    }

    fun isShouldUpdate(): Boolean {
        // The field starts at 0, so updates pass until the first manual change.
        return System.currentTimeMillis() - manualChangeTime > MANUAL_RETAIN_TIME
    }

    companion object {
        private const val MANUAL_RETAIN_TIME = 500L // 手动改变状态保留一定时间,在此时间内不接受状态更新(ms)
    }
}
