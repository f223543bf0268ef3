/*
 * Declares color identifiers as public static final int constants, grouped by name prefix. The
 * class has no state or behavior and only serves as a namespace for the values.
 */
package com.tutk.tutkpush;

public final class ColorResources {

  /**
   * These are compile-time constants, so Java copies their values into any code that reads them,
   * and changing one needs that code recompiled.
   */
  public static final  int emui_color_gray_1 = 2131034217;
  public static final  int emui_color_gray_10 = 2131034218;
  public static final  int emui_color_gray_7 = 2131034219;
  /**
   * The upsdk_ values step by one from 2131034263 to 2131034268.
   */
  public static final  int upsdk_blue_text_007dff = 2131034263;
  public static final  int upsdk_category_button_select_pressed = 2131034264;
  public static final  int upsdk_color_gray_1 = 2131034265;
  public static final  int upsdk_color_gray_10 = 2131034266;
  public static final  int upsdk_color_gray_7 = 2131034267;
  public static final  int upsdk_white = 2131034268;
  /**
   * These values sit below the upsdk_ run, so declaration order is not numeric order.
   */
  public static final  int notification_action_color_filter = 2131034230;
  public static final  int notification_icon_bg_color = 2131034231;
  public static final  int primary_text_default_material_dark = 2131034235;
  public static final  int ripple_material_light = 2131034245;
  public static final  int secondary_text_default_material_dark = 2131034247;
  public static final  int secondary_text_default_material_light = 2131034248;
}
