/*
 * Drives the snow weather effect. The constructor builds a SnowSprite, creates its GL resources,
 * sets its particle scale and size, applies the day or night period and turns on continuous
 * rendering. Each frame, renderContent passes the base class's time, alpha, time scale and
 * viewport offset to the sprite, then lets the sprite render between one begin and end of a
 * texture binder. The day/night choice and long touches only change values that the next frame
 * passes on.
 */
package com.oplus.weathereffect.snow;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class SnowEffect extends WeatherEffect {

    private TextureBinder mTextureBinder;
    private float mAlphaStrength;
    private SnowSprite mSnowSprite;

    /**
     * 雪特效构建
     *
     * @param weatherView weatherView
     * @param width       width
     * @param height      height
     * @param period      period
     * @param snowType    snowType
     * @param info        addition info
     */
    public SnowEffect(WeatherEffectViewInterface weatherView, int width, int height, int period, SnowType snowType,
            AdditionInfo info) {
        super(weatherView, width, height);
        Debugger.d("SnowEffect", "SnowEffect created!");
        mTextureBinder = new DefaultTextureBinder(0, 6, 3);
        mSnowSprite = new SnowSprite(snowType, info);
        mSnowSprite.create();
        // This must run before resize, because the scale picks the framebuffer reduction factor
        // that resize uses to size its offscreen buffers.
        mSnowSprite.setParticleSizeScale(mParticleScale);
        mSnowSprite.resize(getWidth(), getHeight());
        switchDayNight(period);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float deltaTime) {
        mTextureBinder.begin();
        mSnowSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mSnowSprite.render(deltaTime, mTextureBinder);
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int dayNight) {
        super.switchDayNight(dayNight);
        // Night dims the snow: with a base alpha of 1, renderContent passes 1 by day and 0.7 at
        // night.
        mAlphaStrength = Period.isDaytime(dayNight) ? 1f : 0.7f;
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("SnowEffect", "SnowEffect disposed!");
        Dispose.dispose(mSnowSprite);
        setContinuousRendering(false);
    }

    @Override
    public void onLongTouchDown() {
        super.onLongTouchDown();
        // A long press slows the effect to about one sixth speed, and the sprite scales both its
        // time advance and its particle spawning by this value.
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
