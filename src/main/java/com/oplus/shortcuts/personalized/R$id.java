/*
 * Holds integer view identifiers for the date, hour and minute text fields of a text clock layout.
 */
package com.oplus.shortcuts.personalized;

public final class R$id {
    public static final int shortcut_text_clock_date = 1611269031;
    public static final int shortcut_text_clock_hour = 1611269032;
    public static final int shortcut_text_clock_minute = 1611269033;

    private R$id() {
    }
}
