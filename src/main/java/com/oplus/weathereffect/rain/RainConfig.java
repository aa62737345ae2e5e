package com.oplus.weathereffect.rain;

/**
 * Rain presets per rain type and wind level. Heavier rain is denser, faster and larger; stronger
 * wind tilts the drops further (mDegree) and moves the shooter against the drift. The FOLDABLE_
 * presets, for the wide unfolded screen, spread wider and are a little denser.
 */
public enum RainConfig {
    /**
     * Fields in order: shooter x, spawn half width, fall angle in degrees, speed, particle size,
     * speed random, angle random, close-particle size scale, density (drops per frame).
     */
    LIGHT_RAIN_LIGHT_WIND(0.1f, 1.2f, 5.0f, 2.0f, 24.0f, 0.3f, 2.0f, 1.5f, 6.0f),
    LIGHT_RAIN_MIDDLE_WIND(0.3f, 1.4f, 15.0f, 2.0f, 24.0f, 0.3f, 3.0f, 1.5f, 6.0f),
    LIGHT_RAIN_HEAVY_WIND(0.5f, 1.6f, 25.0f, 2.2f, 24.0f, 0.3f, 4.0f, 1.5f, 6.0f),
    MIDDLE_RAIN_LIGHT_WIND(0.1f, 1.2f, 5.0f, 2.6f, 30.0f, 0.3f, 2.0f, 1.5f, 12.0f),
    MIDDLE_RAIN_MIDDLE_WIND(0.3f, 1.4f, 15.0f, 2.6f, 30.0f, 0.3f, 3.0f, 1.5f, 12.0f),
    MIDDLE_RAIN_HEAVY_WIND(0.5f, 1.6f, 25.0f, 2.8f, 30.0f, 0.3f, 4.0f, 1.5f, 12.0f),
    HEAVY_RAIN_LIGHT_WIND(0.1f, 1.2f, 5.0f, 3.2f, 36.0f, 0.3f, 2.0f, 1.5f, 20.0f),
    HEAVY_RAIN_MIDDLE_WIND(0.3f, 1.4f, 15.0f, 3.2f, 36.0f, 0.3f, 3.0f, 1.5f, 20.0f),
    HEAVY_RAIN_HEAVY_WIND(0.5f, 1.6f, 25.0f, 3.4f, 36.0f, 0.3f, 4.0f, 1.5f, 20.0f),
    FOLDABLE_LIGHT_RAIN_LIGHT_WIND(0.1f, 1.6f, 5.0f, 2.0f, 24.0f, 0.3f, 2.0f, 1.5f, 6.6f),
    FOLDABLE_LIGHT_RAIN_MIDDLE_WIND(0.3f, 1.8f, 15.0f, 2.0f, 24.0f, 0.3f, 3.0f, 1.5f, 6.6f),
    FOLDABLE_LIGHT_RAIN_HEAVY_WIND(0.5f, 2.1f, 25.0f, 2.2f, 24.0f, 0.3f, 4.0f, 1.5f, 6.6f),
    FOLDABLE_MIDDLE_RAIN_LIGHT_WIND(0.1f, 1.6f, 5.0f, 2.6f, 30.0f, 0.3f, 2.0f, 1.5f, 13.2f),
    FOLDABLE_MIDDLE_RAIN_MIDDLE_WIND(0.3f, 1.8f, 15.0f, 2.6f, 30.0f, 0.3f, 3.0f, 1.5f, 13.2f),
    FOLDABLE_MIDDLE_RAIN_HEAVY_WIND(0.5f, 2.1f, 25.0f, 2.8f, 30.0f, 0.3f, 4.0f, 1.5f, 13.2f),
    FOLDABLE_HEAVY_RAIN_LIGHT_WIND(0.1f, 1.6f, 5.0f, 3.2f, 36.0f, 0.3f, 2.0f, 1.5f, 22.0f),
    FOLDABLE_HEAVY_RAIN_MIDDLE_WIND(0.3f, 1.8f, 15.0f, 3.2f, 36.0f, 0.3f, 3.0f, 1.5f, 22.0f),
    FOLDABLE_HEAVY_RAIN_HEAVY_WIND(0.5f, 2.1f, 25.0f, 3.4f, 36.0f, 0.3f, 4.0f, 1.5f, 22.0f);

    public final float mShooterX;
    public final float mShiftX;
    public final float mDegree;
    public final float mSpeed;
    public final float mParticleSize;
    public final float mSpeedRandom;
    public final float mDegreeRandom;
    public final float mCPSizeScale;
    public final float mDensity;

    RainConfig(float shooterX, float shiftX, float degree, float speed, float particleSize,
               float speedRandom, float degreeRandom, float cpSizeScale, float density) {
        this.mShooterX = shooterX;
        this.mShiftX = shiftX;
        this.mDegree = degree;
        this.mSpeed = speed;
        this.mParticleSize = particleSize;
        this.mSpeedRandom = speedRandom;
        this.mDegreeRandom = degreeRandom;
        this.mCPSizeScale = cpSizeScale;
        this.mDensity = density;
    }
}
