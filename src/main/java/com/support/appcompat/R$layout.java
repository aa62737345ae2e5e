/*
 * Holds handles for layout resources that an inflater turns into view trees. The popup list window
 * has a standard layout and a compat layout under separate IDs.
 */
package com.support.appcompat;

public final class R$layout {
    public static final int coui_appbar_divider_layout = 1611464757;
    public static final int coui_input_view = 1611464824;
    public static final int coui_popup_list_window_item = 1611464844;
    public static final int coui_popup_list_window_layout = 1611464845;
    public static final int coui_popup_list_window_layout_compat = 1611464846;
    public static final int coui_stepper_view = 1611464893;
}
