/*
 * Draws a night sky of trailing stars with occasional shooting stars, rendered every frame. The
 * constructor picks a star configuration from the fold state, creates and sizes both sprites, and
 * posts a runnable to the surface view that fires a shooting-star burst every 5000 ms. Each frame
 * draws the star trail, and draws shooting stars only while the trail is not in its trailing mode.
 * Long touches go to the trail sprite. pause and dispose remove the runnable and resume posts it
 * again, so bursts are scheduled only while the effect is running.
 */
package com.oplus.weathereffect.sunny;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.PhoneFoldState;
import com.oplus.weathereffect.WeatherEffect;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.valberen.gdxlite.graphics.texture.DefaultTextureBinder;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.utils.Dispose;

public class SunnyNightEffect extends WeatherEffect {

    /**
     * The runnable posts itself again after each burst, so one post keeps a 5000 ms cycle going
     * until removeCallbacks cancels it. It relies on mShootingStarSprite, which the constructor
     * creates before the first post.
     */
    private Runnable mShootingRunnable = new Runnable() {
        @Override
        public void run() {
            mShootingStarSprite.shootStars();
            if (mWeatherSurfaceView != null) {
                mWeatherSurfaceView.postDelayed(this, 5000);
            }
        }
    };
    private ShootingStarSprite mShootingStarSprite;
    private StarTrailSprite mStarTrailSprite;
    private TextureBinder mTextureBinder;

    private NightStarConfig mNightStarConfig;
    private AdditionInfo mAdditionInfo;

    public SunnyNightEffect(WeatherEffectViewInterface weatherSurfaceView, int width, int height, AdditionInfo additionInfo) {
        super(weatherSurfaceView, width, height);
        Debugger.d("SunnyNightEffect", "SunnyNightEffect created!");
        // A null argument falls back to a default AdditionInfo, so initNightStarConfig can always
        // read a fold state.
        mAdditionInfo = additionInfo == null ? new AdditionInfo() : additionInfo;
        initNightStarConfig();
        mTextureBinder = new DefaultTextureBinder(0, 6, 7);
        // The last argument scales by device dpi over 640; for example, 480 dpi gives 0.75 and 640
        // dpi gives 1.
        mStarTrailSprite = new StarTrailSprite(mNightStarConfig.mStarsAmount, mNightStarConfig.mStarTrailCenter, (float) mDeviceDpi / 640);
        mStarTrailSprite.create();
        mStarTrailSprite.resize(getWidth(), getHeight());
        mShootingStarSprite = new ShootingStarSprite();
        mShootingStarSprite.create();
        mShootingStarSprite.resize(getWidth(), getHeight());
        if (mWeatherSurfaceView != null) {
            mWeatherSurfaceView.postDelayed(mShootingRunnable, 5000);
        }
        setContinuousRendering(true);
    }

    private void initNightStarConfig() {
        // Only the FOLDED state selects NORMAL_STARS; every other fold state selects
        // FOLDABLE_STARS.
        if (mAdditionInfo.getPhoneFoldState() == PhoneFoldState.FOLDED) {
            mNightStarConfig = NightStarConfig.NORMAL_STARS;
        } else {
            mNightStarConfig = NightStarConfig.FOLDABLE_STARS;
        }
    }

    @Override
    public int requiredFPS() {
        // Power-save mode halves the requested frame rate from 60 to 30.
        if (mPowerSaveMode) {
            return 30;
        }
        return 60;
    }

    @Override
    public void renderContent(float delta) {
        mTextureBinder.begin();
        mStarTrailSprite.setViewportY(getViewportY());
        mStarTrailSprite.setAlpha(getAlpha());
        mStarTrailSprite.render(delta, mTextureBinder);
        // Shooting stars are hidden while the trail is active. They are driven by getTime(), the
        // effect's running time, rather than by this frame's delta.
        if (!mStarTrailSprite.isStarTrailing()) {
            mShootingStarSprite.setAlpha(getAlpha());
            mShootingStarSprite.render(getTime(), mTextureBinder);
        }
        mTextureBinder.end();
    }

    @Override
    public void onLongTouchDown() {
        super.onLongTouchDown();
        mStarTrailSprite.onLongTouchDown();
    }

    @Override
    public void onLongTouchUp() {
        super.onLongTouchUp();
        mStarTrailSprite.onLongTouchUp();
    }

    @Override
    public void pause() {
        super.pause();
        if (mWeatherSurfaceView != null) {
            mWeatherSurfaceView.removeCallbacks(mShootingRunnable);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (mWeatherSurfaceView != null) {
            mWeatherSurfaceView.postDelayed(mShootingRunnable, 5000);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        Dispose.dispose(mShootingStarSprite);
        Dispose.dispose(mStarTrailSprite);
        // Continuous rendering is switched off after the sprites are released, so no later frame
        // draws with disposed sprites.
        setContinuousRendering(false);
        if (mWeatherSurfaceView != null) {
            mWeatherSurfaceView.removeCallbacks(mShootingRunnable);
        }
    }
}
