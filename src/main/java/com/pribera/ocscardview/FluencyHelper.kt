/*
 * Reports whether marquee scrolling is allowed; model is private and never reassigned here, so
 * this returns true.
 */
package com.pribera.ocscardview

object FluencyHelper {
    private const val MODE_FLUENCY_NORMAL = 2

    private var model = MODE_FLUENCY_NORMAL

    /**
     * 是否开启文本跑马灯效果
     */
    @JvmStatic
    fun enableMarqueeText(): Boolean {
        return model == MODE_FLUENCY_NORMAL
    }
}
