/*
 * Serves as the settings screen for one camera. It finds the device record and the camera in the
 * shared InitCamActivity lists by session id and uid, then registers itself as that camera's IOTC
 * listener. Session, channel and IO-control callbacks are wrapped into Messages for
 * messageHandler, with the status or message type as what and the details in a Bundle. When the
 * camera is already connected at creation, it enables the setting rows and asks for the time zone,
 * motion-detect status, motion-detect setting and Wi-Fi list. Child screens report back through
 * onActivityResult by request code. Long operations show the loading overlay and arm a Timer that
 * posts a failure runnable if nothing answers in time.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditDeviceActivity extends Activity implements IRegisterIOTCListener, OkCancelDialog2.OkCancelCallback, OkCancelDialog.Callback {
	ConstraintLayout eventLayout;
	DeviceCamera camera = null;
	DeviceInfo device = null;
	/**
	 * Set from child results for request codes 0, 1 and 3. scheduleReconnect(2) only posts a
	 * ReconnectTask while this is true.
	 */
	private boolean needReconnect = false;
	boolean debugMode = false;
	/**
	 * -1 means the mode is not known yet. resetRecordingMode puts it back to -1 before asking the
	 * camera again, and request code 2 stores the mode the user picked.
	 */
	int recordingMode = -1;
	int savedRecordingMode = -1;
	private boolean infoLoaded = false;
	private boolean wifiLoaded = false;
	private boolean timeLoaded = false;
	private boolean eventLoaded = false;
	private boolean pwdLoaded = false;
	private boolean formatLoaded = false;
	private boolean factoryLoaded = false;
	private boolean modeLoaded = false;
	boolean ready = true;
	private boolean debugLoaded = false;
	private ConstraintLayout infoLayout;
	private ConstraintLayout pwdLayout;
	private Button removeButton;
	private String devUuid;
	private View.OnClickListener removeListener = new EditDeviceRemoveClickListener(this);
	private View.OnClickListener pwdClickListener = new OpenSecurityPwdClickListener(this);
	private View.OnClickListener settingsClickListener = new OpenRecModeListener(this);
	private View.OnClickListener eventClickListener = new OpenEventSettingsListener(this);
	private View.OnClickListener infoClickListener = new OpenDeviceInfoListener(this);
	RelativeLayout loadingLayout;
	private TextView progressText;
	private String connStatus;
	Runnable refreshRunnable = new TimeSyncFailedRunnable(this);
	Handler messageHandler = new EditDeviceHandler(this);
	private View.OnClickListener timeClickListener = new TimeSyncClickListener(this);
	private View.OnClickListener sdCardClickListener = new OpenSdCardListener(this);
	private String viewPwd;
	private String devUid;
	TextView timeText;
	TextView wifiInfoText;
	String[] recordingModes;
	Timer timeoutTimer;
	Switch debugModeSwitch;
	private EditDeviceActivity activity;
	private ConstraintLayout timeLayout;
	private ConstraintLayout wifiLayout;
	private ConstraintLayout formatLayout;
	private ConstraintLayout touchLayout;
	private ConstraintLayout factoryLayout;
	/**
	 * The -1 starting values here and below mark a state the camera has not reported yet.
	 */
	byte wifiState = -1;
	byte alarmState = -1;
	byte recordState = -1;
	byte sdState = -1;
	int motionMode = -1;
	int signalLevel = -1;
	/**
	 * Boxed flag that exitWithResult unboxes to choose result code 5 over 0. Only
	 * scheduleReconnect sets it to true.
	 */
	Boolean pwdChanged = false;
	private boolean isStreaming = false;
	private boolean isConnecting = false;
	boolean checkingPassword = false;
	/**
	 * Delay in milliseconds before a TimeoutTask fires, so 10000 gives the device ten seconds to
	 * answer.
	 */
	private int timeoutMillis = 10000;
	/**
	 * Static, so the list outlives this activity and every instance shares it.
	 */
	public static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList();
	/**
	 * Returns a copy of the bytes before the first zero byte. For example, {0x41, 0x42, 0, 0x43}
	 * stops at index 2 and yields {0x41, 0x42}. An empty array yields an empty array, and a null
	 * argument throws on bytes.length.
	 */
	public byte[] copyUntilNull(byte[] bytes) {
		int length = 0;
		while (length < bytes.length) {
			if (bytes[length] == 0) break;
			length++;
		}
		// without a terminator the result is empty
		if (length >= bytes.length) {
			length = 0;
		}
		byte[] result = new byte[length];
		System.arraycopy(bytes, 0, result, 0, length);
		return result;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 only takes the reconnect flag from the child's extras.
		if (requestCode == 0) {
			Bundle bundle = data.getExtras();
			if (resultCode == RESULT_OK) {
				this.needReconnect = bundle.getBoolean("need_reconnect");
				boolean changePassword = bundle.getBoolean("change_password");
				String newPassword = bundle.getString("new_password");
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Request code 1 stores the new password on the shared device record. Because
				// needReconnect was just set, scheduleReconnect(2) posts a ReconnectTask and marks
				// pwdChanged.
				String password = data.getStringExtra("new");
				needReconnect = true;
				device.password = password;
				scheduleReconnect(2);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// A missing "mode" extra is read as 0.
				int mode = data.getIntExtra("mode", 0);
				recordingMode = mode;
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				needReconnect = true;
				// A zero delay still runs the refresh on a later turn of the handler's queue,
				// after this callback has returned.
				messageHandler.postDelayed(new EditDeviceRefreshTask(this), 0L);
			}
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			// Request code 5 passes the child's extras on unchanged as this screen's RESULT_OK and
			// closes it. Nothing happens when the extras are null.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Intent deleteIntent = new Intent();
				deleteIntent.putExtras(extras);
				setResult(RESULT_OK, deleteIntent);
				finish();
			}
		}
	}

	/**
	 * Order matters here: the device and camera lookups and initViews must run before
	 * setSettingViewEnabled and the listener wiring, because both use the fields those steps fill.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		getActionBar().hide();
		setContentView(R.layout.edit_device_2);
		Bundle bundle = getIntent().getExtras();


		this.devUuid = bundle.getString("dev_uuid");
		this.devUid = bundle.getString("dev_uid");
		this.viewPwd = bundle.getString("view_pwd");
		this.connStatus = bundle.getString("conn_status");


		// A record matches only when both its name and its uid equal the extras, ignoring case.
		// The first match wins, and device stays null when none matches.
		for (DeviceInfo dev : InitCamActivity.deviceList) {
			if (devUuid.equalsIgnoreCase(dev.name) && devUid.equalsIgnoreCase(dev.uid)) {
				device = dev;
				break;
			}
		}
		// Registering here is what delivers session, channel and IO-control callbacks to this
		// screen. exitWithResult and onDestroy undo it.
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (devUuid.equalsIgnoreCase(cam.getSessionId()) && devUid.equalsIgnoreCase(cam.getUid())) {
				this.camera = cam;
				this.camera.registerIOTCListener(this);
				break;
			}
		}
		initViews();

		if (device != null) {
			// The thumbnail is looked for at <external storage>/Thumbnail/<uid>.png. The result is
			// only logged, and only when the file decodes to a bitmap.
			File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + device.uid + ".png");
			if (cacheFile.exists() && BitmapFactory.decodeFile(cacheFile.getAbsolutePath()) != null) {
				Log.i("EditDeviceActivity", "mCamera3.iState.getState(ATTACH_IMAGE, bitmap);");
			}
		}

		// Requests are sent only when the session and channel 0 are both up. Otherwise
		// setSettingViewEnabled is not called and nothing is requested.
		if (this.camera != null && this.camera.isSessionConnected() && this.camera.isChannelConnected(0)) {
			setSettingViewEnabled(true);
			// Sends a time-zone request, clears recordingMode and asks for motion-detect status,
			// then asks for the motion-detect setting. Each reply returns through
			// receiveIOCtrlData.
			stopCamera();
			resetRecordingMode();
			startCamera();
			if (this.camera != null) {
				this.camera.requestWifiList();
			}
		}


		// These listeners are attached whether or not the camera is connected.
		this.pwdLayout.setOnClickListener(this.pwdClickListener);
		this.eventLayout.setOnClickListener(this.eventClickListener);
		this.infoLayout.setOnClickListener(this.infoClickListener);
		this.touchLayout.setOnClickListener(this.settingsClickListener);
		this.removeButton.setOnClickListener(this.removeListener);

		wifiLayout.setOnClickListener(new OpenWiFiInfoClickListener(this));

	}


	protected void onDestroy() {
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	/**
	 * keyCode 4 is KeyEvent.KEYCODE_BACK. exitWithResult sets the result and finishes before the
	 * default back handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			exitWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// The callback is static, so each resume makes this screen the one that OkCancelDialog2
		// reports to, and the screen resumed last wins.
		OkCancelDialog2.setCallback(this);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void receiveSessionInfo(Camera camera, int i) {
		Bundle bundle = new Bundle();
		DeviceCamera dev = (DeviceCamera) camera;
		bundle.putString("requestDevice", dev.getSessionId());
		Message msg = messageHandler.obtainMessage();
		msg.what = i;
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	public void receiveFrameInfo(Camera mCamera, int i, long j, int i2, int i3, int i4, int i5) {
	}

	/**
	 * Only replies from this screen's camera are handled. The raw payload and channel go into a
	 * Message so the work runs in EditDeviceHandler rather than in the caller's thread.
	 */
	public void receiveIOCtrlData(Camera camera, int i, int avIOCtrlMsgType, byte[] bArr) {
		if (this.camera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", i);
			bundle.putByteArray("data", bArr);
			Message msg = this.messageHandler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			this.messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Here what carries the channel status i2, and the bundle holds the session id and channel
	 * index.
	 */
	public void receiveChannelInfo(Camera camera, int i, int i2) {
		if (this.camera == camera) {
			Bundle bundle = new Bundle();
			DeviceCamera dev = (DeviceCamera) camera;
			bundle.putString("requestDevice", dev.getSessionId());
			bundle.putInt("sessionChannel", i);
			Message msg = this.messageHandler.obtainMessage();
			msg.what = i2;
			msg.setData(bundle);
			this.messageHandler.sendMessage(msg);
		}
	}

	public void retStartChannel(Camera camera, int sessionChannel, int result) {

	}

	public void receiveFrameData(Camera camera, int i, int i2, int i3, boolean isLive) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int i, byte[] bArr, int i2, int i3, byte[] bArr2, boolean z, int i4) {

	}

	/**
	 * Resetting to -1 before the request lets a reply be told apart from the stale value.
	 */
	private void resetRecordingMode() {

		recordingMode = -1;
		if (camera != null) {
			camera.requestMotionDetectStatus();
		}

	}

	/**
	 * Result code 5 tells the caller the password changed; otherwise it gets 0, which equals
	 * RESULT_CANCELED. The uuid and uid are returned either way so the caller can find the device.
	 */
	private void exitWithResult() {
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", this.devUuid);
		bundle.putString("dev_uid", this.devUid);
		bundle.putBoolean("PWDChange", pwdChanged);
		intent.putExtras(bundle);
		if (pwdChanged) {
			setResult(5, intent);
		} else {
			setResult(0, intent);
		}
		finish();
	}

	/**
	 * Runs on the Timer's own thread, so it posts EditDeviceFailRunnable to messageHandler for the
	 * UI work instead of touching views. The message text is kept for that runnable.
	 */
	class TimeoutTask extends TimerTask {
		final EditDeviceActivity activity = EditDeviceActivity.this;
		String message = "";

		public TimeoutTask(String str) {
			this.message = str;
		}

		public void run() {
			if (!isFinishing()) {
				Log.e("toco", "TUTK_Camera  ----  SendRunnable      ");
				messageHandler.post(new EditDeviceFailRunnable(this));
			}
		}
	}

	/**
	 * this.camera is dereferenced without a check, so the caller must ensure it is non-null. Any
	 * pending timer is cancelled and replaced, so only the latest timeout can fire.
	 */
	final void resetDevice() {
		if (this.camera.isSessionConnected() && this.camera.isChannelConnected(0)) {
			this.camera.setDayNight(0);
			this.loadingLayout.setVisibility(View.VISIBLE);
			this.progressText.setText(getText(R.string.txt_processing));
			if (this.timeoutTimer != null) {
				this.timeoutTimer.cancel();
			}
			this.timeoutTimer = new Timer();
			this.timeoutTimer.schedule(new TimeoutTask(getText(R.string.txt_reset_failed).toString()), (long) this.timeoutMillis);
		}
	}

	/**
	 * Wires the time, factory and format rows here. The remaining rows are wired in onCreate after
	 * this returns.
	 */
	private void initViews() {
		this.touchLayout = (ConstraintLayout) findViewById(R.id.touch_layout);
		this.pwdLayout = (ConstraintLayout) findViewById(R.id.layoutPwd);
		this.eventLayout = (ConstraintLayout) findViewById(R.id.layoutEvent);
		this.loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		this.progressText = (TextView) findViewById(R.id.progress_txt);
		this.removeButton = (Button) findViewById(R.id.layoutRemove);
		this.timeLayout = (ConstraintLayout) findViewById(R.id.layoutTime);
		this.timeLayout.setOnClickListener(this.timeClickListener);
		this.wifiLayout = (ConstraintLayout) findViewById(R.id.layoutWifi);
		this.factoryLayout = (ConstraintLayout) findViewById(R.id.layoutFactory);
		this.factoryLayout.setOnClickListener(new FactoryInfoClickListener(this));
		this.infoLayout = (ConstraintLayout) findViewById(R.id.layoutInfo);
		this.formatLayout = (ConstraintLayout) findViewById(R.id.layout_format);
		this.formatLayout.setOnClickListener(this.sdCardClickListener);
		this.timeText = (TextView) findViewById(R.id.txtTime);
		this.wifiInfoText = (TextView) findViewById(R.id.txtInfoWifi);
		this.debugModeSwitch = (Switch) findViewById(R.id.swDebugMode);
		// The switch starts from debugMode, which is false when the activity is created.
		this.debugModeSwitch.setChecked(this.debugMode);
		this.debugModeSwitch.setOnCheckedChangeListener(new EditDeviceCheckedListener(this));
		this.recordingModes = getResources().getStringArray(R.array.recording_mode_cam);
	}

	/**
	 * Its only effect is a time-zone request; the reply arrives through receiveIOCtrlData.
	 */
	private void stopCamera() {
		if (camera != null) {
			camera.requestTimeZone();
		}
	}

	/**
	 * Its only effect is a motion-detect request.
	 */
	final void startCamera() {
		if (camera != null) {
			camera.requestMotionDetect();
		}
	}

	/**
	 * debugMode is stored even without a camera. With a camera, debug on sends video quality 0 and
	 * off sends 1, then the overlay shows and the failure timeout is rearmed.
	 */
	void setDebugMode(boolean enabled) {
		this.debugMode = enabled;
		if (this.camera != null) {
			this.camera.setVideoQuality(!this.debugMode ? 1 : 0);
			this.loadingLayout.setVisibility(View.VISIBLE);
			this.progressText.setText(getText(R.string.txt_processing));
			if (this.timeoutTimer != null) {
				this.timeoutTimer.cancel();
			}
			this.timeoutTimer = new Timer();
			this.timeoutTimer.schedule(new TimeoutTask(getText(R.string.txt_indicator_setting_failed).toString()), (long) this.timeoutMillis);
		}
	}

	/**
	 * Covers only the password, event and info rows; every other row keeps its current state.
	 */
	private void setSettingViewEnabled(Boolean enabled) {
		Log.i("EditDeviceActivity", "setEnabledSettingView = " + enabled);
		if (enabled) {
			this.pwdLayout.setEnabled(true);
			this.eventLayout.setEnabled(true);
			this.infoLayout.setEnabled(true);
		} else {
			this.pwdLayout.setEnabled(false);
			this.eventLayout.setEnabled(false);
			this.infoLayout.setEnabled(false);
		}
	}

	/**
	 * Only state 2 has an effect; 0, 1 and any other value return at once. With needReconnect set,
	 * it posts a ReconnectTask and marks pwdChanged so that exiting reports code 5.
	 */
	private void scheduleReconnect(int state) {
		if (state != 0) {
			if (state == 1) {
				return;
			}
			if (state == 2) {
				if (this.needReconnect) {
					messageHandler.postDelayed(new ReconnectTask(this), 0L);
					pwdChanged = true;
					return;
				}
				return;
			}
			return;
		}
	}

	/**
	 * Same zero-terminator scan as copyUntilNull, but decodes the bytes with the platform default
	 * charset. For example, {0x68, 0x69, 0} gives "hi", while an array with no zero byte gives "".
	 */
	final String bytesToString(byte[] bArr) {
		int i = 0;
		while (i < bArr.length) {
			if (bArr[i] == (byte) 0) break;
			i++;
		}
		// without a terminator the result is empty
		if (i >= bArr.length) {
			i = 0;
		}
		return new String(bArr, 0, i);
	}

	public void retStartListen(Camera mCamera, int i, Boolean bool) {
	}

	public void debugIOCtrlData(Camera mCamera, int i, int i2, int i3, byte[] bArr) {
	}

	public void debugSessionInfo(Camera mCamera, int i) {
	}

	public void debugChannelInfo(Camera mCamera, int i, int i2) {
	}

	/**
	 * device must be non-null here. The same intent serves as the "deleteReceiver" broadcast
	 * carrying the device name and uid, and as the result with code 1.
	 */
	@Override
	public void onOk() {
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", device.name);
		bundle.putString("dev_uid", device.uid);
		Intent intent = new Intent("deleteReceiver");
		intent.putExtras(bundle);
		sendBroadcast(intent);
		setResult(1, intent);
		finish();
	}

	@Override
	public void cancel() {

	}
}
