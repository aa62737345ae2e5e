/*
 * One fixed row of snow parameters for each of 24 combinations: four snow types, three wind
 * levels, and normal or unfolded screen. The enum only carries data and has no methods. A
 * constant's values are read through its public final fields. Each constant builds its own three
 * Vector3 objects: emitter centre, emitter half size and speed.
 */
package com.oplus.weathereffect.snow;

import com.valberen.gdxlite.math.Vector3;

/**
 * Snow presets per snow type and wind level. Heavier snow is denser and falls faster; stronger
 * wind drifts the flakes sideways (mSpeed.x) and moves the emitter against the drift. The fast
 * kinds (heavy snow, sleet) are drawn blended over inserted sub-frames. The FOLDABLE_ presets, for
 * the wide unfolded screen, spread wider and hold more flakes.
 */
public enum SnowConfig {
    /**
     * Fields in order: density (flakes per frame), time scale, blend, inserted frames, pieces per
     * frame, particle count, emitter centre, emitter half size, speed (x drift, fall, z drift).
     */
    LIGHT_SNOW_LIGHT_WIND(0.50f, 1.0f, false, 0, 1, 400,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.05f, 0.25f, 0.0f)),
    /**
     * Across light, middle and heavy wind, the emitter centre x goes 0.1, 0.25, 0.45 and the x
     * drift goes 0.05, 0.15, 0.3. Every other value stays as in the light-wind row.
     */
    LIGHT_SNOW_MIDDLE_WIND(0.50f, 1.0f, false, 0, 1, 400,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.15f, 0.25f, 0.0f)),
    LIGHT_SNOW_HEAVY_WIND(0.50f, 1.0f, false, 0, 1, 400,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.3f, 0.25f, 0.0f)),
    /**
     * Compared with light snow, middle snow doubles the density (0.5 to 1.0), has 600 particles
     * instead of 400, and falls at 0.35 instead of 0.25.
     */
    MIDDLE_SNOW_LIGHT_WIND(1.00f, 1.0f, false, 0, 1, 600,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.05f, 0.35f, 0.0f)),
    MIDDLE_SNOW_MIDDLE_WIND(1.00f, 1.0f, false, 0, 1, 600,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.15f, 0.35f, 0.0f)),
    MIDDLE_SNOW_HEAVY_WIND(1.00f, 1.0f, false, 0, 1, 600,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.3f, 0.35f, 0.0f)),
    /**
     * Heavy snow is the first type with blending on. It uses 2 inserted frames and 4 pieces per
     * frame, density 2.0, 800 particles and a fall speed of 0.5.
     */
    HEAVY_SNOW_LIGHT_WIND(2.00f, 1.0f, true, 2, 4, 800,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.05f, 0.5f, 0.0f)),
    HEAVY_SNOW_MIDDLE_WIND(2.00f, 1.0f, true, 2, 4, 800,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.15f, 0.5f, 0.0f)),
    HEAVY_SNOW_HEAVY_WIND(2.00f, 1.0f, true, 2, 4, 800,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.3f, 0.5f, 0.0f)),
    /**
     * Sleet has a lower density than middle snow (0.8) and 400 particles like light snow, but the
     * fastest fall (0.7). Its blend settings match heavy snow.
     */
    SLEET_LIGHT_WIND(0.80f, 1.0f, true, 2, 4, 400,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.05f, 0.7f, 0.0f)),
    SLEET_MIDDLE_WIND(0.80f, 1.0f, true, 2, 4, 400,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.15f, 0.7f, 0.0f)),
    SLEET_HEAVY_WIND(0.80f, 1.0f, true, 2, 4, 400,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.30f, 0.1f, 0.5f), new Vector3(0.3f, 0.7f, 0.0f)),
    /**
     * Each foldable row scales the matching normal row. Density is times 1.1 (0.50 to 0.55),
     * particle count times 1.3 (400 to 520) and emitter half width x times 1.3 (1.30 to 1.69).
     * Positions, speeds and blend settings are copied unchanged.
     */
    FOLDABLE_LIGHT_SNOW_LIGHT_WIND(0.55f, 1.0f, false, 0, 1, 520,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.05f, 0.25f, 0.0f)),
    FOLDABLE_LIGHT_SNOW_MIDDLE_WIND(0.55f, 1.0f, false, 0, 1, 520,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.15f, 0.25f, 0.0f)),
    FOLDABLE_LIGHT_SNOW_HEAVY_WIND(0.55f, 1.0f, false, 0, 1, 520,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.3f, 0.25f, 0.0f)),
    FOLDABLE_MIDDLE_SNOW_LIGHT_WIND(1.10f, 1.0f, false, 0, 1, 780,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.05f, 0.35f, 0.0f)),
    FOLDABLE_MIDDLE_SNOW_MIDDLE_WIND(1.10f, 1.0f, false, 0, 1, 780,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.15f, 0.35f, 0.0f)),
    FOLDABLE_MIDDLE_SNOW_HEAVY_WIND(1.10f, 1.0f, false, 0, 1, 780,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.3f, 0.35f, 0.0f)),
    FOLDABLE_HEAVY_SNOW_LIGHT_WIND(2.20f, 1.0f, true, 2, 4, 1040,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.05f, 0.5f, 0.0f)),
    FOLDABLE_HEAVY_SNOW_MIDDLE_WIND(2.20f, 1.0f, true, 2, 4, 1040,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.15f, 0.5f, 0.0f)),
    FOLDABLE_HEAVY_SNOW_HEAVY_WIND(2.20f, 1.0f, true, 2, 4, 1040,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.3f, 0.5f, 0.0f)),
    FOLDABLE_SLEET_LIGHT_WIND(0.88f, 1.0f, true, 2, 4, 520,
            new Vector3(0.1f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.05f, 0.7f, 0.0f)),
    FOLDABLE_SLEET_MIDDLE_WIND(0.88f, 1.0f, true, 2, 4, 520,
            new Vector3(0.25f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.15f, 0.7f, 0.0f)),
    FOLDABLE_SLEET_HEAVY_WIND(0.88f, 1.0f, true, 2, 4, 520,
            new Vector3(0.45f, 1.2f, 0.0f), new Vector3(1.69f, 0.1f, 0.5f), new Vector3(0.3f, 0.7f, 0.0f));

    public final float mDensity;
    /**
     * 1.0 in every constant.
     */
    public final float mTimeScale;
    public final boolean mEnableBlend;
    /**
     * 0 in every row with blending off, 2 in every row with it on.
     */
    public final int mInsertFrames;
    /**
     * 1 without blending, 4 with it.
     */
    public final int mPiecesPerFrames;
    public final int mParticleCount;
    /**
     * The centre y is 1.2 and z is 0 in every constant; only x changes, with wind.
     */
    public final Vector3 mParticleEmitterPos;
    /**
     * y is 0.1 and z is 0.5 in every constant; x is 1.30 on a normal screen and 1.69 unfolded.
     */
    public final Vector3 mShiftPos;
    /**
     * The fall speed y depends only on snow type: 0.25, 0.35, 0.5, or 0.7 for sleet. z is 0
     * everywhere.
     */
    public final Vector3 mSpeed;

    /**
     * Stores the given references as they are, without copying the vectors.
     */
    SnowConfig(float density, float timeScale, boolean enableBlend, int insertFrames, int piecesPerFrames,
               int particleCount, Vector3 particleEmitterPos, Vector3 shiftPos, Vector3 speed) {
        this.mDensity = density;
        this.mTimeScale = timeScale;
        this.mEnableBlend = enableBlend;
        this.mInsertFrames = insertFrames;
        this.mPiecesPerFrames = piecesPerFrames;
        this.mParticleCount = particleCount;
        this.mParticleEmitterPos = particleEmitterPos;
        this.mShiftPos = shiftPos;
        this.mSpeed = speed;
    }
}
