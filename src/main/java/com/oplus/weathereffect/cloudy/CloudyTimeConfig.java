/*
 * Fixed pairs of top and bottom colours for cloudy scenes at six times of day, each stored as a
 * Vector3 whose components sit on a 0 to 255 scale rather than 0 to 1.
 */
package com.oplus.weathereffect.cloudy;

import com.valberen.gdxlite.math.Vector3;

public enum CloudyTimeConfig {
    MORNING(new Vector3(255, 250, 250), new Vector3(192, 185, 173)),

    NOON(new Vector3(255, 255, 255), new Vector3(180, 200, 240)),

    NIGHTFALL0(new Vector3(250, 250, 250), new Vector3(196, 152, 140)),
    NIGHTFALL1(new Vector3(255, 221, 209), new Vector3(132, 145, 170)),
    NIGHTFALL2(new Vector3(240, 230, 200), new Vector3(250, 240, 230)),

    NIGHT(new Vector3(124, 124, 130), new Vector3(45, 45, 58));

    public Vector3 mTopColor;
    public Vector3 mBottomColor;

    CloudyTimeConfig(Vector3 topColor, Vector3 bottomColor) {
        mTopColor = topColor;
        mBottomColor = bottomColor;
    }

}
