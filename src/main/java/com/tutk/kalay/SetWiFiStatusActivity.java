/*
 * Sends the chosen Wi-Fi settings to a device and tracks the outcome. onCreate opens a
 * DeviceCamera session if needed and sends setWifi with the bytes from the intent. It then starts
 * a 700 ms fixed-rate ProgressTimerTask and posts a 70 second timeout runnable. IOCTRL replies and
 * session result codes are both turned into Messages for SetWiFiStatusHandler. onDestroy removes
 * the timeout, stops the timer and ends the session.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.util.Timer;

public class SetWiFiStatusActivity extends Activity implements IRegisterIOTCListener {

	DeviceCamera camera;
	final String tag = SetWiFiStatusActivity.class.getSimpleName();
	
	//设备所需参数
	String devUid;
	String devNickname;
	String viewAccount;
	String viewPassword;
	int devType;
	
	//用户所需参数
	String ssid;
	String ssidPassword;

	TextView progressView;
	private byte wifiMode;
	private byte wifiEncType;
	
	boolean waitingForResult = true;
	/**
	 * Created with the activity; the handler thread it starts runs until cancelPolling stops it.
	 */
	private Timer pollTimer = new Timer();
	/**
	 * The handler delegates its messages to SetWiFiStatusHandler, which receives both IOCTRL types
	 * and session result codes as msg.what.
	 */
	Handler handler = new Handler(new SetWiFiStatusHandler(this));
	int resultCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		((TextView)findViewById(R.id.bar_text)).setText(getText(R.string.txt_wifi_info));
		setContentView(R.layout.activity_set_wifi_status);

		progressView = (TextView) findViewById(R.id.tv_progress);
		
		//接收从Activity传过来的用户信息
		Intent intent = this.getIntent();
		devUid = intent.getStringExtra("dev_uid");
		devNickname = intent.getStringExtra("dev_nickname");
		viewAccount = intent.getStringExtra("view_acc");
		viewPassword = intent.getStringExtra("view_pwd");
		devType = intent.getIntExtra("dev_type", 0);
		ssid = intent.getStringExtra("ssid");
		ssidPassword = intent.getStringExtra("ssidPwd");
		// Mode and enctype come in as byte extras; a missing key gives 0.
		wifiMode = intent.getByteExtra("mode", (byte)0);
		wifiEncType = intent.getByteExtra("enctype", (byte)0);
		
		Log.i(tag, " devUID = "+devUid+" dev_nickname = "+devNickname+" view_acc = "+viewAccount +" dev_type = " +devType);
				
		// The session object is built from the device login forwarded by the dialog screen.
		camera = new DeviceCamera(devNickname,devUid,viewAccount,viewPassword);
		if(camera != null){
			camera.registerIOTCListener(this);
			//连线
			if(!camera.isSessionConnected()){
				camera.connect(devUid);
				camera.start(0, viewAccount, viewPassword);
				LogUtils.E(tag, "连线");
			}
			
			//发送要设置的Wi-Fi信息
			LogUtils.I(tag, "发送设置Wi-Fi command，ssid = " + ssid.getBytes() + ", pwd = " + ssidPassword.getBytes()
					+ ", mode = " + wifiMode + ", enctype = " + wifiEncType);
			// SSID and password are sent as bytes in the default charset, in the same call as the
			// mode and enctype.
			camera.setWifi(ssid.getBytes(), ssidPassword.getBytes(), wifiMode, wifiEncType);
			//启动定时任务
			startPolling();
			//超时设置
			handler.postDelayed(timeoutTask,70000);
			//开始计时
    		long l = System.currentTimeMillis(); 
    		LogUtils.E(tag,"开始计时, time = " + l);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timeout and polling are stopped before the session closes, so neither can act on a
		// session that is going away.
		cancelTimeout();
		cancelPolling();
		if (camera != null) {
			camera.disconnect();
			camera.unregisterIOTCListener(this);
		}
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int nSessionChannelIndexNo,
			int nResultCode) {
		LogUtils.I(tag, "[receiveChannelInfo]-resultCode = " + nResultCode);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int nResultChannelIndexNo,
			int nResultIOCtrlType, byte[] ResultIOCtrlData) {
		LogUtils.I(tag, "接收command = " + nResultIOCtrlType);
		// Only this screen's own session is forwarded; the channel and the payload go in the
		// bundle.
		if(this.camera == camera){
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", nResultChannelIndexNo);
			bundle.putByteArray("data", ResultIOCtrlData);
			Message msg = handler.obtainMessage();
			msg.what = nResultIOCtrlType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int nResultCode) {
		// The session result code itself becomes msg.what, with an empty bundle, so the handler
		// must tell these codes apart from IOCTRL types.
		if(this.camera == camera){
			Bundle bundle = new Bundle();
			Message msg = handler.obtainMessage();
			msg.what = nResultCode;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	final void cancelPolling() {
		// A cancelled java.util.Timer can never schedule again, so polling can't be restarted on
		// this instance.
		if (pollTimer != null)
			pollTimer.cancel();
	}

	private void startPolling() {
		ProgressTimerTask progressTimerTask = new ProgressTimerTask(SetWiFiStatusActivity.this);
		// Starts at once and then runs every 700 ms; within the 70 s timeout that is about 100
		// runs.
		pollTimer.scheduleAtFixedRate(progressTimerTask, 0, 700);
	}

	final void cancelTimeout() {
		if (timeoutTask != null)
			handler.removeCallbacks(timeoutTask);
	}

	/**
	 * Posted 70000 ms after setWifi is sent and removed again by cancelTimeout.
	 */
	private Runnable timeoutTask = new SetWiFiTimeoutPoster(SetWiFiStatusActivity.this);

	@Override
	public void receiveFrameInfo(Camera camera, int nSessionChannelIndexNo,
			long nTimeStamp, int nGopIndex, int nIsIframe, int nFrameRate,
			int nFrameIndex) {}

	@Override
	public void receiveFrameData(Camera camera, int nSessionChannelIndexNo,
			int nFrameSize, int nIsIframe, boolean isKeyFrame) {}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int nSessionChannelIndexNo,
			byte[] buf, int length, int nVideoWidth, byte[] nVideoHeight, boolean
			isComplete, int nReserve1) {}

	@Override
	public void retStartChannel(Camera camera, int nSessionChannelIndexNo,
			int nResultCode) {}

	@Override
	public void retStartListen(Camera camera, int nSessionChannelIndexNo,
			Boolean isSuccess) {}

	@Override
	public void debugChannelInfo(Camera camera, int channel, int command) {}

	@Override
	public void debugIOCtrlData(Camera camera, int channel, int command,
			int size, byte[] data) {}

	@Override
	public void debugSessionInfo(Camera camera, int nResultCode) {}

}
