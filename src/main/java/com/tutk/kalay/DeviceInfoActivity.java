/*
 * Finds the shared camera whose session id and uid match the intent's dev_uuid and dev_uid,
 * registers for its IO-control replies and sends the device-info request. When reply 817 arrives,
 * it parses the reply on the callback thread and hands the model and vendor strings to
 * DeviceInfoUpdateRunnable on the UI thread. The listener is removed in onDestroy.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

/**
 * Model, firmware version and vendor of a camera, from its device-info reply (816/817).
 */
public class DeviceInfoActivity extends Activity implements IRegisterIOTCListener {
	TextView modelText;
	TextView versionText;
	TextView vendorText;
	String version = "";
	private DeviceCamera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		((TextView) findViewById(R.id.bar_text)).setText("Device info");
		setContentView(R.layout.device_info);
		modelText = (TextView) findViewById(R.id.tvModel);
		versionText = (TextView) findViewById(R.id.tvVersion);
		vendorText = (TextView) findViewById(R.id.tvVendor);

		// Both extras must be present, since a null uuid or uid throws on equalsIgnoreCase. If no
		// camera matches, camera stays null, no request is sent and the views keep their layout
		// text.
		String uuid = getIntent().getStringExtra("dev_uuid");
		String uid = getIntent().getStringExtra("dev_uid");
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (uuid.equalsIgnoreCase(cam.getSessionId()) && uid.equalsIgnoreCase(cam.getUid())) {
				camera = cam;
				// The listener is registered before the request, so the reply cannot arrive before
				// it is in place.
				camera.registerIOTCListener(this);
				camera.requestDeviceInfo();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	/**
	 * Model is bytes 0-15 and vendor bytes 16-31, each up to its first zero byte; the version is the
	 * int at byte 32, one byte per part from the highest: 0x01020304 reads 1.2.3.4.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
		// 36 bytes is the smallest reply that holds both 16-byte strings and the 4-byte version at
		// offset 32.
		if (this.camera != camera || type != 817 || data.length < 36) {
			return;
		}
		int v = Packet.byteArrayToInt_Little(data, 32);
		version = ((v >> 24) & 0xff) + "." + ((v >> 16) & 0xff) + "." + ((v >> 8) & 0xff) + "." + (v & 0xff);
		// The strings are parsed here, and only the view update is moved to the UI thread.
		runOnUiThread(new DeviceInfoUpdateRunnable(this, text(data, 0), text(data, 16)));
	}

	private static String text(byte[] data, int offset) {
		int end = offset;
		// Stops at a zero byte or after 16 bytes, so a field with no terminator yields all 16. For
		// example, 'A','B',0 gives a 2-character string, decoded with the platform default
		// charset.
		while (end < offset + 16 && data[end] != 0) {
			end++;
		}
		return new String(data, offset, end - offset);
	}
}
