package com.oplus.weathereffect.sunny;

import com.valberen.gdxlite.math.Vector2;

/**
 * Night sky presets. The star trail turns around mStarTrailCenter, given as fractions of the view
 * width and height from the top left. The unfolded screen of a foldable gets more stars.
 */
public enum NightStarConfig {
    NORMAL_STARS(300, new Vector2(0.5f, 0.3f)),
    FOLDABLE_STARS(450, new Vector2(0.5f, 0.35f));

    public final int mStarsAmount;
    public final Vector2 mStarTrailCenter;

    NightStarConfig(int starsAmount, Vector2 starTrailCenter) {
        this.mStarsAmount = starsAmount;
        this.mStarTrailCenter = starTrailCenter;
    }
}
