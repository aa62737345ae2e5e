package com.oplus.weathereffect.overcast;

/**
 * Each wind level scales time, background speed and speed. LIGHT_WIND, at 1.0, leaves all three
 * unchanged.
 */
public enum OverCastConfig {

    LIGHT_WIND(1.0f, 1.0f, 1.0f),
    MIDDLE_WIND(1.5f, 4.0f, 4.0f),
    HEAVY_WIND(3.0f, 8.0f, 8.0f);

    // overcast time Factor.
    public float mTimeFactor;
    // background speed Factor.
    public float mBgSpeedFactor;
    // speed Factor.
    public float mSpeedFactor;

    OverCastConfig(float timeFactor, float bgSpeedFactor, float speedFactor) {
        mTimeFactor = timeFactor;
        mBgSpeedFactor = bgSpeedFactor;
        mSpeedFactor = speedFactor;
    }
}
