/*
 * Fixed integer identifiers for drawable resources, one constant per drawable; the class holds no
 * state or methods beyond these constants.
 */
package com.oplus.smartengine.assistantscreenlib;

public final class R$drawable {
  public static final int nearby_content_default_bg = 0x600804b0;
  public static final int nearby_default_avatar = 0x600804b1;
  public static final int nearby_mall_bg = 0x600804b5;
  public static final int nearby_service_default_bg = 0x600804b9;
  public static final int nearby_shop_bg = 0x600804ba;
  public static final int nearby_toolbar_icon = 0x600804c0;
}
