/*
 * Subclass that only fixes the inputs of the RainEffect constructor; all drawing and timing come
 * from RainEffect.
 */
package com.oplus.weathereffect.storm;

import com.oplus.weathereffect.AdditionInfo;
import com.oplus.weathereffect.TimeInfo;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.WindLevel;
import com.oplus.weathereffect.rain.RainEffect;
import com.oplus.weathereffect.rain.RainType;

/**
 * 暴风雨: heavy rain driven by heavy wind, whatever wind the weather reports.
 */
public class StormEffect extends RainEffect {

    public StormEffect(WeatherEffectViewInterface weatherEffectViewInterface, int width, int height, int period) {
        // Width, height and period pass through unchanged; only the rain type and the AdditionInfo
        // are fixed here.
        super(weatherEffectViewInterface, width, height, period, RainType.HEAVY,
                new AdditionInfo(WindLevel.HEAVY, new TimeInfo(), 0));
    }
}
