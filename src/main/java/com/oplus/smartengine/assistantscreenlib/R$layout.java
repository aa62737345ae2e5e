/*
 * Fixed integer identifiers for layout resources, one constant per layout, with no methods or
 * state.
 */
package com.oplus.smartengine.assistantscreenlib;

public final class R$layout {
  public static final int nearby_card_view = 0x600d0143;
  public static final int nearby_card_view_service_item = 0x600d0148;
  public static final int nearby_card_view_services_group = 0x600d0149;
  public static final int view_step = 0x600d0182;
}
