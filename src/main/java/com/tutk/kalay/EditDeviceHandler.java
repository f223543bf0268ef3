/*
 * Handles, on the handler's thread, the replies EditDeviceActivity forwards, reading the payload
 * from the message's data bundle. Results are written straight into the activity's fields and
 * views. Time sync drops the queued refresh, and reset and debug-mode replies cancel the
 * activity's timeout timer and hide the loading view before showing their result. Message types
 * with no case pass through untouched.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles the replies EditDeviceActivity posts with the IO-control type as what: time sync (1877),
 * factory reset (1879), debug mode (1881), the Wi-Fi list (833), the recording mode (787) and the
 * motion mode (807). Session and channel states and the time-zone reply (1889) are ignored.
 */
class EditDeviceHandler extends Handler {
    final EditDeviceActivity activity;

    EditDeviceHandler(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Null when the bundle has no data array. Each case below reads at least 4 bytes, and 787
        // and 807 read 8.
        byte[] data = msg.getData().getByteArray("data");
        switch (msg.what) {
            case 1877:
                // Drops any queued refresh. A non-zero status then runs the refresh at once, while
                // success just shows the time.
                removeCallbacks(activity.refreshRunnable);
                if (Packet.byteArrayToInt_Little(data, 0) == 0) {
                    // On success the shown time is the phone's current clock, not a value from the
                    // reply.
                    activity.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                } else {
                    activity.refreshRunnable.run();
                }
                break;
            case 1879:
            case 1881:
                if (activity.timeoutTimer != null) {
                    activity.timeoutTimer.cancel();
                }
                activity.loadingLayout.setVisibility(View.GONE);
                if (Packet.byteArrayToInt_Little(data, 0) != 0) {
                    if (msg.what == 1881) {
                        // A failed debug-mode change sets the switch to the opposite of
                        // checkingPassword.
                        activity.debugModeSwitch.setChecked(!activity.checkingPassword);
                    }
                    Toast.makeText(activity, msg.what == 1879 ? R.string.txt_reset_failed : R.string.txt_indicator_setting_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            case 833: {
                int count = Packet.byteArrayToInt_Little(data, 0);
                int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                EditDeviceActivity.wifiApList.clear();
                // Stops at count or when the next record would run past the data, so a count
                // larger than the payload cannot read out of bounds. Record i starts at 4 +
                // i·size; with a size of 36, record 2 starts at 76 and needs at least 112 bytes.
                for (int i = 0; i < count && 4 + (i + 1) * size <= data.length; i++) {
                    int pos = 4 + i * size;
                    byte[] ssid = new byte[32];
                    System.arraycopy(data, pos, ssid, 0, 32);
                    // The four bytes after the 32-byte SSID fill the constructor's byte arguments
                    // in order.
                    AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp(ssid, data[pos + 32], data[pos + 33], data[pos + 34], data[pos + 35]);
                    EditDeviceActivity.wifiApList.add(ap);
                    // Statuses 1 to 4 mark the AP the camera is linked to.
                    if (ap.status >= 1 && ap.status <= 4) {
                        // If several records carry a linked status, the last one sets the text,
                        // signal and state.
                        activity.wifiInfoText.setText(activity.bytesToString(ap.ssid));
                        activity.signalLevel = ap.signal;
                        activity.wifiState = ap.status;
                    }
                }
                break;
            }
            case 787:
                // The mode is the int at byte 4, and a copy of what the camera reported is kept in
                // savedRecordingMode.
                activity.recordingMode = Packet.byteArrayToInt_Little(data, 4);
                activity.savedRecordingMode = activity.recordingMode;
                break;
            case 807:
                activity.motionMode = Packet.byteArrayToInt_Little(data, 4);
                break;
        }
    }
}
