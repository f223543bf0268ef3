/*
 * Checks a change-password form shown in a dialog and, when every check passes, sends the new
 * password to the matching camera. onClick first shows the activity's loading overlay and posts
 * activity.deleteRunnable to run after 20000 ms, then runs the checks in a fixed order. Each
 * failing check undoes that setup: it cancels the timer, clears waitingPasswordResult, hides the
 * overlay, closes the form dialog and shows an OkDialog naming the problem. On success the
 * overlay, the timer and waitingPasswordResult stay set, and the camera's reply is not handled in
 * this class.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import java.util.Iterator;

class ChangePasswordClickListener implements View.OnClickListener
{
    /**
     * Activity whose loading overlay, timeout runnable and pending-password fields this listener
     * reads and writes; the three text fields and the dialog belong to the form being submitted.
     */
    final NewMultiViewActivity activity;
    final EditText oldPasswordField;
    final EditText newPasswordField;
    final EditText confirmPasswordField;
    final AlertDialog dialog;

    ChangePasswordClickListener(NewMultiViewActivity activity, EditText oldPasswordField, EditText newPasswordField, EditText confirmPasswordField, AlertDialog dialog)
    {
        this.activity = activity;
        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        activity.progressText.setText(activity.getText(R.string.txt_processing));
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.waitingPasswordResult = true;
        // cancelDeleteTask runs before the new 20000 ms post and again in every failing branch, so
        // each post is paired with a cancel on the paths that end here.
        activity.cancelDeleteTask();
        activity.uiHandler.postDelayed(activity.deleteRunnable, 20000);

        final String newPwd, confirmPwd, oldPwd;
        oldPwd = oldPasswordField.getText().toString();
        newPwd = newPasswordField.getText().toString();
        confirmPwd = confirmPasswordField.getText().toString();

        DebugLog.info("NewMultiViewActivity", "==== CheckPw easy password ====");

        // Only the first failing check is reported; an empty old password together with mismatched
        // new passwords shows only the empty-field tip.
        if (oldPwd.length() == 0 ||newPwd.length() == 0 || confirmPwd.length() == 0)
        {
            activity.cancelDeleteTask();
            activity.waitingPasswordResult = false;
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog dialog_pwd = new OkDialog(activity, activity.getText(R.string.tips_all_field_can_not_empty).toString(), activity.getText(R.string.ok).toString());
            dialog_pwd.setCanceledOnTouchOutside(false);
            dialog_pwd.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog_pwd.show();
            dialog_pwd.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else if(!oldPwd.equalsIgnoreCase(activity.originalPassword))
        {
            // The old password is compared to activity.originalPassword ignoring case, so "Abc"
            // typed against a stored "abc" passes this check.
            activity.cancelDeleteTask();
            activity.waitingPasswordResult = false;
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();

            AlertDialog dialogChangePwd = new OkDialog(activity, activity.getText(R.string.tips_old_password_is_wrong).toString(), activity.getText(R.string.ok).toString());

            //配置对话框属性
            dialogChangePwd.setCanceledOnTouchOutside(false);
            dialogChangePwd.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialogChangePwd.show();
            dialogChangePwd.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else if (!newPwd.equals(confirmPwd))
        {
            // The new and confirmation passwords must match exactly, including case.
            activity.cancelDeleteTask();
            activity.waitingPasswordResult = false;
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog dialog_pwd = new OkDialog(activity, activity.getText(R.string.tips_new_passwords_do_not_match).toString(), activity.getText(R.string.ok).toString());
            dialog_pwd.setCanceledOnTouchOutside(false);
            dialog_pwd.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog_pwd.show();
            dialog_pwd.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else if(oldPwd.equalsIgnoreCase(confirmPwd))
        {
            // This is reached only when newPwd equals confirmPwd, so it compares old with new
            // ignoring case; old "pass1234" with new "PASS1234" is rejected as the same password.
            activity.cancelDeleteTask();
            activity.waitingPasswordResult = false;
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog dialog_pwd = new OkDialog(activity, activity.getText(R.string.tips_old_password_is_sametonewpwd).toString(), activity.getText(R.string.ok).toString());
            dialog_pwd.setCanceledOnTouchOutside(false);
            dialog_pwd.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog_pwd.show();
            dialog_pwd.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else if(newPwd.length()<8 || newPwd.length()>20 || !AppUtils.isAlphanumericMixed(newPwd))
        {
            // The new password must be 8 to 20 characters and pass AppUtils.isAlphanumericMixed,
            // so a 7- or 21-character value is rejected; the message shown is the
            // txt_Change_Password string.
            activity.cancelDeleteTask();
            activity.waitingPasswordResult = false;
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog dialog_pwd = new OkDialog(activity, activity.getText(R.string.txt_Change_Password).toString(), activity.getText(R.string.ok).toString());
            dialog_pwd.setCanceledOnTouchOutside(false);
            dialog_pwd.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog_pwd.show();
            dialog_pwd.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            // Finds the camera in the shared InitCamActivity.cameraList whose UID matches
            // activity.pendingNickname, ignoring case; the first match wins.
            Iterator<DeviceCamera> i = InitCamActivity.cameraList.iterator();
            DeviceCamera dc = null;
            while(i.hasNext()) {
                DeviceCamera sdc = i.next();
                if (activity.pendingNickname.equalsIgnoreCase(sdc.getUid())) {
                    dc = sdc;
                    break;
                }
            }
            // When no camera matches, nothing is sent and no flags change, but the form still
            // closes while the overlay and timeout stay up.
            if (dc != null)
            {
                // Sends both passwords to the camera, then records the new password and marks a
                // change in progress on the activity.
                dc.setPassword(oldPwd, newPwd);
                activity.pendingPassword = newPwd;
                activity.isChangingPassword = true;
                DebugLog.info("NewMultiViewActivity", "==== " + "IOTYPE_USER_IPCAM_SETPASSWORD_REQ ====");
            }
            dialog.dismiss();
        }
    }
}
