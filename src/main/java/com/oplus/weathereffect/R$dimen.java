/*
 * Holds one integer identifier for a dimension resource.
 */
package com.oplus.weathereffect;

public final class R$dimen {
  public static final int weather_page_inflate_view_no_nav_height = 1611074016;
}
