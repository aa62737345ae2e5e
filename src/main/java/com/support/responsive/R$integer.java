/*
 * Holds integer resource constants for responsive column counts of 4, 8 and 12, two parent-width
 * values and an overall column count.
 */
package com.support.responsive;

public final class R$integer {
    public static final int inner_responsive_ui_column_12 = 0x600b0027;
    public static final int inner_responsive_ui_column_4 = 0x600b0029;
    public static final int inner_responsive_ui_column_8 = 0x600b002a;
    public static final int inner_responsive_ui_extend_hierarchy_parent_width_300 = 0x600b002b;
    public static final int inner_responsive_ui_extend_hierarchy_parent_width_360 = 0x600b002c;
    public static final int responsive_ui_column_count = 0x600b0074;
}
