package com.oplus.weathereffect.storm;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.TimeInfo;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.WindLevel;
import com.oplus.weathereffect.rain.RainSprite;
import com.oplus.weathereffect.rain.RainType;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

/**
 * 暴风雨: heavy rain driven by heavy wind, whatever wind the weather reports.
 */
public class StormEffect extends WeatherEffect {

    private final RainSprite mRainSprite;
    private final TextureBinder mTextureBinder;
    private float mAlphaStrength;

    public StormEffect(WeatherEffectViewInterface weatherEffectViewInterface, int width, int height, int period) {
        super(weatherEffectViewInterface, width, height);
        Debugger.d("StormEffect", "StormEffect created!");
        mRainSprite = new RainSprite(RainType.HEAVY, new AdditionInfo(WindLevel.HEAVY, new TimeInfo(), 0));
        // The particle scale must be set before create, since the sprite is built right after.
        mRainSprite.setParticleSizeScale(mParticleScale);
        mRainSprite.create();
        mRainSprite.resize(width, height);
        mTextureBinder = new DefaultTextureBinder(0, 6, 8);
        switchDayNight(period);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        mTextureBinder.begin();
        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mRainSprite.render(delta, mTextureBinder);
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int period) {
        super.switchDayNight(period);
        // As for rain: full strength by day, 70% otherwise.
        mAlphaStrength = Period.isDaytime(period) ? 1f : 0.7f;
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("StormEffect", "StormEffect dispose!");
        Dispose.dispose(mRainSprite);
        setContinuousRendering(false);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
