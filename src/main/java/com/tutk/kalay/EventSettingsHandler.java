/*
 * Handles the camera's replies for the motion event settings screen and mirrors them into the
 * activity's switch, sensitivity row and loading overlay. Message 807 carries the current
 * sensitivity, which is mapped to one of four levels (or to the off label). Message 805 carries
 * the result of a change request, and it is acted on only while the activity's active flag is set.
 * SettingTimeoutRunnable clears that same flag, so a reply that arrives after the timeout is
 * ignored. Both paths cancel the pending timeout and hide the loading layout.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

class EventSettingsHandler extends Handler {
    /**
     * Owning screen, whose UI widgets and the shared fields active, enabled, waiting, pendingSens
     * and sensPosition are read and written here on the handler's thread.
     */
    final EventSettingsActivity activity;

    EventSettingsHandler(EventSettingsActivity eventSettingsActivity) {
        this.activity = eventSettingsActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        byte[] byteArray = message.getData().getByteArray("data");
        int what = message.what;
        // Any code other than 805 and 807 is ignored.
        if (what != 805) {
            if (what == 807) {
                this.activity.cancelTimeout();
                this.activity.loadingLayout.setVisibility(View.GONE);
                // The sensitivity is read as the int at byte offset 4 of the payload and kept in
                // pendingSens even when the UI is not updated below.
                this.activity.pendingSens = Packet.byteArrayToInt_Little(byteArray, 4);
                // With enabled false, the reply only hides the loading overlay and stores
                // pendingSens.
                if (this.activity.enabled) {
                    // A positive value turns the switch on and picks a level. For example, 50
                    // falls in 36..65 and gives index 1, 35 gives index 0, and 96 gives index 3;
                    // sensPosition keeps the index for the sensitivity screen.
                    if (this.activity.pendingSens > 0) {
                        this.activity.motionSwitch.setChecked(true);
                        this.activity.sensLayout.setEnabled(true);
                        this.activity.sensText.setEnabled(true);
                        this.activity.sensLeftText.setEnabled(true);
                        // Map the reported sensitivity value onto one of the four levels
                        if (this.activity.pendingSens <= 35) {
                            this.activity.sensText.setText(this.activity.sensOptions[0]);
                            this.activity.sensPosition = 0;
                            return;
                        } else if (this.activity.pendingSens > 35 && this.activity.pendingSens <= 65) {
                            this.activity.sensText.setText(this.activity.sensOptions[1]);
                            this.activity.sensPosition = 1;
                            return;
                        } else if (this.activity.pendingSens > 65 && this.activity.pendingSens <= 95) {
                            this.activity.sensText.setText(this.activity.sensOptions[2]);
                            this.activity.sensPosition = 2;
                            return;
                        } else if (this.activity.pendingSens > 95) {
                            this.activity.sensText.setText(this.activity.sensOptions[3]);
                            this.activity.sensPosition = 3;
                            return;
                        } else {
                            return;
                        }
                    }
                    // Zero or a negative value shows the off label, yet sensPosition becomes 3,
                    // the highest level index.
                    this.activity.sensText.setText(R.string.txtRecordOff);
                    this.activity.sensPosition = 3;
                }
            }
        } else if (this.activity.active) {
            // Clearing the flag first makes a duplicate reply a no-op.
            this.activity.active = false;
            this.activity.cancelTimeout();
            this.activity.loadingLayout.setVisibility(View.GONE);
            // The first four payload bytes hold the request's result code.
            byte[] resultBytes = new byte[4];
            System.arraycopy(byteArray, 0, resultBytes, 0, 4);
            int byteArrayToInt_Little = Packet.byteArrayToInt_Little(resultBytes);
            DebugLog.info("EventSettingsActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_RESP ==== result =" + byteArrayToInt_Little);
            // A result of 0 applies the state held in waiting to the switch and the sensitivity
            // controls, and shows the text for the saved level.
            if (byteArrayToInt_Little == 0) {
                this.activity.motionSwitch.setChecked(this.activity.waiting);
                this.activity.sensLayout.setEnabled(this.activity.waiting);
                this.activity.sensText.setEnabled(this.activity.waiting);
                this.activity.sensLeftText.setEnabled(this.activity.waiting);
                if (this.activity.waiting) {
                    this.activity.sensText.setText(this.activity.sensOptions[this.activity.sensPosition]);
                } else {
                    this.activity.sensText.setText(R.string.txtRecordOff);
                }
                Toast.makeText(this.activity, this.activity.getText(R.string.tips_edit_camera_success).toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // A non-zero result puts the controls back to the opposite of waiting, the same
            // rollback SettingTimeoutRunnable performs.
            this.activity.motionSwitch.setChecked(!this.activity.waiting);
            this.activity.sensLayout.setEnabled(!this.activity.waiting);
            this.activity.sensText.setEnabled(!this.activity.waiting);
            this.activity.sensLeftText.setEnabled(!this.activity.waiting);
            this.activity.sensText.setText(R.string.txtRecordOff);
            Toast.makeText(this.activity, this.activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
