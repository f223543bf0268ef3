/*
 * Declares drawable identifiers as public static final int constants, grouped by name prefix. The
 * class has no state or behavior. All values are distinct and ascend in declaration order, so the
 * prefix groups form separate numeric runs.
 */
package com.tutk.tutkpush;

public final class DrawableResources {

  /**
   * The seven jpush_ values step by one, from 2131165588 to 2131165594. Being compile-time
   * constants, they are copied into any code that reads them.
   */
  public static final  int jpush_ic_action_cancle = 2131165588;
  public static final  int jpush_ic_action_close = 2131165589;
  public static final  int jpush_ic_action_close2 = 2131165590;
  public static final  int jpush_ic_richpush_actionbar_back = 2131165591;
  public static final  int jpush_ic_richpush_actionbar_divider = 2131165592;
  public static final  int jpush_richpush_btn_selector = 2131165593;
  public static final  int jpush_richpush_progressbar = 2131165594;
  /**
   * Twelve names, through notify_panel_notification_icon_bg, run without gaps from 2131165618 to
   * 2131165629.
   */
  public static final  int notification_action_background = 2131165618;
  public static final  int notification_bg = 2131165619;
  public static final  int notification_bg_low = 2131165620;
  public static final  int notification_bg_low_normal = 2131165621;
  public static final  int notification_bg_low_pressed = 2131165622;
  public static final  int notification_bg_normal = 2131165623;
  public static final  int notification_bg_normal_pressed = 2131165624;
  public static final  int notification_icon_background = 2131165625;
  public static final  int notification_template_icon_bg = 2131165626;
  public static final  int notification_template_icon_low_bg = 2131165627;
  public static final  int notification_tile_bg = 2131165628;
  public static final  int notify_panel_notification_icon_bg = 2131165629;
  /**
   * This value, 2131165656, stands alone between the notification run and the upsdk_ run.
   */
  public static final  int stat_sys_third_app_notify = 2131165656;
  /**
   * The six upsdk_ values step by one, from 2131165666 to 2131165671.
   */
  public static final  int upsdk_btn_emphasis_normal_layer = 2131165666;
  public static final  int upsdk_cancel_bg = 2131165667;
  public static final  int upsdk_cancel_normal = 2131165668;
  public static final  int upsdk_cancel_pressed_bg = 2131165669;
  public static final  int upsdk_third_download_bg = 2131165670;
  public static final  int upsdk_update_all_button = 2131165671;
}
