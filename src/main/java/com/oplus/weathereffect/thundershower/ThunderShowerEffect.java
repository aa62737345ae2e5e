/*
 * Renders a thunderstorm with rain by combining a lightning sprite and a medium-rain sprite that
 * share one texture binder. The constructor creates and sizes both sprites, applies the day/night
 * setting and turns on continuous rendering. Each frame, renderContent draws the lightning first
 * and the rain over it, inside one begin/end of the binder. The rain's alpha is the effect alpha
 * times a day/night factor, while the lightning gets the plain effect alpha.
 */
package com.oplus.weathereffect.thundershower;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.rain.RainSprite;
import com.oplus.weathereffect.rain.RainType;
import com.oplus.weathereffect.thunder.ThunderSprite;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

/**
 * 暴雨+闪电天气特效的具体实现
 */
public class ThunderShowerEffect extends WeatherEffect {

    private final ThunderSprite mThunderSprite;
    private final RainSprite mRainSprite;
    private final TextureBinder mTextureBinder;

    private float mAlphaStrength;

    public ThunderShowerEffect(WeatherEffectViewInterface wevi, int width, int height, int dayNight, AdditionInfo info) {
        super(wevi, width, height);
        Debugger.d("ThunderShowerEffect", "ThunderShowerEffect created!");
        mThunderSprite = new ThunderSprite(info);
        mThunderSprite.create();
        mThunderSprite.resize(getWidth(), getHeight());
        mRainSprite = new RainSprite(RainType.MIDDLE, info);
        mRainSprite.setParticleSizeScale(mParticleScale);
        mRainSprite.create();
        mRainSprite.resize(width, height);
        // A single binder serves both sprites, so texture units are handed out within one
        // begin/end per frame.
        mTextureBinder = new DefaultTextureBinder(0, 6, 10);
        // Runs after both sprites exist, so mAlphaStrength is set before the first frame.
        switchDayNight(dayNight);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float deltaTimeSec) {
        mTextureBinder.begin();
        mThunderSprite.setAlpha(getAlpha());
        // Lightning is drawn before the rain, so the rain appears on top of it.
        mThunderSprite.render(deltaTimeSec, mTextureBinder);

        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mRainSprite.render(deltaTimeSec, mTextureBinder);
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int dayNight) {
        super.switchDayNight(dayNight);
        // Night dims the rain to 70%; an effect alpha of 0.5 at night gives the rain 0.35.
        mAlphaStrength = Period.isDaytime(dayNight) ? 1.0f : 0.7f;
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("ThunderShowerEffect", "ThunderShowerEffect disposed!");
        Dispose.dispose(mThunderSprite);
        Dispose.dispose(mRainSprite);
        // Continuous rendering is switched off only after the sprites are released.
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
