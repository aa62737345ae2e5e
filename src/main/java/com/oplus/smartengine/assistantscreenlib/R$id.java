/*
 * Fixed integer identifiers for views, one constant per view id, with no methods or state. All
 * values are distinct, so no two constants refer to the same view id, and the order of the fields
 * carries no meaning.
 */
package com.oplus.smartengine.assistantscreenlib;

public final class R$id {
  /**
   * Constants prefixed nearby_ belong together, and several come as default and success pairs,
   * such as the bar titles, the card backgrounds and the state views.
   */
  public static final int nearby_bar_icon = 0x600a02d1;
  public static final int nearby_bar_title_default = 0x600a02d2;
  public static final int nearby_bar_title_success = 0x600a02d3;
  public static final int nearby_card_view_default_bg = 0x600a02d6;
  public static final int nearby_card_view_success_bg = 0x600a02d7;
  /**
   * The three numbered content ids are siblings; the other nearby_content_ ids below name parts
   * such as a name, an image and prices.
   */
  public static final int nearby_content_1 = 0x600a02d8;
  public static final int nearby_content_2 = 0x600a02d9;
  public static final int nearby_content_3 = 0x600a02da;
  public static final int nearby_content_discount_icon = 0x600a02db;
  public static final int nearby_content_name = 0x600a02dc;
  public static final int nearby_content_poi_image = 0x600a02de;
  public static final int nearby_content_poi_name = 0x600a02df;
  public static final int nearby_content_price = 0x600a02e0;
  public static final int nearby_content_sell_price = 0x600a02e1;
  public static final int nearby_default_btn = 0x600a02e2;
  public static final int nearby_default_prompt = 0x600a02e4;
  public static final int nearby_head_mall_group = 0x600a02e5;
  public static final int nearby_head_shop_group = 0x600a02e7;
  public static final int nearby_mall_avatar = 0x600a02e9;
  public static final int nearby_mall_heading_click_area = 0x600a02ea;
  public static final int nearby_mall_name = 0x600a02eb;
  public static final int nearby_mall_switcher = 0x600a02ec;
  public static final int nearby_service_image = 0x600a02ed;
  public static final int nearby_service_name = 0x600a02ee;
  public static final int nearby_services_container = 0x600a02ef;
  public static final int nearby_shop_avatar = 0x600a02f0;
  public static final int nearby_shop_avg_price = 0x600a02f1;
  public static final int nearby_shop_heading_click_area = 0x600a02f2;
  public static final int nearby_shop_name = 0x600a02f3;
  public static final int nearby_shop_score = 0x600a02f4;
  public static final int nearby_shop_score_bar = 0x600a02f5;
  public static final int nearby_state_default = 0x600a02f6;
  public static final int nearby_state_success = 0x600a02f7;
  /**
   * The run_man and step_ ids form a separate group from the nearby_ ones.
   */
  public static final int run_man = 0x600a0373;
  public static final int step_count = 0x600a03e3;
  public static final int step_info = 0x600a03e4;
  public static final int step_ring_view = 0x600a03e5;
}
