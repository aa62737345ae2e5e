/*
 * Fixed parameter sets for the cloud particle effect, one per wind level in two groups. Within a
 * group only the time and speed factors change with wind, while the FOLDABLE_ group has more
 * particles, a wider and taller spread and smaller points.
 */
package com.oplus.weathereffect.cloudy;

public enum CloudyConfig {
    LIGHT_WIND(1.0f, 1.0f, 80, 1.0f, -1.0f, 6.0f, 1.0f),
    MIDDLE_WIND(3.0f, 3.0f, 80, 1.0f, -1.0f, 6.0f, 1.0f),
    HEAVY_WIND(6.0f, 6.0f, 80, 1.0f, -1.0f, 6.0f, 1.0f),
    FOLDABLE_LIGHT_WIND(1.0f, 1.0f, 140, 1.6f, 0.0f, 10.0f, 0.8f),
    FOLDABLE_MIDDLE_WIND(3.0f, 3.0f, 140, 1.6f, 0.0f, 10.0f, 0.8f),
    FOLDABLE_HEAVY_WIND(6.0f, 6.0f, 140, 1.6f, 0.0f, 10.0f, 0.8f);

    /**
     * The time factor reaches the shader as a tenth of its value, and the speed factor scales how
     * far particle depth moves each frame.
     */
    public float mTimeFactor;
    public float mSpeedFactor;
    public int mParticleCount;
    public float mWidthScale;
    public float mHeightMin;
    public float mHeightMax;
    public float mParticleSizeScale;

    CloudyConfig(float mTimeFactor, float mSpeedFactor, int mParticleCount, float mWidthScale,
            float mHeightMin, float mHeightMax, float mParticleSizeScale) {
        this.mTimeFactor = mTimeFactor;
        this.mSpeedFactor = mSpeedFactor;
        this.mParticleCount = mParticleCount;
        this.mWidthScale = mWidthScale;
        this.mHeightMin = mHeightMin;
        this.mHeightMax = mHeightMax;
        this.mParticleSizeScale = mParticleSizeScale;
    }
}
