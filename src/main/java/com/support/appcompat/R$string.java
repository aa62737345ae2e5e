/*
 * Holds string resource IDs. The text is resolved through Resources for the current locale, so
 * code keeps the ID and not the text.
 */
package com.support.appcompat;

public final class R$string {
    public static final int coui_slide_delete = 1611792482;
    public static final int red_dot_description = 1611792722;
    public static final int switch_loading = 1611792735;
    public static final int switch_off = 1611792736;
    public static final int switch_on = 1611792737;
}
