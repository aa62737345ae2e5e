/*
 * Holds integer resource identifiers for the dimensions of clock pointers and a card height. Each
 * is a constant variable, so code that reads one takes its value when that code is built, and
 * changing a value here requires rebuilding those users.
 */
package com.oplus.shortcuts.personalized;

public final class R$dimen {
    /**
     * Art clock entries cover the length, width and end width of the hour and minute pointers,
     * plus shared stroke, intersection and second pointer values; each name needs its own value,
     * or two names would look up the same resource.
     */
    public static final int shortcut_art_clock_hour_pointer_end_width = 1611073738;
    public static final int shortcut_art_clock_hour_pointer_length = 1611073739;
    public static final int shortcut_art_clock_hour_pointer_width = 1611073740;
    public static final int shortcut_art_clock_minute_pointer_end_width = 1611073741;
    public static final int shortcut_art_clock_minute_pointer_length = 1611073742;
    public static final int shortcut_art_clock_minute_pointer_width = 1611073743;
    public static final int shortcut_art_clock_pointer_intersect_radius = 1611073744;
    public static final int shortcut_art_clock_pointer_stroke_width = 1611073745;
    public static final int shortcut_art_clock_second_pointer_offset_center = 1611073746;
    public static final int shortcut_art_clock_second_pointer_radius = 1611073747;
    /**
     * Concise clock entries follow the same pointer pattern as the art clock, and add hole
     * offsets, a hole size and second pointer length and width.
     */
    public static final int shortcut_concise_clock_hour_pointer_end_width = 1611073748;
    public static final int shortcut_concise_clock_hour_pointer_hole_offset = 1611073749;
    public static final int shortcut_concise_clock_hour_pointer_length = 1611073750;
    public static final int shortcut_concise_clock_hour_pointer_width = 1611073751;
    public static final int shortcut_concise_clock_minute_pointer_end_width = 1611073752;
    public static final int shortcut_concise_clock_minute_pointer_hole_offset = 1611073753;
    public static final int shortcut_concise_clock_minute_pointer_length = 1611073754;
    public static final int shortcut_concise_clock_minute_pointer_width = 1611073755;
    public static final int shortcut_concise_clock_pointer_hole_length = 1611073756;
    public static final int shortcut_concise_clock_pointer_hole_width = 1611073757;
    public static final int shortcut_concise_clock_pointer_intersect_radius = 1611073758;
    public static final int shortcut_concise_clock_pointer_intersect_width = 1611073759;
    public static final int shortcut_concise_clock_second_pointer_length = 1611073760;
    public static final int shortcut_concise_clock_second_pointer_offset_center = 1611073761;
    public static final int shortcut_concise_clock_second_pointer_radius = 1611073762;
    public static final int shortcut_concise_clock_second_pointer_width = 1611073763;
    /**
     * Card height is the only entry here that is not tied to a single clock style.
     */
    public static final int shortcut_personalized_clock_card_height = 1611073773;

    /**
     * The private constructor blocks instantiation from outside, since the class only serves its
     * static constants.
     */
    private R$dimen() {
    }
}
