/*
 * Renders a thunderstorm with rain and hail by layering a flash sprite, a medium-rain sprite and a
 * hail sprite, all sharing one texture binder. The constructor creates and sizes each sprite,
 * applies the day/night factor and starts continuous rendering. Each frame, renderContent draws
 * the flash, then the rain, then the hail, so each layer covers the ones before it. Rain and hail
 * alpha are scaled by the day/night factor, while the flash takes the plain effect alpha.
 */
package com.oplus.weathereffect.thundershower;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.hail.HailSprite;
import com.oplus.weathereffect.hail.HailType;
import com.oplus.weathereffect.rain.RainSprite;
import com.oplus.weathereffect.rain.RainType;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

/**
 * 暴雨冰雹+闪电天气特效的具体实现
 */
public class ThunderShowerHailEffect extends WeatherEffect {

    private final FlashSprite mFlashSprite;
    private final RainSprite mRainSprite;
    private final HailSprite mHailSprite;

    private final TextureBinder mTextureBinder;

    private float mAlphaStrength;

    public ThunderShowerHailEffect(WeatherEffectViewInterface wevi, int width, int height, int dayNight, AdditionInfo info) {
        super(wevi, width, height);
        Debugger.d("ThunderShowerEffect", "ThunderShowerHailEffect created!");
        mFlashSprite = new FlashSprite();
        // create builds the shader, quad and texture, and must precede render.
        mFlashSprite.create();
        // Gives the flash its screen aspect; before this it keeps its 0.01 default.
        mFlashSprite.resize(getWidth(), getHeight());
        mRainSprite = new RainSprite(RainType.MIDDLE, info);
        mRainSprite.setParticleSizeScale(mParticleScale);
        mRainSprite.create();
        mRainSprite.resize(width, height);
        mHailSprite = new HailSprite(HailType.HailWithThunder, info);
        mHailSprite.create();
        mHailSprite.resize(getWidth(), getHeight());
        // Hail gets its particle scale after create, whereas rain gets it before.
        mHailSprite.setParticleSizeScale(mParticleScale);
        mTextureBinder = new DefaultTextureBinder(0, 6, 10);
        switchDayNight(dayNight);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float deltaTimeSec) {
        mTextureBinder.begin();
        // Set every frame so fades of the whole effect also dim the flash.
        mFlashSprite.setAlpha(getAlpha());
        mFlashSprite.render(deltaTimeSec, mTextureBinder);

        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mRainSprite.render(deltaTimeSec, mTextureBinder);

        // Unlike the rain, the hail's uniforms take no time value.
        mHailSprite.updateUniforms(getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mHailSprite.render(deltaTimeSec, mTextureBinder);
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int dayNight) {
        super.switchDayNight(dayNight);
        // Night factor 0.7 applies to rain and hail only; the flash is unaffected.
        mAlphaStrength = Period.isDaytime(dayNight) ? 1.0f : 0.7f;
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("ThunderShowerEffect", "ThunderShowerHailEffect disposed!");
        Dispose.dispose(mFlashSprite);
        Dispose.dispose(mRainSprite);
        Dispose.dispose(mHailSprite);
        // Stops continuous rendering once all three sprites are released.
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
