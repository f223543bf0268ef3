/*
 * Synchronises the camera clock with the phone. It schedules the activity's refreshRunnable for 20
 * seconds later, shows a syncing label and sends the phone's local date, time and UTC offset
 * through setDeviceSettings.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.View;

import com.tutk.shamolang.R;

import java.util.Calendar;
import java.util.TimeZone;

class TimeSyncClickListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    TimeSyncClickListener(EditDeviceActivity editDeviceActivity) {
        this.activity = editDeviceActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The refresh is posted before the request is sent, so it runs 20000 ms later whether or
        // not the camera replies.
        this.activity.messageHandler.postDelayed(this.activity.refreshRunnable, 20000L);
        if (this.activity.timeText != null) {
            this.activity.timeText.setText(this.activity.getResources().getString(R.string.txtTimeSyncing));
        }
        // Send the phone's local time and UTC offset (in seconds) to the camera
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(1);
        // Calendar months start at 0, so March reads as 2 and is sent as 3.
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        // Field 11 is the 24-hour hour of day, so 3 PM is sent as 15.
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        // getOffset returns milliseconds, including daylight saving at this moment. For example,
        // UTC+8 gives 28800000 / 1000 = 28800 seconds.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        Log.i("EditDeviceActivity", "时间同步，年：" + year + "，月：" + month + "，日：" + day + "，时：" + hour + "，分：" + minute + "，秒：" + second + "，Offset：" + offset);
        this.activity.camera.setDeviceSettings(year, month, day, hour, minute, second, 1, offset);
    }
}
