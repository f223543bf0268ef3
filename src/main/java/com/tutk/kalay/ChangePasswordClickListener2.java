/*
 * Validates a change-password form for LiveViewActivity and, when every check passes, sends the
 * old and new passwords to the camera. It shows the loading overlay and re-arms the activity's
 * dialogRunnable up front. Each rejected case removes the runnable, hides the overlay, dismisses
 * the form, opens an OkDialog with the matching tip and returns. The checks run in a fixed order,
 * so only the first failing rule is reported: empty fields, wrong old password, mismatched new
 * entries, new equal to old, then length and character rules.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tutk.shamolang.R;

class ChangePasswordClickListener2 implements View.OnClickListener {

    final LiveViewActivity activity;
    final EditText oldPasswordInput;
    final EditText newPasswordInput;
    final EditText confirmPasswordInput;
    final AlertDialog dialog;

    ChangePasswordClickListener2(LiveViewActivity liveViewactivity, EditText oldPwdEditText, EditText newPwdEditText, EditText confirmNewPwdEditText, AlertDialog dialog) {
        this.activity = liveViewactivity;
        oldPasswordInput = oldPwdEditText;
        newPasswordInput = newPwdEditText;
        confirmPasswordInput = confirmNewPwdEditText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.removeDialogRunnable();
        // The delay is 20000 ms, or 20 seconds; every early return below calls
        // removeDialogRunnable again.
        activity.uiHandler.postDelayed(activity.dialogRunnable, 20000);
        String oldPwd = oldPasswordInput.getText().toString();
        String newPwd = newPasswordInput.getText().toString();
        String confirmPswd = confirmPasswordInput.getText().toString();
        DebugLog.info("LiveViewActivity", "==== CheckPw easy password ====");
        // Any empty field goes straight to the else branch, so a blank confirm field is reported
        // as empty even when the old password is also wrong.
        if (oldPwd.length() != 0 && newPwd.length() != 0 && confirmPswd.length() != 0) {
            // The comparison with activity.cmdSid ignores case, so an entry of "Admin" passes
            // against a stored "admin".
            if (!oldPwd.equalsIgnoreCase(activity.cmdSid)) {
                activity.removeDialogRunnable();
                activity.loadingLayout.setVisibility(View.GONE);
                dialog.dismiss();
                // Each rejection shows the same kind of OkDialog: it cannot be closed by touching
                // outside, it uses setting_dailog_animstyle, and after show() it is sized to the
                // dimen_dialog_cancel_ok_width dimension with wrapped height.
                AlertDialog dialogS5 = new OkDialog(activity, activity.getText(R.string.tips_old_password_is_wrong).toString(),
                        activity.getText(R.string.ok).toString());
                dialogS5.setCanceledOnTouchOutside(false);
                dialogS5.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                dialogS5.show();
                dialogS5.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                return;
            }

            // The new and confirm entries must match exactly, including letter case.
            if (!newPwd.equals(confirmPswd)) {
                activity.removeDialogRunnable();
                activity.loadingLayout.setVisibility(View.GONE);
                dialog.dismiss();
                AlertDialog dialogS5 = new OkDialog(activity, activity.getText(R.string.tips_new_passwords_do_not_match).toString(),
                        activity.getText(R.string.ok).toString());
                dialogS5.setCanceledOnTouchOutside(false);
                dialogS5.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                dialogS5.show();
                dialogS5.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                return;
            }

            // New and confirm are already equal here, so this also rejects a new password that
            // differs from the old one only in case, e.g. old "abc12345" and new "ABC12345".
            if (oldPwd.equalsIgnoreCase(confirmPswd)) {
                activity.removeDialogRunnable();
                activity.loadingLayout.setVisibility(View.GONE);
                dialog.dismiss();
                AlertDialog dialogS5 = new OkDialog(activity, activity.getText(R.string.tips_old_password_is_sametonewpwd).toString(),
                        activity.getText(R.string.ok).toString());
                dialogS5.setCanceledOnTouchOutside(false);
                dialogS5.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                dialogS5.show();
                dialogS5.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                return;
            }

            // Rejected whenever isWifiSet is true, when the new password is shorter than 8 or
            // longer than 20 characters, or when it fails AppUtils.isAlphanumericMixed; a
            // 7-character entry and a 21-character entry both get this same tip.
            if (activity.isWifiSet || newPwd.length() < 8 || newPwd.length() > 20 || !AppUtils.isAlphanumericMixed(newPwd)) {
                String pwd_tips = activity.getText(R.string.txt_change_default_password).toString();

                activity.removeDialogRunnable();
                activity.loadingLayout.setVisibility(View.GONE);
                dialog.dismiss();
                AlertDialog dialogS5 = new OkDialog(activity, pwd_tips, activity.getText(R.string.ok).toString());
                dialogS5.setCanceledOnTouchOutside(false);
                dialogS5.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                dialogS5.show();
                dialogS5.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                return;
            }

            // With a null myCamera nothing is sent, but the form is still dismissed below;
            // otherwise cmdValue keeps the new password and isPasswordDialogShown is set.
            if (activity.myCamera != null) {
                activity.myCamera.setPassword(oldPwd, newPwd);
                activity.cmdValue = newPwd;
                activity.isPasswordDialogShown = true;
                DebugLog.info("LiveViewActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_REQ ====");
            }
            // On this success path the loading overlay and the posted dialogRunnable are left in
            // place.
            dialog.dismiss();
        } else {
            activity.removeDialogRunnable();
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            AlertDialog dialogS5 = new OkDialog(activity, activity.getText(R.string.tips_all_field_can_not_empty).toString(),
                    activity.getText(R.string.ok).toString());
            dialogS5.setCanceledOnTouchOutside(false);
            dialogS5.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialogS5.show();
            dialogS5.getWindow().setLayout((int) activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
    }
}
