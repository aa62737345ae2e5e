/*
 * Holds lightning texture paths for the two fold states, the flash keyframe timeline and the
 * durations of the effect and the full cycle that ThunderSprite uses. getFlashStrength turns a
 * time inside the effect into a flash strength by linear interpolation between keyframes.
 */
package com.oplus.weathereffect.thunder;

public class WeatherConstants {
    public static final String[] LIGHTNING_TEXTURES = {
            "thunder/lightning0.webp",
            "thunder/lightning1.webp",
            "thunder/lightning2.webp",
            "thunder/lightning3.webp",
            "thunder/lightning4.webp"
    };

    public static final String[] LIGHTNING_TEXTURES_WIDESCREEN = {
            "thunder/lightning5.webp",
            "thunder/lightning6.webp",
            "thunder/lightning7.webp",
            "thunder/lightning8.webp",
            "thunder/lightning9.webp"
    };


    /**
     * Each time is the length of its segment after the previous keyframe, not an absolute time,
     * and the lengths add up to 801 ms. Each strength is the value reached at the end of that
     * segment.
     */
    private static final int[] FLASH_KEYFRAME_TIME = {
            0, 67, 67, 33, 100, 67, 267, 90, 65, 45
    };
    private static final float[] FLASH_KEYFRAME_STRENGTH = {
            0.2f, 0.6f, 0.6f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f
    };
    public static final int LIGHTNING_EFFECT_DURATION = Math.max(801, 450);
    public static final int LIGHTNING_TOTAL_DURATION = LIGHTNING_EFFECT_DURATION + 2000;

    /**
     * Example: ms 30 lies in the first 67 ms segment, giving 0.2 + 0.4 * 30/67, about 0.38.
     * Negative input returns 0, and input past 801 ms returns 1.
     */
    public static float getFlashStrength(long ms) {
        if (ms < 0) {
            return 0;
        }
        float ret = 0f;
        for (int i = 1; i < FLASH_KEYFRAME_TIME.length; i++) {
            if (ms <= FLASH_KEYFRAME_TIME[i]) {
                ret = ms * 1.0f / FLASH_KEYFRAME_TIME[i];
                ret = FLASH_KEYFRAME_STRENGTH[i - 1] + (FLASH_KEYFRAME_STRENGTH[i] - FLASH_KEYFRAME_STRENGTH[i - 1]) * ret;
                return ret;
            } else {
                // Subtracting each segment length makes ms relative to the start of the next
                // segment.
                ms -= FLASH_KEYFRAME_TIME[i];
            }
        }
        return 1;
    }

}
