/*
 * Holds view ids for the panel's bottom bar, divider line, drag bar, drag image and press
 * background.
 */
package com.support.panel;

public final class R$id {
    public static final int bottom_bar = 0x600a008d;
    public static final int divider_line = 0x600a0168;
    public static final int drag_img = 0x600a0173;
    public static final int panel_drag_bar = 0x600a0324;
    public static final int tv_drag_press_bg = 0x600a0466;
}
