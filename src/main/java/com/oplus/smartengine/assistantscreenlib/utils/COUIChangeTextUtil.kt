/*
 * Scales a TextView's font size so the system font scale cannot push it past a chosen step of a
 * fixed scale table. setG4SuitableFontSize reads the view's pixel size and configured fontScale,
 * passes them to getSuitableFontSize with level 4, and writes the result back in pixels.
 */
package com.oplus.smartengine.assistantscreenlib.utils

import android.util.TypedValue
import android.widget.TextView

/**
 * get a right size by scaled density
 *
 */
internal class COUIChangeTextUtil {
    companion object {
        private val SCALE_LEVEL = floatArrayOf(0.9f, 1f, 1.1f, 1.25f, 1.45f, 1.65f)

        /**
         * set suitable font size for g4
         *
         * @param textView target TextView
         */
        fun setG4SuitableFontSize(textView: TextView) {
            val size: Float = textView.textSize
            val scale = textView.resources.configuration.fontScale
            val suitableFontSize = COUIChangeTextUtil.getSuitableFontSize(size, scale, 4)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, suitableFontSize)
        }

        private fun getSuitableFontSize(
            originSize: Float, originScale: Float,
            targetLevel: Int
        ): Float {
            var targetSize: Float = originSize
            var scale: Float = originScale
            // Levels below 2 return the original size unchanged. Levels above the table length are
            // clamped to 6, which caps the scale at 1.65.
            if (targetLevel >= 2) {
                val level: Int =
                    if (targetLevel <= SCALE_LEVEL.size) targetLevel else SCALE_LEVEL.size

                // Dividing by the current scale recovers the size at scale 1.0, so each branch
                // only has to pick a new scale. For example, 29px at fontScale 1.45 gives a rate
                // of 20.
                val sizeRate = originSize / scale
                when (level) {
                    2 -> {
                        if (scale < SCALE_LEVEL.get(2)) {
                            scale = SCALE_LEVEL.get(1)
                        } else {
                            scale = SCALE_LEVEL.get(2)
                        }
                        targetSize = sizeRate * scale
                    }
                    3 -> {
                        // Level 3 snaps the scale to one of three steps: below 1.1 becomes 1.0 (so
                        // 0.9 is raised), 1.1 up to 1.45 becomes 1.1, and 1.45 or more becomes
                        // 1.25.
                        if (scale < SCALE_LEVEL.get(2)) {
                            scale = SCALE_LEVEL.get(1)
                            targetSize = sizeRate * scale
                        } else if ((scale >= SCALE_LEVEL.get(2))
                            && (scale < SCALE_LEVEL.get(4))
                        ) {
                            scale = SCALE_LEVEL.get(2)
                            targetSize = sizeRate * scale
                        } else {
                            scale = SCALE_LEVEL.get(3)
                            targetSize = sizeRate * scale
                        }
                    }
                    else -> {
                        // The general case only lowers the scale. For level 4 the cap is 1.25, so
                        // 29px at 1.45 becomes 20 * 1.25 = 25px, while 22px at 1.1 stays 22px.
                        if (scale > SCALE_LEVEL.get(level - 1)) {
                            scale = SCALE_LEVEL.get(level - 1)
                        }
                        targetSize = sizeRate * scale
                    }
                }
            }

            return targetSize
        }

    }
}
