/*
 * Rain intensity given to RainEffect, as StormEffect does with HEAVY.
 */
package com.oplus.weathereffect.rain;

public enum RainType {
    LIGHT,
    MIDDLE,
    HEAVY
}
