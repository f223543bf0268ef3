/*
 * Shows and changes one camera's motion-detection setting. onCreate matches the camera and its
 * DeviceInfo in InitCamActivity's shared lists by the uuid and uid extras. It registers itself for
 * IOTC callbacks and asks the camera for the current setting. IO control replies arrive on camera
 * threads and are forwarded as Messages to uiHandler, keyed by message type. applyMotionSettings
 * sends the new value and arms a 20-second timeout that it cancels if nothing is sent. The
 * listener is removed on destroy and on the back key.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

public class EventSettingsDialogActivity extends Activity implements IRegisterIOTCListener{
    /**
     * Receives the forwarded IO control replies and also runs the timeout task. It is created when
     * the activity is constructed, so it posts to that thread's looper.
     */
    private Handler uiHandler = new EventSettingsHandler2(this);
    private DeviceInfo deviceInfo;
    Switch motionSwitch;
    TextView textSensLeft, textSens;
    LinearLayout sensLayout;
    String[] sensOptions;
    RelativeLayout loadingLayout;
    private DeviceCamera camera;
    private final int modeOff = 0;
    private final int modeOn = 1;
    private final int modeAuto = 2;

    private final int sensOff = 0;
    private final int sensLow = 1;
    private final int sensLowAlt = 0;
    private final int sensMid = 1;
    private final int sensHigh = 2;
    private final int sensMax = 3;

    boolean firstLaunch = true;
    /**
     * A value of -1 means no sensitivity has been chosen. With sensIndex at -1, turning detection
     * on maps to no value, so nothing is sent and the loading view is hidden again.
     */
    int sensIndexPending = -1,sensIndex = -1;

    String deviceUuid = "", deviceUid = "";
    private boolean sendPending = false;
    boolean motionChecked = false, userChanging = false;

    /**
     * Posted 20 seconds after a motion command is sent; cancelTimeout removes it.
     */
    private Runnable timeoutTask = new ShowTimeoutDialogTask(this);

    final void cancelTimeout(){
        // removeCallbacks does nothing when the task is not pending, so this can be called at any
        // time.
        if(timeoutTask != null) uiHandler.removeCallbacks(timeoutTask);
    }

    /**
     * Turning detection off sends sensOff (0). Turning it on maps sensIndex 0, 1, 2 and 3 to 25,
     * 50, 75 and 100; for example, index 2 sends 75.
     */
    final void applyMotionSettings(Boolean isChecked){
        //=========================
        // Switch on / off motion detection
        //=========================
        loadingLayout.setVisibility(View.VISIBLE);
        // Any earlier timeout is removed before a new one is posted, so at most one is pending.
        cancelTimeout();
        uiHandler.postDelayed(timeoutTask, 20000);
        int value = -1;
        if(!isChecked){  // Turn off detection
            value = sensOff;
        }else{  // Turn on detection, set value
            // Any index outside 0 to 3 leaves value at -1.
            switch(sensIndex){
                case 0: {value = 25; break;}
                case 1: {value = 50; break;}
                case 2: {value = 75; break;}
                case 3: {value = 100; break;}
            }
        }
        // A command is sent only with a valid value and with both the camera and the DeviceInfo
        // found. Otherwise the loading state set above is undone.
        if(value >= 0 && (camera != null)  && deviceInfo != null){
            // The DeviceInfo's videoHeight field goes in as the first argument, followed by the
            // sensitivity value.
            camera.setMotionDetect(deviceInfo.videoHeight, value);
            sendPending = true;
        }else{
            cancelTimeout();
            sendPending = false;
            loadingLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 0 returns the chosen index under "sens", defaulting to 0. It indexes
        // sensOptions, so it must lie within that array.
        if((requestCode == 0) && (resultCode == RESULT_OK)){
            sensIndex = data.getIntExtra("sens", 0 /* Default */);
            textSens.setText(sensOptions[sensIndex]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ===============================
        // Set up title bar
        // ===============================
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // bar_text is looked up next, before setContentView. It is found in this custom action-bar
        // view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        ((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txtEventSetting));

        // ===============================
        // Restore UI and values
        // ===============================
        setContentView(R.layout.event_settings);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        // The extras must include dev_uuid and dev_uid, because equalsIgnoreCase is called on both
        // below.
        Bundle bundle = getIntent().getExtras();
        deviceUuid = bundle.getString("dev_uuid");
        deviceUid = bundle.getString("dev_uid");

        // The first camera whose session id and uid match is used. The listener is registered
        // before the request is sent, so the reply reaches receiveIOCtrlData.
        for(DeviceCamera deviceCamera : InitCamActivity.cameraList){  // Get DeviceCamera object
            if(deviceUuid.equalsIgnoreCase(deviceCamera.getSessionId()) && deviceUid.equalsIgnoreCase(deviceCamera.getUid())){
                camera = deviceCamera;
                camera.registerIOTCListener(this);
                camera.requestMotionDetect();
                break;
            }
        }
        for(DeviceInfo device : InitCamActivity.deviceList){  // Get DeviceInfo object
            // DeviceInfo keeps the uuid in its name field, and matching ignores case, as for the
            // camera.
            if(deviceUuid.equalsIgnoreCase(device.name) && deviceUid.equalsIgnoreCase(device.uid)){
                deviceInfo = device;
                break;
            }
        }

        // ===============================
        // Restore UI elements into objects
        // ===============================
        motionSwitch = (Switch)findViewById(R.id.swMain);
        // The sensitivity label, value and row start disabled.
        textSensLeft = (TextView)findViewById(R.id.tvSens_left);
        textSensLeft.setEnabled(false);
        textSens = (TextView)findViewById(R.id.tvSens);
        textSens.setEnabled(false);
        sensLayout = (LinearLayout)findViewById(R.id.layoutSens);
        sensLayout.setEnabled(false);
        // The index from the result of request code 0 selects a string in this array.
        sensOptions = getResources().getStringArray(R.array.motion_detection_ignore);

        // ===============================
        // Add click listeners
        // ===============================
        motionSwitch.setOnClickListener(new EventCheckListener(this));
        sensLayout.setOnClickListener(new SensitivityClickListener(this));
    }

    @Override
    protected void onDestroy(){
        userChanging = false;
        // Cancelling the timeout keeps the task from running after the activity has gone.
        cancelTimeout();
        if(camera != null) {
            DebugLog.debug("EventSettingsActivity", " ==== onDestroy ====");
            camera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int i1) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int i) { }

    @Override
    public void receiveFrameInfo(Camera camera, int i, long l, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void receiveFrameData(Camera camera, int i, int i1, int i2, boolean b) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int i /*CHANNEL*/, int msgType, byte[] bytes) {
        // Callbacks from any other camera are dropped. The check compares references, not ids.
        if(this.camera != camera) return;
        //=============================
        // Handle Data Received
        //=============================
        Bundle bundle = new Bundle();
        bundle.putInt("sessionChannel", i);
        bundle.putByteArray("data", bytes);
        Message message = uiHandler.obtainMessage();
        message.what = msgType;
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    @Override
    public void retStartListen(Camera camera, int i, Boolean aBoolean) {

    }

    @Override
    public void retStartChannel(Camera camera, int i, int i1) {

    }

    @Override
    public void debugSessionInfo(Camera camera, int i) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int i, int i1, int i2, byte[] bytes) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int i, int i1) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        //=============================================
        // Handle back button
        //=============================================
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // camera is null-checked here, as in onDestroy, since no camera may have been
            // matched in onCreate.
            if(camera != null) camera.unregisterIOTCListener(this);
            // RESULT_OK is set before finish so the caller receives it. The key event still goes
            // on to the superclass.
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
