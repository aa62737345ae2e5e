/*
 * Holds dimension constants for a layout grid: the gutter between columns and small and large
 * margins for compat, medium and expanded layouts.
 */
package com.support.responsive;

public final class R$dimen {
    /**
     * Gutter spacing, kept apart from the per-size margin constants that follow.
     */
    public static final int layout_grid_gutter = 0x6007066c;
    public static final int layout_grid_margin_compat_large = 0x6007066d;
    public static final int layout_grid_margin_compat_small = 0x6007066e;
    public static final int layout_grid_margin_expanded_large = 0x6007066f;
    public static final int layout_grid_margin_expanded_small = 0x60070670;
    public static final int layout_grid_margin_medium_large = 0x60070672;
    public static final int layout_grid_margin_medium_small = 0x60070673;
}
