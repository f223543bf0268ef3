/*
 * Message callback for the Wi-Fi setup screen that reacts to connect, reconnect, timeout and Wi-Fi
 * status messages for the camera. A connect message finishes setup and saves the device if it is
 * not already stored. A failed connection retries, and message 101, which SetWiFiTimeoutPoster
 * sends, ends in failure. A zero Wi-Fi status closes the session and schedules a reconnect ten
 * seconds later. Follow-up work runs as runnables posted on the activity's handler.
 */
package com.tutk.kalay;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

class SetWiFiStatusHandler implements Handler.Callback {
    final SetWiFiStatusActivity activity;

    SetWiFiStatusHandler(SetWiFiStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // May be null for messages without a data entry; only case 835 reads it.
        byte[] data = bundle.getByteArray("data");
        LogUtils.I(activity.tag, "[handleMessage]-what = " + msg.what);
        switch (msg.what) {
            case 2: {
                LogUtils.E(activity.tag, "连上线了, isFirstConnect = " + activity.waitingForResult);
                // A connect message does nothing while waitingForResult is true.
                if (!activity.waitingForResult) {
                    Toast.makeText(activity, activity.getText(R.string.txt_set_wifi_status_success).toString(), Toast.LENGTH_SHORT).show();
                    activity.cancelTimeout();
                    activity.cancelPolling();
                    activity.camera.stop(0);
                    activity.camera.disconnect();
                    long result = 0;
                    //--------------数据库--------------
                    DatabaseManager manager = new DatabaseManager(activity);
                    SQLiteDatabase db = manager.getReadableDb();
                    // The limit rides in the order-by argument, so only the first 16 rows by _id
                    // are checked for a matching UID.
                    Cursor cursor = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid"}, null, null, null, null, "_id LIMIT 16");
                    boolean added = false;
                    while (cursor.moveToNext()) {
                        String uid = cursor.getString(2);
                        if (uid.equals(activity.devUid)) {
                            added = true;
                        }
                    }
                    cursor.close();
                    db.close();
                    LogUtils.I(activity.tag, "是否已经添加：" + added);
                    if (!added) {
                        result = manager.insertDevice(
                                activity.devNickname, activity.devUid, "",
                                "", "admin", activity.viewPassword,
                                3, 0, activity.devType, 0);
                    }
                    // result stays 0 when the device was already saved; otherwise it holds the
                    // value insertDevice returned.
                    AddDeviceSuccessRunnable poster = new AddDeviceSuccessRunnable(this, result);
                    activity.handler.postDelayed(poster, 2000);
                }
                break;
            }
            case 8:
                try {
                    // The sleep blocks the handler's thread for half a second before the
                    // disconnect and reconnect.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.camera.disconnect();
                activity.camera.connect(activity.devUid);
                LogUtils.I(activity.tag, "连线失败，重连");
                break;
            case 101: {
                long time = System.currentTimeMillis();
                LogUtils.E(this.activity.tag, "超时，配网失败, time = " + time);
                Toast.makeText(activity, activity.getText(R.string.txt_set_wifi_status_fail).toString(), Toast.LENGTH_SHORT).show();
                activity.cancelPolling();
                activity.camera.stop(0);
                activity.camera.disconnect();
                FinishWithFailureRunnable r0 = new FinishWithFailureRunnable(this);
                activity.handler.postDelayed(r0, 2000);
                break;
            }
            case 835: {
                byte[] reserved = new byte[4];
                // The first four bytes are read as a little-endian int. Bytes 00 00 00 00 give 0
                // and processing goes on; 01 00 00 00 give 1 and the method returns at once.
                System.arraycopy(data, 0, reserved, 0, 4);
                int wifiStatus = Packet.byteArrayToInt_Little(reserved);
                if (wifiStatus != 0)return false;
                activity.camera.stop(0);
                activity.camera.disconnect();
                ReconnectRunnable2 runnable = new ReconnectRunnable2(this);
                activity.handler.postDelayed(runnable, 10000); //关网，等待10秒再连线
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
