/*
 * Draws sleet as a rain sprite and a snow sprite rendered together each frame. The constructor
 * builds a MIDDLE rain sprite and a SLEET snow sprite, scales their particles and sizes both to
 * the view. renderContent hands each sprite the time, the effect alpha multiplied by a day/night
 * strength, the time scale and the viewport Y, then renders rain before snow inside one begin/end
 * of a shared texture binder. A long touch slows the time scale, and dispose releases both sprites
 * and stops continuous rendering.
 */
package com.oplus.weathereffect.sleet;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.rain.RainSprite;
import com.oplus.weathereffect.rain.RainType;
import com.oplus.weathereffect.snow.SnowSprite;
import com.oplus.weathereffect.snow.SnowType;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class SleetEffect extends WeatherEffect {
    private RainSprite mRainSprite;
    private SnowSprite mSnowSprite;

    private float mAlphaStrength;

    private TextureBinder mTextureBinder;

    public SleetEffect(WeatherEffectViewInterface wevi, int width, int height, int dayNight, AdditionInfo ai) {
        super(wevi, width, height);
        Debugger.d("SleetEffect", "SleetEffect created!");
        mTextureBinder = new DefaultTextureBinder(0, 6, 10);
        mRainSprite = new RainSprite(RainType.MIDDLE, ai);
        mRainSprite.setParticleSizeScale(mParticleScale);
        mRainSprite.create();
        mRainSprite.resize(getWidth(), getHeight());

        mSnowSprite = new SnowSprite(SnowType.SLEET, ai);
        mSnowSprite.create();
        mSnowSprite.setParticleSizeScale(mParticleScale);
        mSnowSprite.resize(getWidth(), getHeight());

        // Must run before the first frame: mAlphaStrength starts at 0, so without this call both
        // sprites would be drawn fully transparent.
        switchDayNight(dayNight);
        setContinuousRendering(true);
    }

    @Override
    public void renderContent(float delta) {
        // One begin/end pair spans both sprites, so rain and snow share the binder's texture units
        // within the frame.
        mTextureBinder.begin();
        mRainSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mRainSprite.render(delta, mTextureBinder);

        mSnowSprite.updateUniforms(getTime(), getAlpha() * mAlphaStrength, getTimeScale(), getViewportY());
        mSnowSprite.render(delta, mTextureBinder);

        mTextureBinder.end();
    }

    @Override
    public void switchDayNight(int dayNight) {
        super.switchDayNight(dayNight);
        // Night dims both sprites, e.g. an effect alpha of 0.8 becomes 0.8 × 0.7 = 0.56.
        mAlphaStrength = Period.isDaytime(dayNight) ? 1.0f : 0.7f;
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("SleetEffect", "SleetEffect disposed!");
        Dispose.dispose(mRainSprite);
        Dispose.dispose(mSnowSprite);

        setContinuousRendering(false);
    }

    @Override
    public void onLongTouchDown() {
        super.onLongTouchDown();
        // About 1/6, so while the touch is held the sleet moves at roughly one sixth of normal
        // speed; onLongTouchUp restores 1.0.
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
