/*
 * Six sand dust wind presets, each holding eleven fixed tuning values passed by position to the
 * constructor: smog speed, sand X speed, X speed random scale, sand Y speed, disturbance, shooter
 * centre X, density, max particle count, add-particle interval, smog X scale and smog Y scale. The
 * three FOLDABLE presets differ from the others by a nonzero Y speed, a shooter centre of 1.0
 * instead of 0.6, lower density, an interval of 30 instead of 100 and smog scales of 0.5.
 */
package com.oplus.weathereffect.sandust;

public enum SandDustWindConfig {
    LIGHT      (0.1f, 0.5f, 0.5f, 0.0f, 0.01f,  0.6f, 4, 1000, 100, 1.0f, 1.0f),
    MIDDLE     (0.3f, 1.2f, 0.5f, 0.0f, 0.005f, 0.6f, 7, 1700, 100, 1.0f, 1.0f),
    HEAVY      (0.6f, 2.0f, 0.5f, 0.0f, 0.001f, 0.6f, 20, 2500, 100, 1.0f, 1.0f),
    FOLDABLE_LIGHT  (0.1f, 0.5f, 0.5f, 0.12f, 0.01f,  1.0f, 1, 1600, 30, 0.5f, 0.5f),
    FOLDABLE_MIDDLE (0.25f, 1.2f, 0.5f, 0.1f, 0.005f, 1.0f, 2, 2000, 30, 0.5f, 0.5f),
    FOLDABLE_HEAVY  (0.4f, 2.0f, 0.5f, 0.03f, 0.001f, 1.0f, 4, 2500, 30, 0.5f, 0.5f);
    /**
     * speed of smoke drifting
     */
    public final float mSmogSpeed;
    /**
     * X speed of sandDust
     */
    public final float mSandSpeedX;
    /**
     * Taken from the third constructor argument; it is 0.5 in every preset.
     */
    public final float mSpeedRandomScaleX;
    /**
     * Y speed of sandDust
     */
    public final float mSandSpeedY;
    /**
     * disturbance of sandDust particles
     */
    public final float mDisturbance;
    /**
     * X position of the sandDust shooter
     */
    public final float mShooterCenterX;
    /**
     * sandDust density
     */
    public final int mDensity;
    /**
     * max count of particles
     */
    public final int mMaxCount;
    /**
     * add particle interval
     */
    public final int mAddParticleInterval;

    /**
     * Smog scales are 1.0 in LIGHT, MIDDLE and HEAVY and 0.5 in the three FOLDABLE presets.
     */
    public final float mSmogXScale;
    public final float mSmogYScale;

    /**
     * The parameter order must match the value lists of the constants above; swapping two floats
     * here would silently reassign them in every preset.
     */
    SandDustWindConfig(float smogSpeed,
                       float sandSpeedX, float xSpeedRandomScale,
                       float sandSpeedY, float sandDisturbance, float shooterCenterX,
                       int density, int maxCount, int addParticleInterval,
                       float SmogXScale, float SmogYScale) {
        mSmogSpeed = smogSpeed;
        mSandSpeedX = sandSpeedX;
        mSpeedRandomScaleX = xSpeedRandomScale;
        mSandSpeedY = sandSpeedY;
        mDisturbance = sandDisturbance;
        mShooterCenterX = shooterCenterX;
        mDensity = density;
        mMaxCount = maxCount ;
        mAddParticleInterval = addParticleInterval;
        mSmogXScale = SmogXScale;
        mSmogYScale = SmogYScale;

    }
}
