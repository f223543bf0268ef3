/*
 * Starts IOTC and loads up to 16 rows of the device table into two static synchronized lists, one
 * of DeviceCamera and one of DeviceInfo. Each row adds one entry to each list, so both lists stay
 * aligned by index. Camera callbacks for session, channel and IO control data are all turned into
 * messages on one handler. In each message, what is the result code or the IO control type, the
 * camera's session id is stored under "requestDevice", and any payload under "data". The
 * connection and response hooks do nothing here.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the main screen: starts IOTC through the licence-checked Camera.TK_initIOTC, holds the
 * app-wide camera and device lists (parallel by index) loaded from the device table, and turns
 * camera callbacks into InitCamMessageHandler messages.
 */
public abstract class InitCamActivity extends Activity implements IRegisterIOTCListener {
    private static final String TAG = "InitCamActivity";
    /**
     * Static, so every instance shares these lists. Entry i of cameraList and entry i of
     * deviceList come from the same device row.
     */
    public static final List<DeviceCamera> cameraList = Collections.synchronizedList(new ArrayList<DeviceCamera>());
    public static final List<DeviceInfo> deviceList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    public static int pushMode;
    public static boolean isInitCancelled;
    public static boolean isActive;
    public static boolean initFlag;

    /**
     * The same list objects as cameraList and deviceList.
     */
    protected final List<DeviceCamera> cameras = cameraList;
    protected final List<DeviceInfo> devices = deviceList;
    boolean isShowingDevices;
    /**
     * Every camera callback below is posted here as a message; its instance is built when the
     * activity object is constructed.
     */
    Handler handler = new InitCamMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Camera.TK_initIOTC(this, "", new IOTCInitListener());
        // Both shared lists are emptied before the reload, so creating this activity rebuilds them
        // for every holder of the static references.
        cameras.clear();
        devices.clear();
        loadDevices();
    }

    /**
     * Adds every device row whose uid is not listed yet, as a DeviceCamera and its DeviceInfo.
     */
    private void loadDevices() {
        SQLiteDatabase db = new DatabaseManager(this).getReadableDb();
        // The orderBy text is appended as given, so rows come in ascending _id and at most 16 are
        // read. Column indices used below: 0 _id, 1 nickname, 2 uid, 5 view_acc, 6 view_pwd, 7
        // event_notification, 8 camera_channel, 9 dev_type.
        Cursor c = db.query("device", new String[] { "_id", "dev_nickname", "dev_uid", "dev_name", "dev_pwd",
                "view_acc", "view_pwd", "event_notification", "camera_channel", "dev_type" }, null, null, null,
                null, "_id LIMIT 16");
        while (c.moveToNext()) {
            String uid = c.getString(2);
            // Skipping uids that are already listed lets this run again through setShowingDevices
            // and append only new rows. The match ignores case, so "abcd" and "ABCD" count as one
            // device.
            if (isListed(uid)) {
                continue;
            }
            String nickname = c.getString(1);
            String viewAcc = c.getString(5);
            String viewPwd = c.getString(6);
            DeviceCamera camera = new DeviceCamera(nickname, uid, viewAcc, viewPwd);
            // The DeviceInfo takes the session id of the camera just built, which is the key
            // sendToHandler puts in each message.
            DeviceInfo device = new DeviceInfo(c.getLong(0), camera.getSessionId(), nickname, uid, viewAcc, viewPwd, "",
                    c.getInt(7), c.getInt(8), null, 0, c.getInt(9), 0, 1, 0);
            cameras.add(camera);
            devices.add(device);
        }
        c.close();
        db.close();
    }

    /**
     * Linear scan over devices, comparing uids without regard to case.
     */
    private boolean isListed(String uid) {
        for (DeviceInfo device : devices) {
            if (device.uid.equalsIgnoreCase(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called before the list is rebuilt after a device row was inserted: the new rows join the lists.
     */
    final void setShowingDevices(boolean showing) {
        isShowingDevices = showing;
        loadDevices();
    }

    /**
     * Maps an event type code to its display text. Code 0 reads "all" in the search filter and
     * "full-time recording" otherwise. Codes 1 to 6, 16 and 17 have their own strings. Any other
     * code, such as 7 or 15, falls to "unknown".
     */
    public static String getEventTypeText(Context context, int eventType, boolean isSearch) {
        int id;
        switch (eventType) {
            case 0:
                id = isSearch ? R.string.evttype_all : R.string.evttype_fulltime_recording;
                break;
            case 1:
                id = R.string.evttype_motion_detection;
                break;
            case 2:
                id = R.string.evttype_video_lost;
                break;
            case 3:
                id = R.string.evttype_io_alarm;
                break;
            case 4:
                id = R.string.evttype_motion_pass;
                break;
            case 5:
                id = R.string.evttype_video_resume;
                break;
            case 6:
                id = R.string.evttype_io_alarm_pass;
                break;
            case 16:
                id = R.string.evttype_expt_reboot;
                break;
            case 17:
                id = R.string.evttype_sd_fault;
                break;
            default:
                id = R.string.evttype_unknown;
                break;
        }
        return context.getText(id).toString();
    }

    /**
     * The camera must be a DeviceCamera, since the cast supplies the session id. The "data" key is
     * left out when there is no payload.
     */
    private void sendToHandler(Camera camera, int what, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((DeviceCamera) camera).getSessionId());
        if (data != null) {
            bundle.putByteArray("data", data);
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // The session result code itself becomes msg.what.
        sendToHandler(camera, resultCode, null);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // The channel number is not forwarded, so the handler sees only the result code.
        sendToHandler(camera, resultCode, null);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // The IO control type becomes msg.what, and the raw reply bytes go under "data".
        sendToHandler(camera, avIOCtrlMsgType, data);
    }

    /**
     * Connection and response hooks that do nothing in this class.
     */
    protected void onConnecting(boolean state) {
    }

    protected void onConnected(boolean state, String uid) {
    }

    protected void onDisconnected(boolean state) {
    }

    protected void onUnknownDevice(boolean state) {
    }

    protected void onWrongPassword(boolean state) {
    }

    protected void onTimeout(boolean state) {
    }

    protected void onConnectFailed(boolean state) {
    }

    protected void onDeviceConfigResponse(DeviceCamera camera, DeviceInfo device, byte[] data) {
    }

    protected void onPasswordSetResult(DeviceCamera camera, DeviceInfo device, byte[] data) {
    }

    protected void onDefenceAreaResponse(byte[] data) {
    }
}
