package com.oplus.weathereffect;

/**
 * Wind strength; it picks the effect presets (drift angle and spread).
 */
public enum WindLevel {
    LIGHT,
    MIDDLE,
    HEAVY
}
