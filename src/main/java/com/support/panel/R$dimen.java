/*
 * Gathers dimension resource constants for panel and bottom-sheet sizing: bar size and placement,
 * sheet corner radius, margins, top paddings and height limits.
 */
package com.support.panel;

public final class R$dimen {
    public static final int coui_bottom_sheet_bg_bottom_corner_radius = 0x60070160;
    public static final int coui_bottom_sheet_margin_bottom_default = 0x60070167;
    public static final int coui_bottom_sheet_margin_vertical_without_status_bar = 0x6007016d;
    public static final int coui_panel_bar_height = 0x60070390;
    public static final int coui_panel_bar_margin_top = 0x60070391;
    public static final int coui_panel_bar_width = 0x60070393;
    public static final int coui_panel_drag_bar_max_offset = 0x60070397;
    public static final int coui_panel_max_height = 0x600703a1;
    /**
     * Tiny-screen counterpart of the height limit above; each is a distinct constant, so whichever
     * one is resolved decides the limit.
     */
    public static final int coui_panel_max_height_tiny_screen = 0x600703a2;
    public static final int coui_panel_min_padding_top = 0x600703a3;
    public static final int coui_panel_normal_padding_top_tiny_screen = 0x600703a6;
}
