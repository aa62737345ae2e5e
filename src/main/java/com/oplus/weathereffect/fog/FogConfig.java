/*
 * Smoke-shader parameters chosen per wind level; all three levels hold identical values.
 */
package com.oplus.weathereffect.fog;

public enum FogConfig {
    /**
     * Move speed works out to 0.25 × 14 = 3.5 and change speed to 0.25 × 20 = 5.0.
     */
    LIGHT_WIND(0.25f, 0.25f, 0.25f * 14.0f, 0.25f * 20.0f),
    MIDDLE_WIND(0.25f, 0.25f, 0.25f * 14.0f, 0.25f * 20.0f),
    HEAVY_WIND(0.25f, 0.25f, 0.25f * 14.0f, 0.25f * 20.0f);

    public float mXScale;
    public float mYScale;
    public float mMoveSpeed;
    public float mChangeSpeed;

    FogConfig(float xScale, float yScale, float moveSpeed, float changeSpeed) {
        mXScale = xScale;
        mYScale = yScale;
        mMoveSpeed = moveSpeed;
        mChangeSpeed = changeSpeed;
    }
}
