/*
 * Reads the reply to a set-password request, which arrives as message 819. A zero result persists
 * the new local password and shows a confirmation dialog, whose button is wired to
 * PasswordDialogOkListener to finish the screen. Any other result shows a failure toast. The
 * activity's loading flag gates handling, so only the first reply is processed.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

/**
 * Handles the camera's reply to a set-password request for SecurityPwdActivity.
 */
class PasswordSetHandler extends Handler {
    /**
     * Supplies the camera, deviceInfo, newPwd, the loading flag and the UI;
     * PasswordDialogOkListener reaches the activity through this field.
     */
    final SecurityPwdActivity activity;

    PasswordSetHandler(SecurityPwdActivity securityPasswordActivity) {
        this.activity = securityPasswordActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        byte[] byteArray = message.getData().getByteArray("data");
        // Replies with other codes, or replies arriving when no request is pending, are dropped.
        // Clearing loading and cancelling the timeout come first so a second reply is ignored.
        if (message.what == 819 && this.activity.loading) {
            this.activity.loading = false;
            this.activity.cancelTimeout();
            byte[] resultBytes = new byte[4];
            // Only the first four payload bytes, the result code, are used.
            System.arraycopy(byteArray, 0, resultBytes, 0, 4);
            int byteArrayToInt_Little = Packet.byteArrayToInt_Little(resultBytes);
            DebugLog.info("SPasswordActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_RESP ==== result =" + byteArrayToInt_Little);
            if (byteArrayToInt_Little == 0) {
                // On success the activity stops listening to the camera before the local password
                // is saved.
                this.activity.camera.unregisterIOTCListener(this.activity);
                // The new password is stored against the device UID so later connections use it.
                new DatabaseManager(this.activity).updateDeviceLocalPw(this.activity.deviceInfo.uid, this.activity.newPwd);
                this.activity.loadingLayout.setVisibility(View.GONE);
                OkDialog2 okDialog2 = new OkDialog2(this.activity, this.activity.getText(R.string.txt_Change_Password_Success).toString(), this.activity.getText(R.string.ok).toString());
                okDialog2.setCanceledOnTouchOutside(false);
                okDialog2.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                okDialog2.show();
                ((Button) okDialog2.findViewById(R.id.btnSingle)).setOnClickListener(new PasswordDialogOkListener(this, okDialog2));
                return;
            }
            // On failure the screen stays open and the loading flag is already cleared, so the
            // user can retry.
            this.activity.loadingLayout.setVisibility(View.GONE);
            Toast.makeText(this.activity, this.activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
