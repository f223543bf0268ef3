/*
 * Collects a camera UID, view password and nickname, checks them, and adds the camera either by
 * connecting to it directly or, when opened with an "apuid" extra, by first asking in a dialog
 * whether to connect it to the router. startConnect shows the loading overlay, arms a 20-second
 * timeout task on handler, builds a DeviceCamera, registers this activity as its IOTC listener and
 * starts AV channel 0. Channel-info and IO-control callbacks from that camera are repackaged as
 * Messages for handler, keyed by the IOTC type code. saveDevice ends the flow, either through
 * SetWiFiDialogActivity and onActivityResult or by inserting a database row and returning the
 * device bundle to the caller. onDestroy cancels the timeout and tears the camera down.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.util.LanguageHelper;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class AddDeviceActivity extends Activity implements View.OnClickListener, IRegisterIOTCListener, OkDialog.OkDialogCallback {

    private static final String TAG = "AddDeviceActivity";
    private EditText uidEditText;
    private EditText passwordEditText;
    private EditText nicknameEditText;
    RelativeLayout loadingLayout;
    private ImageButton seePasswordButton, barRightButton;
    /**
     * Read only by the direct-save branch of saveDevice, which stores dev_type 1 when this is true
     * and 0 when it is false.
     */
    boolean lowPowerDevice;
    private String uid = "";
    private String viewPassword = "";
    private String ssid, ssidPassword, nickname = "";
    /**
     * Starts as the "dev_tmptype" launch extra and is sent as dev_type in every result bundle.
     */
    private int mDevType = 0;
    DeviceCamera mCamera = null;
    /**
     * Sent as wifi_enc in the result bundles built by saveDevice and onActivityResult.
     */
    byte mEnctype = 0;
    /**
     * AV channel whose receiveChannelInfo callbacks are forwarded to handler; it matches the
     * channel 0 that startConnect starts.
     */
    int channel = 0;
    /**
     * True only when onCreate found an "apuid" extra; the save button then shows the router dialog
     * instead of connecting.
     */
    public boolean isConRouter = false;
    public boolean pendingFlag = false;
    public boolean passwordVisible = false;
    /**
     * Set by startConnect and cleared in onDestroy; while it is true, taps on the save button are
     * ignored, so one attempt cannot overlap another.
     */
    boolean connecting = false;
    private final String chinese = "zh-CN";
    private final int uiOperationTimeout = 5000;
    /**
     * Compared, ignoring case, with the first character of a UID by startsWithPrefix.
     */
    private final String strCheckUIDHeader = "V";

    /**
     * Posted 20000 ms after startConnect begins and removed by cancelTimeout; startConnect cancels
     * before re-posting, so at most one copy is queued.
     */
    private Runnable mConnTimeout = new AddDeviceTimeoutTask(this);

    public void onClick(View v) {
        InputMethodManager imm;
        switch (v.getId()) {

            case R.id.btn_addSetSeePW:

                // The caret position is saved before the transformation method is swapped and
                // restored afterwards, so the cursor stays where the user left it.
                int pos = passwordEditText.getSelectionStart();

                passwordVisible = !passwordVisible;
                // Visible shows plain text with the bt_see_n icon; hidden masks the text again
                // with the bt_see_h icon.
                if (passwordVisible) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seePasswordButton.setBackgroundResource(R.drawable.bt_see_n);
                } else {
                    passwordEditText
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seePasswordButton.setBackgroundResource(R.drawable.bt_see_h);
                }
                passwordEditText.setSelection(pos);

                break;

            case R.id.bar_right_imgBtn:

                if (connecting) return;

                uid = uidEditText.getText().toString().trim();
                // The freshly typed UID gets a wake-up before any validation, so the wake request
                // goes out even if the input is rejected afterwards.
                wakeDevice();

                passwordEditText.clearFocus();
                nicknameEditText.clearFocus();
                // Focus moves to the bar button so it leaves the edit fields before the soft
                // keyboard is hidden for each of their window tokens.
                barRightButton.setFocusable(true);
                barRightButton.requestFocus();

                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(uidEditText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

                // Either branch goes ahead only when validateInput passes, and that call also
                // reloads uid, viewPassword and nickname from the fields.
                if (!isConRouter) {
                    if(validateInput()){
                        startConnect();
                    }
                } else if(validateInput()){
                    showConnectRouterDialog();
                }



                break;
                 }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code except 2 is handled, including the 0 that saveDevice uses for
        // SetWiFiDialogActivity. On RESULT_OK the SSID, Wi-Fi password, db_id and add_status come
        // from the returned extras, the other entries from this activity, and the merged bundle is
        // passed back to the caller.
        if (requestCode != 2) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                Bundle returnBundle = new Bundle();
                returnBundle.putString("dev_nickname", nickname);
                returnBundle.putString("dev_uid", uid);
                returnBundle.putString("dev_name", "");
                returnBundle.putString("dev_pwd", "");
                returnBundle.putString("wifi_ssid", bundle.getString("ssid"));
                returnBundle.putString("wifi_password", bundle.getString("ssidpw"));
                returnBundle.putInt("wifi_enc", mEnctype);
                returnBundle.putString("view_acc", "admin");
                returnBundle.putString("view_pwd", viewPassword);
                returnBundle.putInt("video_quality", 0);
                returnBundle.putInt("camera_channel", 0);
                returnBundle.putInt("dev_type", mDevType);
                returnBundle.putLong("db_id", bundle.getLong("db_id"));
                returnBundle.putBoolean("add_status", bundle.getBoolean("add_status"));

                DebugLog.info(TAG, "==== dev_nickname ==== " + nickname);

                Intent intent = new Intent();
                intent.putExtras(returnBundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * removeCallbacks does nothing when the task is not queued, so this can be called whether or
     * not a timeout is pending.
     */
    final void cancelTimeout() {
        if(mConnTimeout != null) {
            handler.removeCallbacks(mConnTimeout);
        }
    }


    /**
     * The dialog ignores touches outside it, so the user has to pick one of its two buttons;
     * AddDeviceCallback receives the choice.
     */
    private void showConnectRouterDialog() {
        OkCancelDialog okCancelDialog = new OkCancelDialog(this,
                getString(R.string.txt_connect_the_device_to_the_router),
                getText(R.string.txt_connect).toString(), getText(R.string.Cancel).toString());

        okCancelDialog.setCallback(new AddDeviceCallback(this));
        okCancelDialog.setCanceledOnTouchOutside(false);
        Window window = okCancelDialog.getWindow();
        window.setWindowAnimations(R.style.setting_dailog_animstyle);
        okCancelDialog.show();
    }

    final void syncTime(){
        Calendar cal = Calendar.getInstance();//获取日历

        int year = cal.get(Calendar.YEAR);      //获取年
        // Calendar.MONTH counts from 0, so March reads as 2 and is sent as 3.
        int month = cal.get(Calendar.MONTH)+1;  //获取月
        int day = cal.get(Calendar.DAY_OF_MONTH);   //获取日
        int hour = cal.get(Calendar.HOUR_OF_DAY);       //小时
        int minute = cal.get(Calendar.MINUTE);          //分
        int second = cal.get(Calendar.SECOND);          //秒
        TimeZone tz = TimeZone.getDefault();
        // getOffset returns milliseconds and includes daylight saving at the current instant; a
        // zone at UTC+8 gives 28800000, sent as 28800.
        int offset = tz.getOffset(System.currentTimeMillis()) / 1000; // offset in seconds
        Log.i(TAG, "时间同步，年："+ year+ "，月："+ month+ "，日："+ day+ "，时："+ hour+ "，分："+ minute+ "，秒："+ second +"，Offset："+ offset);
        mCamera.setDeviceSettings(year, month, day, hour, minute, second, 1, offset);

    }

    /**
     * Receives the Messages built by receiveChannelInfo and receiveIOCtrlData, whose what field is
     * the IOTC type code and whose data holds "avChannel" and, for IO control, the "data" payload.
     */
    Handler handler = new AddDeviceHandler(this);

/**
 * Copies bytes up to the first 0 or the end of the array, casting each to char, so {0x41, 0x42, 0,
 * 0x43} gives "AB"; a negative byte is sign-extended, so (byte) 0xE4 becomes char 0xFFE4.
 */
String bytetoString(byte[] value) {
    StringBuilder builder = new StringBuilder();
    int i = 0;
    while ((i < value.length) && (value[i] != 0)) {
        builder.append((char) value[i]);
        i++;
    }

    return builder.toString();
}

@Override
public void onResult(int var) {
    setResult(21, new Intent());
    finish();
}

    private final int cancelCode = 11;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.add_device);

        barRightButton = (ImageButton) findViewById(R.id.bar_right_imgBtn);
        barRightButton.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        loadingLayout.setVisibility(View.GONE);


        DebugLog.info(TAG, "isConRouter111 = " + isConRouter);
        // Reset before the extras are read, so only an "apuid" extra can turn router mode on.
        isConRouter = false;

        // Later keys override earlier ones: "apuid" beats "SCAN_RESULT", which beats "uid"; with
        // both "uid" and "apuid" present, the "apuid" value is used and router mode is set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("uid")) {
                uid = extras.getString("uid");
            }

            if (extras.containsKey("SCAN_RESULT")) {
                uid = extras.getString("SCAN_RESULT");
            }
            if (extras.containsKey("apuid")) {
                uid = extras.getString("apuid");
                isConRouter = true;
            }
            // Bundle.getInt returns 0 when the key is missing, so the device type defaults to 0.
            mDevType = extras.getInt("dev_tmptype");
            DebugLog.info(TAG, "DevType = " + mDevType);

        }






        uidEditText = (EditText) findViewById(R.id.edtUID);
        passwordEditText = (EditText) findViewById(R.id.edtSecurityCode);
        nicknameEditText = (EditText) findViewById(R.id.edtNickName);

        seePasswordButton = (ImageButton) findViewById(R.id.btn_addSetSeePW);
        seePasswordButton.setOnClickListener(this);

        String strLanguage = LanguageHelper.getLanguage(this);
        Log.i(TAG, "当前语言：" + strLanguage);

        // The custom hints are set only when the language string is exactly "zh-CN".
        if(chinese.equals(strLanguage)) {
            uidEditText.setHint(getResources().getString(R.string.txt_fill_device_uid));
            passwordEditText.setHint(getResources().getString(R.string.txt_fill_device_pwd));
        }

        AppUtils.applyInputFilters(nicknameEditText);

        uidEditText.setText(uid);
        passwordEditText.setText("ok123456");

        wakeDevice();

    }

    /**
     * Does nothing for an empty UID; the wake-up result is only logged.
     */
    private void wakeDevice() {
        if(!TextUtils.isEmpty(uid)) {
            LogUtils.I(TAG, "唤醒低功耗设备结果：" + IOTCAPIs.IOTC_WakeUp_WakeDevice(uid) + ", uid = " + uid);
        }
    }

    /**
     * Returns true only when three checks pass in order: no empty field, a UID of exactly 20
     * characters, and no stored camera with the same UID ignoring case; each failure shows its own
     * dialog. The UID and password are trimmed but the nickname is not, so a nickname of spaces
     * passes while a UID of spaces counts as empty.
     */
    private boolean validateInput() {

        nickname = nicknameEditText.getText().toString();
        uid = uidEditText.getText().toString().trim();
        viewPassword = passwordEditText.getText().toString().trim();



        if ( (uid.length() == 0) || (viewPassword.length() == 0) || (nickname.length() == 0) ) {
            OkDialog2 dailog = new OkDialog2(AddDeviceActivity.this, getText(R.string.tips_all_field_can_not_empty).toString(), getText(R.string.ok).toString());
            dailog.setCanceledOnTouchOutside(false);
            dailog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dailog.show();
            dailog.getWindow().setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            return false;
        }

        // Length is checked after trimming; a 19-character UID, for example, brings up the
        // UID-format dialog.
        if (uid.length() != 20) {
            OkDialog2 dailog = new OkDialog2(AddDeviceActivity.this, getText(R.string.tips_dev_uid_character).toString(), getText(R.string.ok).toString());
            dailog.setCanceledOnTouchOutside(false);
            dailog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dailog.show();
            dailog.getWindow().setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), ViewGroup.LayoutParams.WRAP_CONTENT);
            return false;
        }

        boolean duplicated = false;

        // Scans every camera in InitCamActivity.cameraList, so a typed "abcd..." matches a stored
        // "ABCD...".
        for (DeviceCamera camera : InitCamActivity.cameraList) {
            if (uid.equalsIgnoreCase(camera.getUid())) {
                duplicated = true;
                break;
            }
        }

        if (duplicated) {

            // Registers this activity so the duplicate dialog reports back through onResult, which
            // closes the screen with code 21.
            OkDialog.setCallback(this);

            OkDialog okDialog = new OkDialog(AddDeviceActivity.this, getText(R.string.txt_add_camera_duplicated).toString(), getText(R.string.ok).toString());
            okDialog.setCanceledOnTouchOutside(false);
            okDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            okDialog.show();
            okDialog.getWindow()
                    .setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width),
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            return false;
        }

        return true;
    }

    final void disconnectCamera() {

        if(mCamera != null) {
            mCamera.requestDeviceInfo();
        }

    }


    final void startConnect() {

        loadingLayout.setVisibility(View.VISIBLE);
        connecting = true;

        // Any earlier timeout is removed before the new 20000 ms one is posted.
        cancelTimeout();
        handler.postDelayed(mConnTimeout, 20000);

        mCamera = new DeviceCamera(nickname, uid, "admin", viewPassword);
        if (mCamera != null) {
            DebugLog.info(TAG, "==== mCamera.registerIOTCListener(this) =====");
            // The listener is registered before connect and start, so callbacks from this session
            // reach the activity.
            mCamera.registerIOTCListener(this);
            mCamera.connect(uid);
            // Starts AV channel 0 with the admin account, which is the channel receiveChannelInfo
            // filters for.
            mCamera.start(0, "admin", viewPassword);
        }
    }

    protected void onDestroy() {
        connecting = false;
        // Cancelling first keeps the timeout task from running once the activity is being
        // destroyed.
        cancelTimeout();

        if (mCamera != null) {
            DebugLog.debug(TAG, " ==== onDestroy ====");
            Log.i(TAG, "---onDestroy---");
            // The listener is removed, and the channel and session are stopped.
            mCamera.unregisterIOTCListener(this);
            mCamera.stop(0);
            mCamera.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Always returns true. With isDetectWifi the bundle goes to SetWiFiDialogActivity under
     * request code 0 and comes back through onActivityResult; otherwise the device is inserted
     * into the database, its row id is added as db_id with cancel_set_wifi true, and the bundle is
     * returned to the caller with RESULT_OK.
     */
    boolean saveDevice(boolean isDetectWifi) {
        Bundle bundle = new Bundle();
        bundle.putString("dev_nickname", nickname);
        bundle.putString("dev_uid", uid);
        bundle.putString("dev_name", "");
        bundle.putString("dev_pwd", "");
        bundle.putString("wifi_ssid", ssid);
        bundle.putString("wifi_password", ssidPassword);
        bundle.putInt("wifi_enc", mEnctype);
        bundle.putString("view_acc", "admin");
        bundle.putString("view_pwd", viewPassword);
        bundle.putInt("video_quality", 0);
        bundle.putInt("camera_channel", 0);
        // In the direct-save branch this entry is overwritten with the value derived from
        // lowPowerDevice.
        bundle.putInt("dev_type", mDevType);

        if (isDetectWifi) {
            Intent intent = new Intent(this, SetWiFiDialogActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        } else {

            // 1 = low-power device, 0 = normal device
            mDevType = lowPowerDevice ? 1 : 0;
            bundle.putInt("dev_type", mDevType);

            LogUtils.I(TAG, "是否是低功耗设备：" + lowPowerDevice + ", mDevType = " + mDevType);

            DatabaseManager manager = new DatabaseManager(this);
            long lastId = manager.insertDevice(nickname, uid, "", "", "admin", viewPassword, 3, 0, mDevType, 0);

            bundle.putLong("db_id", lastId);
            bundle.putBoolean("cancel_set_wifi", true);

            Toast.makeText(AddDeviceActivity.this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        return true;
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int videoWidth, int videoHeight, boolean isIFrame) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, final int avChannel, final int type) {
        DebugLog.info(TAG, "==== receiveChannelInfo ==== chanel = " + avChannel);

        // Only callbacks for the camera created by startConnect and for the tracked channel are
        // passed on, with the type code as the message's what.
        if (camera == mCamera
                && avChannel == channel) {
            final Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);

            Message message = this.handler.obtainMessage();
            message.what = type;
            message.setData(bundle);
            // Handling moves to handler's thread instead of running inside the listener callback.
            this.handler.sendMessage(message);
        }
    }

    /**
     * Returns true when the first character is "V" or "v", so "VXYZ" gives true and "AXYZ" false;
     * null or empty input returns false.
     */
    boolean startsWithPrefix(String uid){
        if(!TextUtils.isEmpty(uid)){
            String firstString = uid.substring(0, 1);

            Log.i(TAG, "firstString = " + firstString);

            if(firstString.equalsIgnoreCase(strCheckUIDHeader)){
                return true;
            }
        }
        return false;
    }
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, final long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] frameData, int frameSize, int frameNumber, byte[] frameInfo, boolean isIFrame, int codecId) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, final int avChannel, final int type, final byte[] msg) {
        DebugLog.info(TAG, "==== receiveIOCtrlData ==== type = " + type);

        // Unlike receiveChannelInfo, IO-control data from the current camera is forwarded for any
        // channel, with the raw payload under "data".
        if (this.mCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            bundle.putByteArray("data", msg);

            Message message = handler.obtainMessage();
            message.what = type;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean isListening) {

    }

    @Override
    public void debugSessionInfo(Camera cam, int errCode) {

    }

    @Override
    public void debugIOCtrlData(Camera cam, int channel, int msgtype, int ioctrl, byte[] buffer) {

    }

    @Override
    public void debugChannelInfo(Camera cam, int channel, int frameRate) {

    }

}
