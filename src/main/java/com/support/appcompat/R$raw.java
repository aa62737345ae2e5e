/*
 * Holds handles for raw resources, which are opened as byte streams, not parsed.
 */
package com.support.appcompat;

public final class R$raw {
    public static final int coui_switch_sound_off = 1611726852;
    public static final int coui_switch_sound_on = 1611726853;
}
