package com.oplus.weathereffect;

/**
 * Whether the phone is folded (a normal screen) or unfolded (the large screen of a foldable, which
 * takes the FOLDABLE_ presets).
 */
public enum PhoneFoldState {
    FOLDED,
    UNFOLDED
}
