/*
 * Declares string identifiers as public static final int constants in prefixed groups (upsdk_,
 * hms_, jg_, push_ and a few single names). The class has no behavior. Every value is distinct,
 * but declaration order is not numeric order, so code must look names up directly rather than rely
 * on position.
 */
package com.tutk.tutkpush;

public final class StringResources {

  /**
   * Compile-time constants are copied into code that reads them, so changing a value needs those
   * readers recompiled. The twenty-four upsdk_ names step by one from 2131493136 to 2131493159 in
   * declaration order.
   */
  public static final  int upsdk_app_dl_installing = 2131493136;
  public static final  int upsdk_app_download_info_new = 2131493137;
  public static final  int upsdk_app_size = 2131493138;
  public static final  int upsdk_app_version = 2131493139;
  public static final  int upsdk_cancel = 2131493140;
  public static final  int upsdk_checking_update_prompt = 2131493141;
  public static final  int upsdk_choice_update = 2131493142;
  public static final  int upsdk_connect_server_fail_prompt_toast = 2131493143;
  public static final  int upsdk_detail = 2131493144;
  public static final  int upsdk_getting_message_fail_prompt_toast = 2131493145;
  public static final  int upsdk_install = 2131493146;
  public static final  int upsdk_no_available_network_prompt_toast = 2131493147;
  public static final  int upsdk_ota_app_name = 2131493148;
  public static final  int upsdk_ota_cancel = 2131493149;
  public static final  int upsdk_ota_force_cancel_new = 2131493150;
  public static final  int upsdk_ota_notify_updatebtn = 2131493151;
  public static final  int upsdk_ota_title = 2131493152;
  public static final  int upsdk_storage_utils = 2131493153;
  public static final  int upsdk_store_url = 2131493154;
  public static final  int upsdk_third_app_dl_cancel_download_prompt_ex = 2131493155;
  public static final  int upsdk_third_app_dl_install_failed = 2131493156;
  public static final  int upsdk_third_app_dl_sure_cancel_download = 2131493157;
  public static final  int upsdk_update_check_no_new_version = 2131493158;
  public static final  int upsdk_updating = 2131493159;
  /**
   * At 2131492878, app_name sits below every upsdk_ value despite being declared after them.
   */
  public static final  int app_name = 2131492878;
  /**
   * The thirty hms_ names run without gaps from 2131492918 to 2131492947, each one more than the
   * line before.
   */
  public static final  int hms_abort = 2131492918;
  public static final  int hms_abort_message = 2131492919;
  public static final  int hms_base_google = 2131492920;
  public static final  int hms_base_vmall = 2131492921;
  public static final  int hms_bindfaildlg_message = 2131492922;
  public static final  int hms_bindfaildlg_title = 2131492923;
  public static final  int hms_cancel = 2131492924;
  public static final  int hms_check_failure = 2131492925;
  public static final  int hms_check_no_update = 2131492926;
  public static final  int hms_checking = 2131492927;
  public static final  int hms_confirm = 2131492928;
  public static final  int hms_download_failure = 2131492929;
  public static final  int hms_download_no_space = 2131492930;
  public static final  int hms_download_retry = 2131492931;
  public static final  int hms_downloading = 2131492932;
  public static final  int hms_downloading_loading = 2131492933;
  public static final  int hms_downloading_new = 2131492934;
  public static final  int hms_gamebox_name = 2131492935;
  public static final  int hms_install = 2131492936;
  public static final  int hms_install_message = 2131492937;
  public static final  int hms_push_channel = 2131492938;
  public static final  int hms_push_google = 2131492939;
  public static final  int hms_push_vmall = 2131492940;
  public static final  int hms_retry = 2131492941;
  public static final  int hms_update = 2131492942;
  public static final  int hms_update_continue = 2131492943;
  public static final  int hms_update_message = 2131492944;
  public static final  int hms_update_message_new = 2131492945;
  public static final  int hms_update_nettype = 2131492946;
  public static final  int hms_update_title = 2131492947;
  /**
   * These two values, 2131492971 and 2131492972, are the highest in this class.
   */
  public static final  int status_bar_notification_info_overflow = 2131492971;
  public static final  int system_default_channel = 2131492972;
  /**
   * The four jg_ values, 2131492949 to 2131492952, fall between the hms_ run and the values above,
   * although they are declared later.
   */
  public static final  int jg_channel_name_p_default = 2131492949;
  public static final  int jg_channel_name_p_high = 2131492950;
  public static final  int jg_channel_name_p_low = 2131492951;
  public static final  int jg_channel_name_p_min = 2131492952;
  /**
   * The two push_cat_ values, 2131492966 and 2131492967, also fall inside that gap.
   */
  public static final  int push_cat_body = 2131492966;
  public static final  int push_cat_head = 2131492967;
}
