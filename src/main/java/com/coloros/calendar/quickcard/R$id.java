/*
 * Holds thirteen integer identifier constants for id resources, which code passes to lookups so
 * views in inflated layouts are found by a fixed constant rather than a raw number. Each value is
 * distinct, so no two ids collide.
 */
package com.coloros.calendar.quickcard;

public final class R$id {
    public static final int card_item_all_bc = 1611268269;
    public static final int card_item_circle = 1611268270;
    public static final int card_item_line_view = 1611268272;
    public static final int card_item_location = 1611268273;
    public static final int card_item_time = 1611268274;
    public static final int card_item_title = 1611268275;
    public static final int card_middle_date = 1611268276;
    public static final int card_middle_rcy = 1611268277;
    public static final int card_middle_week = 1611268278;
    public static final int card_small_rcy = 1611268280;
    public static final int data_layout = 1611268411;
    public static final int main = 1611268731;
    public static final int no_event = 1611268866;
}
