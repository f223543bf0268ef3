/*
 * Declares dimension identifiers as public static final int constants in three prefixed groups,
 * compat_, notification_ and upsdk_. The class has no methods or state. Every value is distinct,
 * and here declaration order matches ascending numeric order.
 */
package com.tutk.tutkpush;

public final class DimenResources {

  /**
   * As compile-time constants, these values are copied into any code that reads them, so changing
   * one needs those readers recompiled. The compat_ group steps by one, from 2131099688 to
   * 2131099694.
   */
  public static final  int compat_button_inset_horizontal_material = 2131099688;
  public static final  int compat_button_inset_vertical_material = 2131099689;
  public static final  int compat_button_padding_horizontal_material = 2131099690;
  public static final  int compat_button_padding_vertical_material = 2131099691;
  public static final  int compat_control_corner_material = 2131099692;
  public static final  int compat_notification_large_icon_max_height = 2131099693;
  public static final  int compat_notification_large_icon_max_width = 2131099694;
  /**
   * The fifteen notification_ names run without gaps from 2131099832 to 2131099846, each one more
   * than the line before.
   */
  public static final  int notification_action_icon_size = 2131099832;
  public static final  int notification_action_text_size = 2131099833;
  public static final  int notification_big_circle_margin = 2131099834;
  public static final  int notification_content_margin_start = 2131099835;
  public static final  int notification_large_icon_height = 2131099836;
  public static final  int notification_large_icon_width = 2131099837;
  public static final  int notification_main_column_padding_top = 2131099838;
  public static final  int notification_media_narrow_margin = 2131099839;
  public static final  int notification_right_icon_size = 2131099840;
  public static final  int notification_right_side_padding_top = 2131099841;
  public static final  int notification_small_icon_background_padding = 2131099842;
  public static final  int notification_small_icon_size_as_large = 2131099843;
  public static final  int notification_subtext_size = 2131099844;
  public static final  int notification_top_pad = 2131099845;
  public static final  int notification_top_pad_large_text = 2131099846;
  /**
   * The upsdk_ group resumes higher, stepping by one from 2131099876 to 2131099880.
   */
  public static final  int upsdk_margin_l = 2131099876;
  public static final  int upsdk_margin_m = 2131099877;
  public static final  int upsdk_margin_xs = 2131099878;
  public static final  int upsdk_master_body_2 = 2131099879;
  public static final  int upsdk_master_subtitle = 2131099880;
}
