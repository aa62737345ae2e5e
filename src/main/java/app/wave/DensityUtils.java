package app.wave;

import android.content.Context;

import com.oplus.soundrecorder.breenocardlibrary.views.wave.WaveViewUtil;

/**
 * Sizes and timing of the wave strip's items.
 */
public final class DensityUtils {
    /**
     * Width of one wave slot; its bar takes a third of it.
     */
    private static final float ITEM_WIDTH_DP = 6f;

    private DensityUtils() {
    }

    public static float getItemWidth(Context context) {
        return ITEM_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * base plus extra scaled by the enter curve at time t: rising over 267 ms, back to base by 550 ms.
     */
    public static float getAnimatedHeight(long t, float base, float extra) {
        return WaveViewUtil.getEnterHeightByTime(t, base, extra);
    }
}
