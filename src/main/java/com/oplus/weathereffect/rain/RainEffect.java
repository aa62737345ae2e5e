/*
 * Drives rain as a WeatherEffect. The constructor builds and sizes a RainSprite, applies day or
 * night dimming, and turns on continuous rendering. Each frame, the sprite's uniform update and
 * draw run between one texture-binder begin and end. A long press slows time to one sixth, and
 * drag moves are forwarded to the sprite. dispose frees the sprite and stops continuous rendering.
 */
package com.oplus.weathereffect.rain;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class RainEffect extends WeatherEffect {

    private final RainSprite mRainSprite;
    private TextureBinder mTextureBinder;
    private float mAlphaStrength;

    public RainEffect(WeatherEffectViewInterface weatherEffectViewInterface,
                      int drawWidth, int drawHeight,
                      int daynight, RainType rainType, AdditionInfo additionInfo) {
        super(weatherEffectViewInterface, drawWidth, drawHeight);
        Debugger.d("RainEffect", "RainEffect created!");
        mRainSprite = new RainSprite(rainType, additionInfo);
        mRainSprite.setParticleSizeScale(mParticleScale);
        mRainSprite.create();
        mRainSprite.resize(drawWidth, drawHeight);

        mTextureBinder = new DefaultTextureBinder(0, 6, 8);

        switchDayNight(daynight);

        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        mTextureBinder.begin();
        // Alpha is the base effect alpha times the day or night strength, so at night rain is
        // drawn at 70% of the base alpha.
        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mRainSprite.render(delta, mTextureBinder);
        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int daynight) {
        super.switchDayNight(daynight);
        // Daytime keeps full strength; any other period dims the rain to 0.7.
        mAlphaStrength = Period.isDaytime(daynight) ? 1f : 0.7f;
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("RainEffect", "RainEffect dispose!");
        Dispose.dispose(mRainSprite);

        // Continuous rendering is stopped only after the sprite has been freed.
        setContinuousRendering(false);
    }

    @Override
    public void onLongTouchDown() {
        super.onLongTouchDown();

        // Slows the whole animation to one sixth speed while the finger stays down; onLongTouchUp
        // restores 1.
        setTimeScale(1f / 6f);
    }

    @Override
    public void onLongTouchMove(float x, float y, float dx, float dy) {
        mRainSprite.onLongTouchMove(x, y, dx, dy);
    }

    @Override
    public void onLongTouchUp() {
        super.onLongTouchUp();

        setTimeScale(1f);
    }

    @Override
    public int requiredFPS() {
        return 60;
    }
}
