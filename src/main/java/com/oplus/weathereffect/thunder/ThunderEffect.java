/*
 * Thunderstorm effect at 30 fps that shows either recurring background flashes or a lightning bolt
 * triggered by touch. Each frame draws the bolt wrapper while it is working, otherwise the
 * ThunderSprite flash cycle, so the two never draw in the same frame. A long press starts a bolt
 * when none is active; release asks it to fade out. The wrapper's completion listener then clears
 * mIsWorking and returns rendering to the flashes.
 */
package com.oplus.weathereffect.thunder;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;

public class ThunderEffect extends WeatherEffect {
    private final ThunderSprite mThunderSP;
    private final LightningWrapper mLBoltSpWrapper;
    private final TextureBinder mTextureBinder;

    public ThunderEffect(WeatherEffectViewInterface weatherSurfaceView, int width, int height, int hourOfTheDay, AdditionInfo additionInfo) {
        super(weatherSurfaceView, width, height);
        Debugger.d("ThunderEffect", "ThunderEffect created!");
        mThunderSP = new ThunderSprite(additionInfo);
        mLBoltSpWrapper = new LightningWrapper(width, height);
        mThunderSP.create();
        mThunderSP.resize(getWidth(), getHeight());
        mTextureBinder = new DefaultTextureBinder(0, 0, 5);
        setContinuousRendering(true);
        // Runs last so that the wrapper already exists and receives the initial hour.
        switchDayNight(hourOfTheDay);
    }

    @Override
    public void renderContent(float delta) {
        mTextureBinder.begin();
        if (mLBoltSpWrapper.mIsWorking) {
            mLBoltSpWrapper.render(mTextureBinder);
        } else {
            mThunderSP.setAlpha(getAlpha());
            mThunderSP.render(delta, mTextureBinder);
        }
        mTextureBinder.end();
    }

    @Override
    public int requiredFPS() {
        return 30;
    }

    @Override
    public void switchDayNight(int hourOfDay) {
        super.switchDayNight(hourOfDay);
        // The null check keeps this override usable before mLBoltSpWrapper has been assigned.
        if (mLBoltSpWrapper != null) {
            mLBoltSpWrapper.switchDayNight(hourOfDay);
        }
    }

    @Override
    public void onLongTouchDown() {
        // Unlike other effects, super is not called. A press while a bolt is already working is
        // ignored, so a strike is never restarted midway.
        if (!mLBoltSpWrapper.mIsWorking) {
            mLBoltSpWrapper.startWorking();
        }
    }

    @Override
    public void onLongTouchUp() {
        if (mLBoltSpWrapper.mIsWorking) {
            // Only asks the bolt to fade; mIsWorking is cleared later, by the sprite's completion
            // listener.
            mLBoltSpWrapper.stopWorking();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        Debugger.d("ThunderEffect", "ThunderEffect disposed!");
        mThunderSP.dispose();
        mLBoltSpWrapper.dispose();
        setContinuousRendering(false);
    }

}
