/*
 * Per-wind-level smog tuning values (x scale, y scale, move speed, change speed); all three levels
 * currently hold identical numbers, and the fields are public and mutable.
 */
package com.oplus.weathereffect.smog;

public enum SmogConfig {
//    xScale yScale move_speed change_speed
    LIGHT_WIND(1.5f, 1.5f, 1.3f, 1.4f),
    MIDDLE_WIND(1.5f, 1.5f, 1.3f, 1.4f),
    HEAVY_WIND(1.5f, 1.5f, 1.3f, 1.4f);

    public float mXScale;
    public float mYScale;
    public float mMoveSpeed;
    public float mChangeSpeed;

    SmogConfig(float mXScale, float mYScale, float mMoveSpeed, float mChangeSpeed) {
        this.mXScale = mXScale;
        this.mYScale = mYScale;
        this.mMoveSpeed = mMoveSpeed;
        this.mChangeSpeed = mChangeSpeed;
    }
}
