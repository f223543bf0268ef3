/*
 * Declares style identifiers as public static final int constants with no state or behavior, and
 * every value is distinct.
 */
package com.tutk.tutkpush;

public final class StyleResources {

  /**
   * Although declared first, upsdkDlDialog at 2131558541 is the highest value. The remaining
   * constants ascend in declaration order, from 2131558414 to 2131558527.
   */
  public static final  int upsdkDlDialog = 2131558541;
  public static final  int MyDialogStyle = 2131558414;
  public static final  int TextAppearance_Compat_Notification = 2131558430;
  public static final  int TextAppearance_Compat_Notification_Info = 2131558431;
  public static final  int TextAppearance_Compat_Notification_Line2 = 2131558433;
  public static final  int TextAppearance_Compat_Notification_Time = 2131558436;
  public static final  int TextAppearance_Compat_Notification_Title = 2131558438;
  public static final  int TutkTransparent = 2131558475;
  public static final  int Widget_Compat_NotificationActionContainer = 2131558478;
  public static final  int Widget_Compat_NotificationActionText = 2131558479;
  public static final  int Widget_Support_CoordinatorLayout = 2131558527;
}
