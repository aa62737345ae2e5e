/*
 * Fixed integer identifiers for string resources, one constant per string.
 */
package com.oplus.smartengine.assistantscreenlib;

public final class R$string {
  public static final int price_per_people_with_rmb_sign = 0x6012014e;
  public static final int price_with_rmb_sign = 0x6012014f;
}
