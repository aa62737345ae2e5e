/*
 * Holds eight integer identifier constants for layout resources, which code passes to inflation
 * calls; the middle item layouts each have a plain and an unfold variant.
 */
package com.coloros.calendar.quickcard;

public final class R$layout {
    public static final int card_item_middle_all_day_layout = 1611464738;
    public static final int card_item_middle_all_day_layout_unfold = 1611464739;
    public static final int card_item_middle_normal_layout = 1611464740;
    public static final int card_item_middle_normal_layout_unfold = 1611464741;
    public static final int card_item_small = 1611464742;
    public static final int card_item_todo = 1611464743;
    public static final int card_layout_middle = 1611464744;
    public static final int card_layout_small = 1611464745;
}
