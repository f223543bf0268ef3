/*
 * Shows how full a camera's SD card is and formats it. onCreate picks the camera from
 * InitCamActivity.cameraList whose session id and uid match the intent extras, registers as its
 * IOTC listener and asks it for device info. Replies come in through receiveIOCtrlData: size
 * replies are passed to the UI thread, and format results go to formatHandler. A format runs
 * confirmFormat, then onOk, which arms a 30-second timeout on formatHandler. stopTimeout cancels
 * that timeout, and onDestroy calls it before unregistering.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

/**
 * SD card of a camera: total and free size from the device-info reply (816/817), and formatting
 * (896/897) after a confirmation, only while a card is inserted.
 */
public class SDCardInfoActivity extends Activity implements IRegisterIOTCListener, OkCancelDialog.Callback {
	static final String TAG = "SDCardInfoActivity";
	View progressLayout;
	ProgressBar progressBar;
	ImageView resultIcon;
	TextView resultText;
	TextView totalSizeView;
	TextView freeSizeView;
	/**
	 * Starts false, so confirmFormat opens no dialog until a size reply has set it.
	 */
	boolean cardInserted = false;
	DeviceCamera camera;
	/**
	 * Receives the 897 format results and also runs the format timeout, so one removeCallbacks on
	 * it cancels that timeout.
	 */
	Handler formatHandler = new SDCardFormatHandler(this);
	private Runnable timeoutRunnable = new SDCardTimeoutRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		((TextView) findViewById(R.id.bar_text)).setText("SD card");
		setContentView(R.layout.sdcard_info);
		totalSizeView = (TextView) findViewById(R.id.tvTotalSize);
		freeSizeView = (TextView) findViewById(R.id.tvFreeSize);
		progressLayout = findViewById(R.id.layout_progress);
		progressBar = (ProgressBar) findViewById(R.id.pbFormat);
		resultIcon = (ImageView) findViewById(R.id.ivResult);
		resultText = (TextView) findViewById(R.id.tvResult);
		findViewById(R.id.btnFormat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmFormat();
			}
		});

		String uuid = getIntent().getStringExtra("dev_uuid");
		String uid = getIntent().getStringExtra("dev_uid");
		// When no camera matches both ids, camera stays null and refreshSdCardInfo takes the
		// unavailable path.
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (uuid.equalsIgnoreCase(cam.getSessionId()) && uid.equalsIgnoreCase(cam.getUid())) {
				camera = cam;
				camera.registerIOTCListener(this);
				break;
			}
		}
		refreshSdCardInfo();
	}

	@Override
	protected void onDestroy() {
		stopTimeout();
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	final void refreshSdCardInfo() {
		// Device info is asked for only when both the session and channel 0 are connected;
		// otherwise the unavailable state is posted to the UI thread.
		if (camera != null && camera.isSessionConnected() && camera.isChannelConnected(0)) {
			camera.requestDeviceInfo();
		} else {
			runOnUiThread(new SDCardUnavailableRunnable(this));
		}
	}

	final void refreshSdCardViews() {
		totalSizeView.setVisibility(View.VISIBLE);
		freeSizeView.setVisibility(View.VISIBLE);
	}

	final void stopTimeout() {
		// Removes only the pending timeout task; messages already queued on formatHandler still
		// arrive.
		formatHandler.removeCallbacks(timeoutRunnable);
	}

	private void confirmFormat() {
		if (!cardInserted) {
			return;
		}
		// The OK button leads to onOk and the Cancel button to cancel, through the Callback set on
		// the next line.
		OkCancelDialog dialog = new OkCancelDialog(this, "Format SD card?", getText(R.string.ok).toString(), getText(R.string.Cancel).toString());
		dialog.setCallback(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onOk() {
		// Shows the spinner and hides any earlier result icon and text, so a second format starts
		// from a clean view.
		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		resultIcon.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		camera.formatExtStorage();
		// Removing before posting keeps at most one timeout pending, even after repeated formats.
		stopTimeout();
		formatHandler.postDelayed(timeoutRunnable, 30000L);
	}

	@Override
	public void cancel() {
	}

	/**
	 * 817 carries the total size in MB at byte 40 and the free size at byte 44; 897 is the format
	 * result and goes to formatHandler.
	 */
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
		// Compares references, so replies from other cameras that share this listener are ignored.
		if (this.camera != camera) {
			return;
		}
		// Requiring 48 bytes lets both 4-byte reads at offsets 40 and 44 stay in bounds. For
		// example, bytes 40 to 43 of 00 10 00 00 read little-endian as 4096.
		if (type == 817 && data.length >= 48) {
			// The sizes are read on the calling thread and applied on the UI thread, because views
			// may only change there.
			runOnUiThread(new SDCardUpdateRunnable(this, Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44)));
		} else if (type == 897) {
			// The raw payload travels in the bundle under "data", with what set to 897.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = formatHandler.obtainMessage();
			msg.what = type;
			msg.setData(bundle);
			formatHandler.sendMessage(msg);
		}
	}
}
