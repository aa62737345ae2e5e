/*
 * Maps a weather type and period to an effect id through static lookup tables, then builds, caches
 * and disposes the matching WeatherEffect. switchEffect computes the id and returns the cached
 * effect when the id, the size and the addition info all match; otherwise createEffect disposes
 * the old effect and builds a new one at the size last given to resize. The helper registers
 * itself as the disappear listener, so an effect that reports disappearing is disposed and dropped
 * while its id is kept. A static flag turns every effect off for all instances.
 */
package com.oplus.weathereffect;

import com.oplus.weathereffect.breeze.BreezeEffect;
import com.oplus.weathereffect.cloudy.CloudyEffect;
import com.oplus.weathereffect.fog.FogDaytimeEffect;
import com.oplus.weathereffect.fog.FogNightEffect;
import com.oplus.weathereffect.hail.HailEffect;
import com.oplus.weathereffect.overcast.OvercastDaytimeEffect;
import com.oplus.weathereffect.overcast.OvercastNightEffect;
import com.oplus.weathereffect.rain.RainEffect;
import com.oplus.weathereffect.rain.RainType;
import com.oplus.weathereffect.sandust.SandDustEffect;
import com.oplus.weathereffect.sleet.SleetEffect;
import com.oplus.weathereffect.smog.SmogEffect;
import com.oplus.weathereffect.snow.SnowEffect;
import com.oplus.weathereffect.snow.SnowType;
import com.oplus.weathereffect.storm.StormEffect;
import com.oplus.weathereffect.sunny.SunnyConfig;
import com.oplus.weathereffect.sunny.SunnyDaytimeEffect;
import com.oplus.weathereffect.sunny.SunnyNightEffect;
import com.oplus.weathereffect.thunder.ThunderEffect;
import com.oplus.weathereffect.thundershower.ThunderShowerEffect;
import com.oplus.weathereffect.thundershower.ThunderShowerHailEffect;
import com.valberen.gdxlite.utils.Dispose;

public class EffectHelper implements WeatherEffect.OnWeatherEffectDisappearListener {

    private static final String TAG = "EffectHelper";

    /**
     * Indexed by WeatherBgType.getSafeTypeIndex(type) for daytime periods; each entry is an id
     * handled in createEffect, and -1 reaches its default, so no effect is built. Example: index 2
     * holds 10, which builds a HailEffect.
     */
    private static final int[] EFFECT_DAYTIME_TABLE = new int[] {
        -1, -1, 10, -1,
        22, 20, 0,
        1, 2,
        9, 3, 4,
        5, 24,
        8, 6, 7,
        11, 14, 12,
        13 };

    /**
     * Night counterpart with the same indexing; for example index 4 holds 23, a CloudyEffect built
     * with false where the daytime table's 22 passes true.
     */
    private static final int[] EFFECT_NIGHT_TABLE = new int[] {
        -1, -1, 29, -1,
        23, 21, 32,
        33, 34,
        38, 35, 36,
        37, 25,
        28, 26, 27,
        40, 39, 30,
        31 };

    /**
     * Used only for type 1, indexed by the period's low byte. Period 259 gives index 3, id 18, a
     * SunnyNightEffect; period 260 gives index 4, id 19, a dark-mode SunnyDaytimeEffect.
     */
    private static final int[] EFFECT_SUN_DAY_TABLE = new int[] {
        15, 16, 17,
        18, 19 };

    /**
     * Static, so disabling it affects every helper: switchEffect then returns null and getEffectId
     * returns -1.
     */
    private static boolean sEffectEnable = true;

    private int mCurrType = 0;
    private int mCurrPeriod = 0;
    /**
     * Compared with the incoming addition info to decide reuse; it is replaced by a clone after
     * each build, so later changes to the caller's object do not affect the comparison.
     */
    private AdditionInfo mLastAdditionInfo = new AdditionInfo();
    /**
     * -1 means nothing was built. onWeatherEffectDisappear keeps this id and only clear resets it,
     * which lets switchEffect recognise a request for an effect that has just vanished.
     */
    private int mCurrEffectID = -1;
    private WeatherEffect mCurrEffect;
    private int mWidth;
    private int mHeight;
    /**
     * Set by setReplay; it lets a vanished effect with the same id be rebuilt once.
     */
    private boolean mReplay = false;

    /**
     * Only stores the size; the current effect is not resized here, but the next switchEffect
     * compares these values with the effect's size and rebuilds when they differ.
     */
    public void resize(int width, int height) {
        Debugger.d(TAG, "resize(): width = " + width + ", height = " + height);
        mWidth = width;
        mHeight = height;
    }

    public WeatherEffect switchEffect(WeatherEffectViewInterface effectView, AdditionInfo additionInfo, int type, int period) {
        if (!sEffectEnable) {
            return null;
        }
        if (effectView == null || effectView.getContext() == null) {
            return null;
        }
        mCurrType = type;
        mCurrPeriod = period;

        int id = getEffectId(type, period);
        // Sunny effects need a spring system, so without one the id is forced to 22, the daytime
        // CloudyEffect.
        if (type == 1 && effectView.getSpringSystem() == null) {
            Debugger.w(TAG, "Must call setSpringSystem() before use SunnyEffect, will switch to CloudyEffect");
            id = 22;
        }
        // size or type 均相同时，并且additionInfo也相同时，就返回当前的Effect。
        if (mCurrEffect != null) {
            mReplay = false;
            if (id == mCurrEffectID && mWidth == mCurrEffect.getWidth() && mHeight == mCurrEffect.getHeight()
                    && mLastAdditionInfo.equals(additionInfo)) {
                return mCurrEffect;
            }
        } else {
            // The previous effect disappeared on its own but its id is still stored; the same id
            // yields null, so the effect does not restart, unless setReplay was called and the
            // particle scale is at most 0.5.
            if (id == mCurrEffectID) {
                if (!mReplay || effectView.getParticleScale() > 0.5f) {
                    Debugger.d(TAG, "effect is null");
                    return null;
                }
            }
            mReplay = false;
        }
        mCurrEffectID = id;
        mCurrEffect = createEffect(effectView, additionInfo, id);
        // additionInfo is cloned here without a null check, so it must not be null whenever a new
        // effect is built.
        mLastAdditionInfo = additionInfo.clone();
        // createEffect returns null for ids it does not handle, such as -1, and then no listener
        // is set.
        if (mCurrEffect != null) {
            mCurrEffect.setOnWeatherEffectDisappearListener(this);
        }
        return mCurrEffect;
    }

    /**
     * Day and night ids share effect classes in pairs, such as 0 and 32 for light rain; the period
     * is passed to most constructors, while fog, overcast, cloudy and sunny effects get only the
     * size and addition info.
     */
    private WeatherEffect createEffect(WeatherEffectViewInterface effectView, AdditionInfo additionInfo, int id) {
        Debugger.d(TAG, "switchEffect: type: " + mCurrType + ", period: " + mCurrPeriod
                + ", width: " + mWidth + ", height: " + mHeight);
        // The previous effect is disposed before the new one is constructed, so at most one
        // effect's resources are held at a time.
        Dispose.dispose(mCurrEffect);
        switch (id) {
            case 0:
            case 32: {
                return new RainEffect(effectView, mWidth, mHeight, mCurrPeriod, RainType.LIGHT, additionInfo);
            }
            case 1:
            case 33: {
                return new RainEffect(effectView, mWidth, mHeight, mCurrPeriod, RainType.MIDDLE, additionInfo);
            }
            case 2:
            case 34: {
                return new RainEffect(effectView, mWidth, mHeight, mCurrPeriod, RainType.HEAVY, additionInfo);
            }
            case 3:
            case 35: {
                return new SnowEffect(effectView, mWidth, mHeight, mCurrPeriod, SnowType.LIGHT, additionInfo);
            }
            case 4:
            case 36: {
                return new SnowEffect(effectView, mWidth, mHeight, mCurrPeriod, SnowType.MIDDLE, additionInfo);
            }
            case 5:
            case 37: {
                return new SnowEffect(effectView, mWidth, mHeight, mCurrPeriod, SnowType.HEAVY, additionInfo);
            }
            case 7: {
                return new ThunderEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 27: {
                return new ThunderEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 10:
            case 29: {
                return new HailEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 8:
            case 28: {
                return new SandDustEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 24: {
                return new FogDaytimeEffect(effectView, mWidth, mHeight, additionInfo);
            }
            case 25: {
                return new FogNightEffect(effectView, mWidth, mHeight, additionInfo);
            }
            case 6:
            case 26: {
                return new SmogEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 9:
            case 38: {
                return new ThunderShowerEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 20: {
                return new OvercastDaytimeEffect(effectView, mWidth, mHeight, additionInfo);
            }
            case 21: {
                return new OvercastNightEffect(effectView, mWidth, mHeight, additionInfo);
            }
            case 22: {
                return new CloudyEffect(effectView, mWidth, mHeight, true, additionInfo);
            }
            case 23: {
                return new CloudyEffect(effectView, mWidth, mHeight, false, additionInfo);
            }
            case 11:
            case 40: {
                return new SleetEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 15:
            case 16:
            case 17: {
                return new SunnyDaytimeEffect(effectView, mWidth, mHeight, null, additionInfo);
            }
            case 18: {
                return new SunnyNightEffect(effectView, mWidth, mHeight, additionInfo);
            }
            case 19: {
                return new SunnyDaytimeEffect(effectView, mWidth, mHeight, SunnyConfig.DARKMODE, additionInfo);
            }
            case 13:
            case 31: {
                return new StormEffect(effectView, mWidth, mHeight, mCurrPeriod);
            }
            case 14:
            case 39: {
                return new ThunderShowerHailEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }
            case 12:
            case 30: {
                return new BreezeEffect(effectView, mWidth, mHeight, mCurrPeriod, additionInfo);
            }

            // Ids not listed, including -1 from the tables, produce no effect.
            default:
                return null;
        }

    }

    /**
     * Unlike onWeatherEffectDisappear, this also resets the id to -1, so the next switchEffect
     * builds a new effect even for the same id.
     */
    public void clear() {
        Debugger.d(TAG, "EffectManager clear.");
        if (mCurrEffect != null) {
            mCurrEffect.setOnWeatherEffectDisappearListener(null);
        }
        Dispose.dispose(mCurrEffect);
        mCurrEffect = null;
        mCurrEffectID = -1;
    }

    @Override
    public void onWeatherEffectDisappear() {
        Debugger.d(TAG, "onWeatherEffectDisappear.");
        // The listener is detached first so the disposed effect no longer calls back into this
        // helper.
        if (mCurrEffect != null) {
            mCurrEffect.setOnWeatherEffectDisappearListener(null);
        }
        Dispose.dispose(mCurrEffect);
        mCurrEffect = null;
    }

    public static void setEffectEnable(boolean enable) {
        sEffectEnable = enable;
    }

    /**
     * Type 1 picks from the sun table by period index; every other type picks the day or night
     * table by the period's day/night byte. Example: type 1 with period 2 gives 17, while period
     * 259 for any other type uses the night table because 259 & 0xff00 is nonzero.
     */
    public static int getEffectId(int type, int period) {
        if (!sEffectEnable) {
            return -1;
        }
        if (type == 1) {
            return EFFECT_SUN_DAY_TABLE[Period.getSafePeriodIndex(period)];
        }
        return Period.isDaytime(period) ? EFFECT_DAYTIME_TABLE[WeatherBgType.getSafeTypeIndex(type)] : EFFECT_NIGHT_TABLE[WeatherBgType.getSafeTypeIndex(type)];
    }

    public void setReplay() {
        mReplay = true;
    }
}
