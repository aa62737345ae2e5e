/*
 * Fixed parameter sets for the breeze shader, one constant per wind strength, for regular and
 * foldable screens. BreezeSprite picks one constant from the fold state and wind level. On every
 * render it copies the fields into shader uniforms: mUniformAlpha scales u_strength, and the
 * groups suffixed 0 and 1 drive two wind layers through matching uniform names. The fields are
 * public and not final, so writing to any of them changes that constant for every user in the
 * process.
 */
package com.oplus.weathereffect.breeze;

public enum BreezeConfig {
    /**
     * |  u_uniform_alpha  |  scale  |  speed  |  amp_change_speed  |  alpha  |  base_amp  |  amp  |
     */
    LIGHT_WIND(2.160f, 0.6f, 0.397f, 2.674f, 0.3f, 0.06804f, 0.01728f,
            1.0f, 0.991f, 0.991f, 0.99f, 0.108f, 0.0f),
    MIDDLE_WIND(2.480f, 0.7f, 5.941f, 2.872f, 0.81f, 0.06588f, 0.06048f,
            1.0f, 2.278f, 0.892f, 0.9f, 0.108f, 0.0f),
    HEAVY_WIND(2.480f, 0.9f, 10.000f, 1.387f, 1.20f, 0.03456f, 0.06048f,
            3.3f, 10.000f, 2.575f, 0.63f, 0.0324f, 0.02052f),
    /**
     * These values match LIGHT_WIND, and the next constant matches MIDDLE_WIND. Only
     * FOLDABLE_HEAVY_WIND differs from its counterpart, with lower speed and alpha and larger
     * amplitudes.
     */
    FOLDABLE_LIGHT_WIND(2.160f, 0.6f, 0.397f, 2.674f, 0.3f, 0.06804f, 0.01728f,
            1.0f, 0.991f, 0.991f, 0.99f, 0.108f, 0.0f),
    FOLDABLE_MIDDLE_WIND(2.480f, 0.7f, 5.941f, 2.872f, 0.81f, 0.06588f, 0.06048f,
            1.0f, 2.278f, 0.892f, 0.9f, 0.108f, 0.0f),
    FOLDABLE_HEAVY_WIND(2.480f, 0.9f, 9.000f, 1.387f, 1.00f, 0.05000f, 0.08000f,
            3.3f, 9.000f, 2.000f, 0.50f, 0.0800f, 0.02000f);


    public float mUniformAlpha;
    public float mScale0;
    public float mSpeed0;
    public float mAmpChangeSpeed0;
    public float mAlpha0;
    public float mBaseAmp0;
    public float mRandomAmp0;
    public float mScale1;
    public float mSpeed1;
    public float mAmpChangeSpeed1;
    public float mAlpha1;
    public float mBaseAmp1;
    public float mRandomAmp1;

    BreezeConfig(float uniformAlpha, float scale0, float speed0, float ampChangeSpeed0, float alpha0,
                 float baseAmp0, float randomAmp0, float scale1, float speed1, float ampChangeSpeed1,
                 float alpha1, float baseAmp1, float randomAmp1) {
        mUniformAlpha = uniformAlpha;
        mScale0 = scale0;
        mSpeed0 = speed0;
        mAmpChangeSpeed0 = ampChangeSpeed0;
        mAlpha0 = alpha0;
        mBaseAmp0 = baseAmp0;
        mRandomAmp0 = randomAmp0;
        mScale1 = scale1;
        mSpeed1 = speed1;
        mAmpChangeSpeed1 = ampChangeSpeed1;
        mAlpha1 = alpha1;
        mBaseAmp1 = baseAmp1;
        mRandomAmp1 = randomAmp1;
    }
}
