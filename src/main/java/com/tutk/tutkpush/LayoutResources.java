/*
 * Declares layout identifiers as public static final int constants with no methods or state. Every
 * value is distinct, but declaration order does not follow numeric order.
 */
package com.tutk.tutkpush;

public final class LayoutResources {

  /**
   * The upsdk_ values 2131361909 and 2131361910 appear before the jpush_ value 2131361847, so any
   * code that looks these up must not assume sorting.
   */
  public static final  int activity_endisable_service = 2131361814;
  public static final  int hms_download_progress = 2131361837;
  public static final  int upsdk_app_dl_progress_dialog = 2131361909;
  public static final  int upsdk_ota_update_view = 2131361910;
  public static final  int jpush_popwin_layout = 2131361847;
  public static final  int jpush_webview_layout = 2131361848;
  public static final  int notification_action = 2131361861;
  public static final  int notification_action_tombstone = 2131361862;
  public static final  int notification_template_custom_big = 2131361869;
  public static final  int notification_template_icon_group = 2131361870;
  public static final  int notification_template_part_chronometer = 2131361874;
  public static final  int notification_template_part_time = 2131361875;
  /**
   * The four push_ entries step by one, from 2131361882 to 2131361885.
   */
  public static final  int push_expandable_big_image_notification = 2131361882;
  public static final  int push_expandable_big_text_notification = 2131361883;
  public static final  int push_notification = 2131361884;
  public static final  int push_pure_pic_notification = 2131361885;
}
