/*
 * Holds integer resource identifiers for the art and concise clock dial images.
 */
package com.oplus.shortcuts.personalized;

public final class R$drawable {
    public static final int shortcut_art_clock_dial = 1611138263;
    public static final int shortcut_concise_clock_dial = 1611138264;

    private R$drawable() {
    }
}
