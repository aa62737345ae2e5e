/*
 * Fixed integer identifiers for dimension resources, one constant per dimension, with no behavior.
 */
package com.oplus.smartengine.assistantscreenlib;

public final class R$dimen {
  public static final int DP30 = 0x6007000c;
  public static final int nearby_card_toolbar_icon_corner_radius = 0x60070865;
  public static final int nearby_content_default_image_radius = 0x60070867;
}
