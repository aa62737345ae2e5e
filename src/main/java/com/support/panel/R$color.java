/*
 * Holds one constant naming the color resource for the panel bar view.
 */
package com.support.panel;

public final class R$color {
    public static final int coui_panel_bar_view_color = 0x6006031d;
}
