/*
 * Fixed parameter sets for hail, in plain and foldable variants, each with or without rain and
 * thunder. Each constant bundles spawn angle and x ranges, a particle total, density, a
 * coefficient of restitution and per-axis speed scales.
 */
package com.oplus.weathereffect.hail;

/**
 * Hail Effect Config
 */
public enum HailConfig {
    HAIL(10.0f, 36.0f, -1.7f, 0.8f, 260, 5.5f, 1.0f, 1.0f, 1.0f),
    HAIL_WITH_RAIN_THUNDER(-10.0f, -20.0f, -1.0f, 1.5f, 130, 3.0f, 0.7f, 1.0f, 1.0f),
    FOLDABLE_HAIL(8.0f, 20.0f, -1.5f, 0.9f, 700, 6.0f, 1.3f, 1.0f, 1.0f),
    FOLDABLE_HAIL_WITH_RAIN_THUNDER(-10.0f, -20.0f, -1.0f, 1.5f, 400, 2.6f, 1.1f, 1.0f, 1.0f);

    /**
     * Angle range in degrees used to rotate the straight-down launch direction. The rain-thunder
     * sets use negative values, tilting the fall the opposite way from plain hail.
     */
    public final float mDegreeMin;
    public final float mDegreeMax;
    /**
     * Horizontal spawn range; for HAIL, x is drawn from -1.7 to 0.8.
     */
    public final float mXMin;
    public final float mXMax;
    public final int mParticleTotal;
    public final float mDensity;
    /**
     * Bounce factor on ground contact; values above 1, such as 1.3, make bounces higher than 1.0
     * would.
     */
    public final float mCOR;
    public final float mXSpeedScale;
    public final float mYSpeedScale;

    HailConfig(float degreeMin, float degreeMax, float xMin, float xMax, int particleTotal,
            float density, float COR, float xSpeedScale, float ySpeedScale) {
        this.mDegreeMin = degreeMin;
        this.mDegreeMax = degreeMax;
        this.mXMin = xMin;
        this.mXMax = xMax;
        this.mParticleTotal = particleTotal;
        this.mDensity = density;
        this.mCOR = COR;
        this.mXSpeedScale = xSpeedScale;
        this.mYSpeedScale = ySpeedScale;
    }
}
