/*
 * Callbacks that a weather effect uses to reach its hosting view. WeatherEffect reads getDeviceDpi
 * and getParticleScale once in its constructor, and forwards continuous-rendering changes through
 * onContinuousRenderingChange.
 */
package com.oplus.weathereffect;

import android.content.Context;

import com.valberen.gdxlite.rebound.SpringSystem;

public interface WeatherEffectViewInterface {

    void setUseDstEffect(boolean useDstEffect);

    void swapEffectHelperIndex();

    AdditionInfo getDstAdditionInfo();

    void setDstAdditionInfo(AdditionInfo addInfo);

    AdditionInfo getSrcAdditionInfo();

    void setSrcAdditionInfo(AdditionInfo addInfo);

    void startPeriodChangeAnim();

    int getSrcEffectType();

    int getDstEffectType();

    void setSrcEffectType(int weatherType);

    void setDstEffectType(int weatherType);

    void startStopRendering(boolean shouldStart);

    void requestRender(boolean update);

    void resetDeltaTime();

    int getDeviceDpi();

    /**
     * WeatherEffect calls this from setContinuousRendering, and only while its view reference is
     * non-null.
     */
    void onContinuousRenderingChange(boolean isContinuous);

    SpringSystem getSpringSystem();

    Context getContext();

    WeatherUpdateParams getWeatherUpdateParams();

    void setWeatherUpdateAlpha(float newAlpha);

    /**
     * A value below 0.5 puts WeatherEffect into power-save mode with a 30-unit fade-out delay.
     */
    float getParticleScale();

    boolean ismInSecondPage();

    boolean isDarkMode();

    boolean postDelayed(Runnable runnable, long l);

    boolean removeCallbacks(Runnable releaseRunnable);
}
