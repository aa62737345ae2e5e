/*
 * Holds the integer resource identifier of the personalized text clock layout.
 */
package com.oplus.shortcuts.personalized;

public final class R$layout {
    public static final int shortcut_personalized_text_clock_view = 1611465077;

    private R$layout() {
    }
}
