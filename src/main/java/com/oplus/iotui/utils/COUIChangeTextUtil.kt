package com.oplus.iotui.utils

/**
 * Caps text growth under large font scales. The same rule as the assistant-screen copy, whose class is
 * internal to that package.
 */
object COUIChangeTextUtil {
    private val SCALE_LEVEL = floatArrayOf(0.9f, 1f, 1.1f, 1.25f, 1.45f, 1.65f)

    /** [originSize] already scaled by [originScale]; level n (n >= 4) caps the scale at the n-th step. */
    fun getSuitableFontSize(originSize: Float, originScale: Float, targetLevel: Int): Float {
        if (targetLevel < 2) {
            return originSize
        }
        val level = minOf(targetLevel, SCALE_LEVEL.size)
        val sizeRate = originSize / originScale
        val scale = when (level) {
            2 -> if (originScale < SCALE_LEVEL[2]) SCALE_LEVEL[1] else SCALE_LEVEL[2]
            3 -> when {
                originScale < SCALE_LEVEL[2] -> SCALE_LEVEL[1]
                originScale < SCALE_LEVEL[4] -> SCALE_LEVEL[2]
                else -> SCALE_LEVEL[3]
            }
            else -> minOf(originScale, SCALE_LEVEL[level - 1])
        }
        return sizeRate * scale
    }
}
