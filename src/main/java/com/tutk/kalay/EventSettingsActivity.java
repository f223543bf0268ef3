/*
 * Shows and changes a camera's motion-detection settings. On creation it shows the loading
 * overlay, arms a 20-second timeout and finds the camera by session id and uid. It then registers
 * as the camera's listener and requests the current setting, and replies reach
 * EventSettingsHandler as Messages keyed by IO-control type. A sensitivity picked in a child
 * screen updates sensPosition, and applyMotionSetting turns the switch state and sensPosition into
 * a level sent with setMotionDetect.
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
import com.tutk.utils.LogUtils;

public class EventSettingsActivity extends Activity implements IRegisterIOTCListener {
	RelativeLayout loadingLayout;
	private DeviceCamera camera;
	private DeviceInfo device;
	Switch motionSwitch;
	LinearLayout sensLayout;
	private final int levelOff = 0;
	private final int levelLow = 1;
	private final int levelMedium = 2;
	private final int indexOff = 0;
	private final int indexLow = 1;
	private final int indexMedium = 0;
	private final int indexHigh = 1;
	private final int indexHighest = 2;
	private final int indexMax = 3;
	TextView sensText;
	boolean enabled = true;
	/**
	 * -1 means no sensitivity is chosen. With sensPosition still -1, enabling detection in
	 * applyMotionSetting maps to no level and sends nothing.
	 */
	int pendingSens = -1;
	int sensPosition = -1;
	TextView sensLeftText;
	String[] sensOptions;
	String devUuid = "";
	String devUid = "";
	/**
	 * True only after setMotionDetect was actually sent by applyMotionSetting.
	 */
	private boolean settingSent = false;
	boolean waiting = false;
	boolean active = false;
	/**
	 * If AppUtils.isPackageInList returns true for this list, the action bar is hidden. Otherwise
	 * the custom title bar is shown.
	 */
	private String[] allowedPackages = new String[]{"com.tutk.shamolang"};
	private Runnable timeoutRunnable = new SettingTimeoutRunnable(this);
	private Handler handler = new EventSettingsHandler(this);

	/**
	 * The "sens" extra, which defaults to 0, indexes sensOptions directly, so an index outside the
	 * array throws.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			this.sensPosition = data.getIntExtra("sens", 0);
			this.sensText.setText(sensOptions[this.sensPosition]);
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.isPackageInList(this, allowedPackages)) {
			// 获取 ActionBar
			ActionBar actionBar = getActionBar();

			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.titlebar);
			((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txtEventSetting));
		} else {
			// 否则隐藏 ActionBar
			getActionBar().hide();
		}
		setContentView(R.layout.event_settings);
		this.loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		this.loadingLayout.setVisibility(View.VISIBLE);
		// Until the status reply arrives the switch shows motion detection off, so the timeout,
		// which restores the state before a change, treats the pending state as on.
		this.waiting = true;
		// The delay is 20000 ms, the same 20 seconds that applyMotionSetting rearms.
		this.handler.postDelayed(this.timeoutRunnable, 20000);
		Bundle bundle = getIntent().getExtras();
		this.devUuid = bundle.getString("dev_uuid");
		this.devUid = bundle.getString("dev_uid");
		// The motion-detect request goes out right after registering, so the reply comes back
		// through this screen's receiveIOCtrlData.
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (devUuid.equalsIgnoreCase(cam.getSessionId()) && devUid.equalsIgnoreCase(cam.getUid())) {
				this.camera = cam;
				this.camera.registerIOTCListener(this);
				this.camera.requestMotionDetect();
				break;
			}
		}
		for (DeviceInfo dev : InitCamActivity.deviceList) {
			if (devUuid.equalsIgnoreCase(dev.name) && devUid.equalsIgnoreCase(dev.uid)) {
				this.device = dev;
				break;
			}
		}
		this.motionSwitch = (Switch) findViewById(R.id.swMain);
		this.sensLeftText = (TextView) findViewById(R.id.tvSens_left);
		// The sensitivity label, value and row all start disabled.
		this.sensLeftText.setEnabled(false);
		this.sensText = (TextView) findViewById(R.id.tvSens);
		this.sensText.setEnabled(false);
		this.sensLayout = (LinearLayout) findViewById(R.id.layoutSens);
		this.sensLayout.setEnabled(false);
		this.sensOptions = getResources().getStringArray(R.array.motion_detection_ignore);
		this.motionSwitch.setOnClickListener(new EventSettingsClickListener(this));
		this.sensLayout.setOnClickListener(new OpenSensitivityClickListener(this));
	}

	protected void onDestroy() {
		this.active = false;
		cancelTimeout();
		if (this.camera != null) {
			DebugLog.debug("EventSettingsActivity", " ==== onDestroy ====");
			this.camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void receiveFrameData(Camera mCamera, int i, int i2, int i3, boolean isLive) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int i, byte[] bArr, int i2, int i3, byte[] bArr2, boolean z, int i4) {

	}

	/**
	 * Back key (KeyEvent.KEYCODE_BACK). It returns RESULT_OK with no data, whether or not a
	 * setting was changed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			// camera is null if no camera matched in onCreate.
			if (camera != null) {
				camera.unregisterIOTCListener(this);
			}
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void retStartListen(Camera mCamera, int i, Boolean bool) {
	}

	@Override
	public void retStartChannel(Camera camera, int sessionChannel, int result) {

	}

	public void receiveFrameInfo(Camera mCamera, int i, long j, int i2, int i3, int i4, int i5) {
	}

	/**
	 * Replies from other cameras are ignored. Payload and channel are packed into a Message so
	 * EventSettingsHandler processes them.
	 */
	public void receiveIOCtrlData(Camera camera, int i, int avIOCtrlMsgType, byte[] bArr) {
		if (this.camera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", i);
			bundle.putByteArray("data", bArr);
			Message msg = this.handler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			this.handler.sendMessage(msg);
		}
	}

	public void receiveChannelInfo(Camera mCamera, int i, int i2) {
	}

	public void receiveSessionInfo(Camera mCamera, int i) {
	}

	public void debugIOCtrlData(Camera mCamera, int i, int i2, int i3, byte[] bArr) {
	}

	public void debugSessionInfo(Camera mCamera, int i) {
	}

	public void debugChannelInfo(Camera mCamera, int i, int i2) {
	}

	final void cancelTimeout() {
		if (this.timeoutRunnable != null) {
			this.handler.removeCallbacks(this.timeoutRunnable);
		}
	}

	/**
	 * Any pending timeout is cancelled before the new one is posted, so only one can be pending.
	 * When enabled, positions 0 to 3 map to 25, 50, 75 and 100; for example, position 2 sends
	 * level 75. When disabled, level 0 is sent.
	 */
	final void applyMotionSetting(Boolean enabled) {
		LogUtils.I("EventSettingsActivity","[SettingSwich]-ischeck = " + enabled + ", mSensPosition = " + this.sensPosition);
		this.loadingLayout.setVisibility(View.VISIBLE);
		cancelTimeout();
		this.handler.postDelayed(this.timeoutRunnable, 20000);
		int level;
		if (enabled) {
			switch (this.sensPosition) {
			case 0:
				level = 25;
				break;
			case 1:
				level = 50;
				break;
			case 2:
				level = 75;
				break;
			case 3:
				level = 100;
				break;
			default:
				level = -1;
				break;
			}
		} else {
			level = 0;
		}
		// A level of -1 (enabling with no valid position), a null camera or a null device falls
		// through: the timeout is cancelled, the overlay hidden and settingSent cleared.
		if (level >= 0 && this.camera != null && this.device != null) {
			this.camera.setMotionDetect(this.device.videoHeight, level);
			this.settingSent = true;
			return;
		}
		cancelTimeout();
		this.settingSent = false;
		this.loadingLayout.setVisibility(View.GONE);
	}
}
