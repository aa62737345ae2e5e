/*
 * Fixed integer identifiers for color resources, one constant per color, with no behavior.
 */
package com.oplus.smartengine.assistantscreenlib;

public final class R$color {
  public static final int circle_bg = 0x60060065;
  public static final int circle_fg = 0x60060066;
  public static final int nearby_bg_default = 0x6006067b;
  public static final int step_count_view_color = 0x600606c8;
}
