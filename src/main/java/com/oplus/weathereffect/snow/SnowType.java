/*
 * Four snow kinds as enum constants: LIGHT, MIDDLE, HEAVY and SLEET.
 */
package com.oplus.weathereffect.snow;

public enum SnowType {
    LIGHT,
    MIDDLE,
    HEAVY,
    SLEET
}
