/*
 * Weather effect that renders hail through a single HailSprite built with the Hail type and the
 * given addition info. The constructor sizes the sprite to the effect, sets up a texture binder
 * and applies the day/night alpha. Each frame, renderContent brackets the sprite's uniform update
 * and draw between the binder's begin and end. Long touch slows time, and dispose releases the
 * sprite and stops continuous rendering.
 */
package com.oplus.weathereffect.hail;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

/**
 * Hail Effect
 */
public class HailEffect extends WeatherEffect {

    private static final String TAG = "HailEffect";

    private final HailSprite mHailSprite;

    private TextureBinder mTextureBinder;

    /**
     * Alpha multiplier set by switchDayNight: 1.0 by day, 0.6 otherwise.
     */
    private float mAlphaStrength;

    public HailEffect(WeatherEffectViewInterface wevi, int width, int height, int dayNight, AdditionInfo info) {
        super(wevi, width, height);
        Debugger.d(TAG, "HailEffect created!");
        mHailSprite = new HailSprite(HailType.Hail, info);
        mHailSprite.create();
        mHailSprite.resize(getWidth(), getHeight());
        mHailSprite.setParticleSizeScale(mParticleScale);
        mTextureBinder = new DefaultTextureBinder(0,
                6,
                5);
        // Sets mAlphaStrength, which renderContent reads; without this call it would stay 0 and
        // the sprite would get an alpha of 0.
        switchDayNight(dayNight);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float deltaTime) {
        mTextureBinder.begin();
        // Effective alpha is the effect alpha times the day/night strength; for example, 0.5 at
        // night gives 0.5 × 0.6 = 0.3.
        mHailSprite.updateUniforms(getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mHailSprite.render(deltaTime, mTextureBinder);
        mTextureBinder.end();
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d(TAG, "HailEffect dispose!");
        Dispose.dispose(mHailSprite);
        setContinuousRendering(false);
    }

    @Override
    public void switchDayNight(int dayNight) {
        super.switchDayNight(dayNight);
        mAlphaStrength = Period.isDaytime(dayNight) ? 1.0f : 0.6f;
    }

    @Override
    public void onLongTouchDown() {
        super.onLongTouchDown();
        // Slows the animation to about one sixth of normal speed until onLongTouchUp restores 1.0.
        setTimeScale(0.1666667f);
    }

    @Override
    public void onLongTouchUp() {
        super.onLongTouchUp();
        setTimeScale(1.0f);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
