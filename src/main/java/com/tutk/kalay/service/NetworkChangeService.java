/*
 * Listens for the app-start broadcast and, when no setup screen is on top, tries to add a nearby
 * camera automatically. checkAutoConnect runs on a background thread and triggers LAN searches
 * through LanSearchRunnable, and an unknown UID goes to connectDevice. CameraListener then
 * forwards camera results to MessageHandler, which ends in addDeviceToDb and jumpToMainScreen.
 * These helpers share camera, deviceUid, password, isLowPower and isSetting; isSetting stays true
 * from connectDevice until success, wrong password, cancel or the 20 s timeout.
 */
package com.tutk.kalay.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.kalay.DatabaseManager;
import com.tutk.kalay.AddDeviceActivity;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.kalay.SetUpDeviceActivity;
import com.tutk.kalay.SetWiFiDialogActivity;
import com.tutk.kalay.SetWiFiStatusActivity;
import com.tutk.kalay.SharedPrefsUtil;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.bean.SaisiApplication;
import com.tutk.kalay.util.LanguageHelper;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class NetworkChangeService extends Service {
    final String TAG = NetworkChangeService.class.getSimpleName();
    /**
     * Set from the receiver's context on each broadcast. The auto-connect check, the failure toast
     * and jumpToMainScreen rely on it, so it stays null until the first broadcast arrives.
     */
    Context context;

    private ConnectivityReceiver connectivityReceiver;
    /**
     * Setup screens. While any of them is the top activity, an app-start broadcast does not start
     * auto-connect.
     */
    private List<Class> activityClasses = new ArrayList<>();
    /**
     * Compared case-insensitively with the first character of the device-info string to decide
     * isLowPower.
     */
    private final String prefix = "V";
    /**
     * UIDs of at most 16 stored devices, refilled before each search. A search response that
     * matches one of them keeps connectDevice from running.
     */
    private ArrayList<String> cameraUids = new ArrayList<>();

    /**
     * Auto-connect searches only when the current SSID contains this text.
     */
    private String wifiPrefix = "iCooky";
    /**
     * UID of the last LAN search response. connectDevice, addDeviceToDb and the main-screen extras
     * all use it.
     */
    private String deviceUid = null;

    /**
     * True while an add attempt runs. The timeout, password cancel, the wrong-password case and
     * ConnectionCheckRunnable all clear it.
     */
    boolean isSetting = false;
    /**
     * Set once a device row is inserted. jumpToMainScreen adds the device extras to the activity
     * intent only when this is true.
     */
    private boolean isNewDevice = false;
    private String username = "admin";
    /**
     * Used for every connect and for the inserted row. PasswordInputCallback replaces it with what
     * the user typed.
     */
    String password = "ok123456";

    /**
     * Replaced on each connectDevice call. CameraListener forwards only callbacks whose camera is
     * this instance.
     */
    DeviceCamera camera = null;

    /**
     * Written by the device-info reply and turned into devType when the device is inserted.
     */
    boolean isLowPower;
    private int devType = 0;

    /**
     * These values share msg.what with forwarded camera result codes and IO control types, so a
     * forwarded value equal to either is handled the same way. MessageHandler's case labels must
     * match them.
     */
    private final int msgAddFailed = 100;
    private final int msgJumpToMain = 101;
    /**
     * Bound to the looper of the thread that constructs the service. MessageHandler and every
     * posted runnable therefore run there, even when connectDevice is called from the search
     * thread.
     */
    Handler handler = new Handler(new MessageHandler(this));
    private LocalBinder binder = new LocalBinder();
    private boolean isMainActivity = false;

    /**
     * Has no members, so binding gives a client no calls into the service.
     */
    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.I(TAG, "[onCreate]");
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("app_start_action");
        registerReceiver(connectivityReceiver, filter);

        activityClasses.add(SetUpDeviceActivity.class);
        activityClasses.add(AddDeviceActivity.class);
        activityClasses.add(SetWiFiDialogActivity.class);
        activityClasses.add(SetWiFiStatusActivity.class);

        // Sent after the receiver is registered, so this service's own receiver runs the first
        // check and sets context.
        sendBroadcast(new Intent("app_start_action"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.I(TAG, "[onDestroy]");
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkChangeService.this.context = context;
            String action = intent.getAction();

            LogUtils.I(TAG, "[onReceive]-action = " + action);
            if (action == "app_start_action") {
                boolean b = isTopActivityIn(activityClasses);
                isMainActivity = intent.getBooleanExtra("isMainActy",false);
                LogUtils.I(TAG, "收到广播，配网, b = " +b);
                // Auto-connect starts only when none of the setup screens is in front.
                if (!b) {
                    checkAutoConnect();
                }
            }
        }
    }

    /**
     * Proceeds only if privacy was accepted and the saved version code equals the running one. It
     * then sleeps 4 s on a background thread before reading the SSID, and searches only when the
     * SSID contains wifiPrefix.
     */
    public void checkAutoConnect() {
        // The saved version code defaults to 0 and the privacy flag to false, so nothing runs
        // until both have been saved.
        long versionCode = LanguageHelper.getVersionCode(context);
        long pVersionCode = (long) SharedPrefsUtil.get(context, NewMultiViewActivity.versionCodePrefKey, 0L);
        boolean isCheckPrivacy = (boolean) SharedPrefsUtil.get(context, NewMultiViewActivity.privacyPrefKey, false);
        LogUtils.I(TAG, "isCheckPrivacy = " + isCheckPrivacy + ", currentVersionCode = " + versionCode + ", versionCode = " + pVersionCode);
        if (isCheckPrivacy && pVersionCode == versionCode) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt only ends the wait early, and the SSID check still follows.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String ssid = getConnectedWifiSsid(NetworkChangeService.this);
                    Log.i(TAG, "isConnectICooky---getConnectWifiSsid:" + ssid);
                    if (ssid.contains(wifiPrefix)) {
                        // UIDs are reloaded just before searching, so devices added since the last
                        // run are recognised.
                        loadCameraUids();
                        // run() is called directly, so the searches happen on this background
                        // thread rather than a new one.
                        new LanSearchRunnable(NetworkChangeService.this).run();
                    }
                }
            }).start();
        }
    }

    // 获取当前连接的 Wi-Fi 名称，Android 8.1 上返回 "unknown id"
    public String getConnectedWifiSsid(Context context) {
        String ssid = "unknown id";
        // API levels up to 26 and from 28 read the SSID from WifiManager and strip its quotes,
        // e.g. "\"iCooky-01\"" becomes iCooky-01.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ssid = ((WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getSSID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ssid = ssid.replace("\"", "");
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                Log.i(TAG, "isConnectICooky---getWIFISSID:" + ssid);
                ConnectivityManager connManager = (ConnectivityManager) context
                        .getApplicationContext().getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                Log.i(TAG, "isConnectICooky---getWIFISSID-----networkInfo.isConnected():" + networkInfo.isConnected());
                if (networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        Log.i(TAG,
                                "isConnectICooky---getWIFISSID-----networkInfo.getExtraInfo():"
                                        + networkInfo.getExtraInfo());
                        ssid = networkInfo.getExtraInfo().replace("\"", "");
                    } else {
                        Log.i(TAG,
                                "isConnectICooky---getWIFISSID-----networkInfo.getExtraInfo()====null");
                    }
                }
            }
        }
        return ssid;
    }

    private boolean isTopActivityIn(List<Class> classes) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity of the most recent task and compares fully qualified class names.
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
        String topActivityClass = cn.getClassName();
        // A null or empty list gives false.
        if (classes != null && classes.size() > 0) {
            for (int i = 0; i < classes.size(); ++i) {
                if (topActivityClass.equals(classes.get(i).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    String bytesToString(byte[] b) {
        StringBuilder builder = new StringBuilder();
        // Stops at the first zero byte, e.g. {'V','2',0,'x'} gives "V2". Each byte becomes one
        // char.
        for (int i = 0; i < b.length; ++i) {
            if (b[i] == 0) {
                break;
            }
            builder.append((char) b[i]);
        }
        return builder.toString();
    }

    boolean startsWithPrefix(String content) {
        boolean b = false;
        // Null or empty content gives false. Otherwise only the first character counts, so "v12"
        // and "V12" both give true.
        if (!TextUtils.isEmpty(content)) {
            String firstString = content.substring(0, 1);
            Log.i(TAG, "firstString = " + firstString);
            if (firstString.equalsIgnoreCase(prefix)) {
                b = true;
            }
        }
        return b;
    }

    final void notifyAddFailed() {
        handler.sendEmptyMessage(msgAddFailed);
    }

    /**
     * Only requests device info from the camera; ConnectionCheckRunnable tears the session down
     * later.
     */
    final void stopCamera() {
        if (camera != null) {
            camera.requestDeviceInfo();
        }
    }

    private void loadCameraUids() {
        cameraUids.clear();
        DatabaseManager dbManager = new DatabaseManager(this);
        SQLiteDatabase db = dbManager.getReadableDb();

        // LIMIT 16 rides on the orderBy argument, so at most the first 16 rows by _id are read.
        Cursor cursor = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid"}, null, null, null, null, "_id LIMIT 16");
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            String devUid = cursor.getString(2);
            LogUtils.I(TAG, "[initCameraList]-dev_uid = " + devUid);
            cameraUids.add(devUid);

        }
        cursor.close();
        db.close();
    }

    private void syncTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January is sent as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        TimeZone timeZone = TimeZone.getDefault();
        int rawOffset = timeZone.getOffset(System.currentTimeMillis());
        // getOffset includes daylight saving at the current instant and is converted to seconds,
        // e.g. UTC+8 gives 28800000 / 1000 = 28800.
        int diff = rawOffset / 1000;
        Log.i(TAG, "时间同步，年：" + year + "，月：" + month + "，日：" + day + "，时：" + hour + "，分：" + minute + "，秒：" + sec + "，Offset：" + diff);
        camera.setDeviceSettings(year, month, day, hour, minute, sec, 1, diff);
    }

    final boolean searchLanDevices() {
        boolean b = false;
        // A null or empty result returns false, so LanSearchRunnable searches again.
        st_LanSearchInfo[] arrResp = Camera.TK_LanSearch(2000);
        if (arrResp != null && arrResp.length > 0) {
            Log.i("IOTCamera", "lanSearch ---UID:" + new String(arrResp[0].UID).trim());
            boolean isHaveDevice = false;
            // deviceUid ends as the last response's UID. Once a stored match sets isHaveDevice,
            // later responses leave it true, so responses A then B with B stored skip the connect.
            // With no stored UIDs, the connect always runs for the last UID.
            for (st_LanSearchInfo resp : arrResp) {
                deviceUid = new String(resp.UID).trim();
                if (cameraUids.size() == 0) {
                    isHaveDevice = false;
                    LogUtils.E(TAG, "[lanSearch]-false, mUid = " + deviceUid);
                } else {
                    for (String uid : cameraUids) {
                        if (uid.equalsIgnoreCase(new String(resp.UID).trim())) {
                            isHaveDevice = true;
                            LogUtils.E(TAG, "[lanSearch]-true, mUid = " + deviceUid);
                            break;
                        }
                    }
                }
            }

            LogUtils.I(TAG, "[lanSearch]-isHaveDevice = " + isHaveDevice);
            if (!isHaveDevice) {
                connectDevice();
            }
            // Any response counts as success, whether or not a connect was started.
            b = true;
        } else {
            Log.i(TAG, "lanSearch ---arrResp==null");
        }
        return b;
    }

    /**
     * One instance is reused, so cancelTimeout removes exactly the callback that connectDevice
     * posted.
     */
    private Runnable timeoutTask = new AddDeviceFailedRunnable(this);

    final void cancelTimeout() {
        if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
    }

    final void showPasswordDialog() {
        // The callback reconnects with the typed password or, on cancel, reports failure.
        SaisiApplication.getInstance().requestPassword(new PasswordInputCallback(this));
    }

    final void jumpToMainScreen() {
        boolean b = SaisiApplication.getInstance().isMainActivityRunning();
        LogUtils.I(TAG, "跳转到主界面   b:" + b);
        // If the main activity is running, the device is announced by broadcast with its extras
        // always set. Otherwise the activity is started, with extras only for a newly inserted
        // device. FLAG_ACTIVITY_NEW_TASK is used because the start comes from a service.
        if (b) {
            Intent intent = new Intent("android.saisi.automatically_add");
            intent.putExtra("event_type", devType);
            intent.putExtra("dev_uid", deviceUid);
            intent.putExtra("isNeedSetingWiFi", true);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, NewMultiViewActivity.class);
            if (isNewDevice) {
                intent.putExtra("event_type", devType);
                intent.putExtra("dev_uid", deviceUid);
                intent.putExtra("isNeedSetingWiFi", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    final void connectDevice() {
        // A null UID means no search response has been seen, so nothing starts.
        if (deviceUid == null) {
            LogUtils.E(TAG, "[connectDevice]-return");
            return;
        }

        wakeUpDevice(deviceUid);

        // A new DeviceCamera is created on each call, so a retry after a wrong password connects
        // with the new password.
        camera = new DeviceCamera(getString(R.string.default_name), deviceUid, username, password);
        handler.post(new SaisiStateRunnable(this));
        // The timeout is armed and isSetting set before connecting, so every result message finds
        // the timeout to cancel and an attempt in progress.
        handler.postDelayed(timeoutTask, 20000);
        isSetting = true;
        if (camera != null) {
            camera.TK_registerIOTCListener(cameraListener);
            camera.TK_connect(deviceUid, username, password);
            camera.TK_start(0);
            // syncTime dereferences camera, which has just been set.
            syncTime();
        }
    }

    private void wakeUpDevice(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            int i = IOTCAPIs.IOTC_WakeUp_WakeDevice(uid);
            LogUtils.I(TAG, "唤醒低功耗设备结果：" + i + ", uid = " + uid);
        }
    }

    /**
     * Registration and unregistration use this same instance.
     */
    InterfaceCtrl.SimpleIRegisterIOTCListener cameraListener = new CameraListener(this);

    final void addDeviceToDb() {
        boolean isExist = false;
        DatabaseManager dbManager = new DatabaseManager(this);
        SQLiteDatabase sqLiteDatabase = dbManager.getReadableDb();
        // Only the first 16 rows by _id are checked, and UIDs are compared case-sensitively here,
        // unlike the case-insensitive match in searchLanDevices.
        Cursor cursor = sqLiteDatabase.query("device", new String[]{"_id", "dev_nickname", "dev_uid"}, null, null, null, null, "_id LIMIT 16");
        while (cursor.moveToNext()) {
            String uid = cursor.getString(2);
            if (uid.equals(deviceUid)) {
                isExist = true;
            }
        }
        cursor.close();
        sqLiteDatabase.close();

        // Only a UID not already stored is inserted; then isNewDevice is set and message 101 opens
        // the main screen. For a stored UID, nothing here hides the loading indicator or
        // navigates.
        if (!isExist) {
            cancelTimeout();
            SaisiApplication.getInstance().hideLoading();
            String defaultName = getString(R.string.default_name);
            String defPass = "";
            String deviceId = "";

            // 1 为低功耗设备，0 为普通设备
            if (isLowPower) {
                devType = 1;
            } else {
                devType = 0;
            }

            LogUtils.I(TAG, "是否是低功耗设备：" + isLowPower + ", mDevType = " + devType);
            dbManager.insertDevice(defaultName, deviceUid, deviceId, defPass, username, password, 3, 0, devType, 0);
            isNewDevice = true;
            handler.sendEmptyMessage(msgJumpToMain);
        }
    }
}
