/*
 * Applies camera replies to EventSettingsDialogActivity's motion-detection controls on the looper
 * of the thread that built it. Message 805 completes a change started while userChanging is set:
 * it clears the flag, stops the timeout, hides the loading view and reads a little-endian int
 * result from the first four bytes of data. Message 807 reads a sensitivity value at offset 4 of
 * data and, on first launch only, maps it to one of four sensOptions entries or to the off label.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

class EventSettingsHandler2 extends Handler {

    final EventSettingsDialogActivity activity;

    EventSettingsHandler2(EventSettingsDialogActivity eventsettingsdialogactivity) {
        super();
        activity = eventsettingsdialogactivity;
    }

    @Override
    public void handleMessage(Message message) {
        Bundle bundle = message.getData();
        // This is read before the switch, so any message without a "data" array gets null here,
        // which matters only for 805 and 807, the cases that index it.
        byte data[] = bundle.getByteArray("data");
        switch (message.what) {
            default:
                break;

            case 805:
                // Replies that arrive while userChanging is false are ignored entirely.
                if (activity.userChanging) {
                    activity.userChanging = false;
                    activity.cancelTimeout();
                    activity.loadingLayout.setVisibility(View.GONE);
                    byte resultBytes[] = new byte[4];
                    System.arraycopy(data, 0, resultBytes, 0, 4);
                    int result = Packet.byteArrayToInt_Little(resultBytes);
                    DebugLog.info("EventSettingsActivity", (new StringBuilder()).append("==== IOTYPE_USER_IPCAM_SETPASSWORD_RESP ==== result =")
                            .append(result).toString());
                    // A zero result keeps the requested motionChecked state and enables the
                    // sensitivity views to match it; any other result sets the switch to the
                    // opposite state and shows the off label.
                    if (result == 0) {
                        activity.motionSwitch.setChecked(activity.motionChecked);
                        activity.sensLayout.setEnabled(activity.motionChecked);
                        activity.textSens.setEnabled(activity.motionChecked);
                        activity.textSensLeft.setEnabled(activity.motionChecked);
                        // When motion detection is on, the label comes from the previously chosen
                        // sensIndex, so sensIndex must be a valid index into sensOptions.
                        if (activity.motionChecked)
                            activity.textSens.setText(activity.sensOptions[activity.sensIndex]);
                        else
                            activity.textSens.setText(R.string.txtRecordOff);
                        Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_success).toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.motionSwitch.setChecked(!activity.motionChecked);
                        activity.sensLayout.setEnabled(!activity.motionChecked);
                        activity.textSens.setEnabled(!activity.motionChecked);
                        activity.textSensLeft.setEnabled(!activity.motionChecked);
                        activity.textSens.setText(R.string.txtRecordOff);
                        Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 807:
                activity.loadingLayout.setVisibility(View.GONE);
                // sensIndexPending is refreshed on every 807 reply, but the views change only when
                // firstLaunch is set.
                activity.sensIndexPending = Packet.byteArrayToInt_Little(data, 4);
                if (activity.firstLaunch) {
                    if (activity.sensIndexPending > 0) {
                        activity.motionSwitch.setChecked(true);
                        activity.sensLayout.setEnabled(true);
                        activity.textSens.setEnabled(true);
                        activity.textSensLeft.setEnabled(true);
                        // The device value maps to an index by range: 1–35 gives 0, 36–65 gives 1,
                        // 66–95 gives 2 and above 95 gives 3. For example, 50 selects
                        // sensOptions[1]. sensOptions therefore needs at least four entries.
                        if (activity.sensIndexPending <= 35) {
                            activity.textSens.setText(activity.sensOptions[0]);
                            activity.sensIndex = 0;
                        } else if (activity.sensIndexPending > 35 && activity.sensIndexPending <= 65) {
                            activity.textSens.setText(activity.sensOptions[1]);
                            activity.sensIndex = 1;
                        } else if (activity.sensIndexPending > 65 && activity.sensIndexPending <= 95) {
                            activity.textSens.setText(activity.sensOptions[2]);
                            activity.sensIndex = 2;
                        } else if (activity.sensIndexPending > 95) {
                            activity.textSens.setText(activity.sensOptions[3]);
                            activity.sensIndex = 3;
                        }
                    } else {
                        // A value of zero or less shows the off label and still sets sensIndex to
                        // 3, leaving the switch and the other views as they were.
                        activity.textSens.setText(R.string.txtRecordOff);
                        activity.sensIndex = 3;
                    }
                }
                break;
        }
    }
}
