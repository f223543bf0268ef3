/*
 * Lets the user pick a motion-detection sensitivity from a list. onCreate reads dev_uid, dev_uuid
 * and the current sens from the intent, finds the matching DeviceCamera and DeviceInfo in
 * InitCamActivity's shared lists, registers as the camera's IOTC listener and fills the list from
 * motion_detection_ignore. setSensitivity turns a row index into a level of 25, 50, 75 or 100,
 * posts a 20-second timeout on handler and calls camera.setMotionDetect. Replies from that camera
 * are posted to handler as messages, and onDestroy removes the timeout and unregisters.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

public class SensitivityActivity extends Activity implements
		IRegisterIOTCListener {
	DeviceCamera camera;
	RelativeLayout loadingLayout;
	private String[] items;
	int selected;
	/**
	 * Last row index given to setSensitivity; -1 until a row is chosen.
	 */
	int position = -1;
	private DeviceInfo deviceInfo;
	/**
	 * Row indexes 0 to 3. Because they are final with constant initializers, they can serve as
	 * case labels in setSensitivity.
	 */
	private final int sensLow = 0;
	private final int sensMid = 1;
	private final int sensHigh = 2;
	private final int sensMax = 3;
	/**
	 * Set true each time setSensitivity starts a request and cleared in onDestroy.
	 */
	boolean waiting = false;
	String devUuid = "";
	String devUid = "";

	private ListView listView;

	private Handler handler = new SensitivityResultHandler(this);

	private Runnable timeoutRunnable = new SensitivityTimeoutRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		TextView title = (TextView) this.findViewById(R.id.bar_text);
		title.setText(getText(R.string.txtSens));
		this.setContentView(R.layout.time_zone_settings);

		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		loadingLayout.setVisibility(View.GONE);

		Bundle data = this.getIntent().getExtras();
		devUid = data.getString("dev_uid");
		devUuid = data.getString("dev_uuid");
		// Bundle.getInt returns 0 when the sens extra is absent.
		selected = data.getInt("sens");
		DebugLog.info("SensitivityActivity", "devUID = "+devUid+" devUUID ="+devUuid+"mSelect = " +selected);
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (devUuid.equalsIgnoreCase(cam.getSessionId())
					&& devUid.equalsIgnoreCase(cam.getUid())) {
				camera = cam;
				camera.registerIOTCListener(this);
				DebugLog.info("SensitivityActivity", "mCamera.registerIOTCListener(this);");
				break;
			}
		}
		for (DeviceInfo e : InitCamActivity.deviceList) {
			if (devUuid.equalsIgnoreCase(e.name) && devUid.equalsIgnoreCase(e.uid)) {
				deviceInfo = e;
				break;
			}
		}

		items = getResources().getStringArray(R.array.motion_detection_ignore);
		listView = (ListView) findViewById(R.id.lvTimeZone);
		SensitivityAdapter adapter = new SensitivityAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SensitivityItemClickListener(this, adapter));
	}

	@Override
	protected void onDestroy() {
		this.waiting = false;
		cancelTimeout();
		if (this.camera != null) {
			DebugLog.debug("SensitivityActivity", " ==== onDestroy ====");
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	/**
	 * Back finishes the activity at once and returns false; every other key gets the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void debugChannelInfo(Camera arg0, int arg1, int arg2) {

	}

	@Override
	public void debugIOCtrlData(Camera arg0, int arg1, int arg2, int arg3,
			byte[] arg4) {
	}

	@Override
	public void debugSessionInfo(Camera arg0, int arg1) {

	}

	@Override
	public void receiveChannelInfo(Camera arg0, int arg1, int arg2) {

	}

	@Override
	public void receiveFrameData(Camera arg0, int arg1, int arg2, int arg3,
			boolean arg4) {

	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera arg0, int arg1,
			byte[] arg2, int arg3, int arg4, byte[] arg5, boolean arg6, int arg7) {

	}

	@Override
	public void receiveFrameInfo(Camera arg0, int arg1, long arg2, int arg3,
			int arg4, int arg5, int arg6) {

	}

	@Override
	public void receiveSessionInfo(Camera arg0, int arg1) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int messageType,
			byte[] data) {
		// Only replies from this activity's camera are forwarded: the type goes into msg.what, and
		// the channel and payload go into the bundle.
		if (this.camera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);

			Message msg = handler.obtainMessage();
			msg.what = messageType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void retStartChannel(Camera camera, int sessionID, int avChannel) {

	}

	@Override
	public void retStartListen(Camera camera, int sessionID, Boolean result) {
	}

	/**
	 * Loading is shown and the timeout is posted before any check, so even the early returns below
	 * leave the 20000 ms timeout pending. Removing it first keeps only one timeout queued per
	 * call.
	 */
	final void setSensitivity(int pos) {
		this.position = pos;
		loadingLayout.setVisibility(View.VISIBLE);
		waiting = true;
		cancelTimeout();
		handler.postDelayed(timeoutRunnable, 20000);

		int sens = -1;
		// Example: pos 2 maps to 75, while any pos outside 0 to 3 leaves sens at -1.
		switch (pos) {
		case sensLow:
			sens = 25;
			break;
		case sensMid:
			sens = 50;
			break;
		case sensHigh:
			sens = 75;
			break;
		case sensMax:
			sens = 100;
			break;
		}

		DebugLog.info("SensitivityActivity", "pos = " + pos +" sens = " + sens);

		// No request is sent for an unmapped row or for a level equal to selected, e.g. when
		// selected is 50 and pos is 1.
		if (sens < 0 || sens == selected) {
			return;
		}

		// With no matching camera or device record, the request is skipped, but the loading layout
		// stays shown.
		if (camera == null || deviceInfo == null) {
			return;
		}
		
		DebugLog.info("SensitivityActivity", "sendIOCtrl IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ");
		// Sends deviceInfo.videoHeight together with the chosen level.
		camera.setMotionDetect(deviceInfo.videoHeight, sens);
	}

	final void cancelTimeout() {
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
	}

	/**
	 * Builds one row per entry in items. The row whose index equals selected shows its arrow
	 * image, and every other row hides it.
	 */
	public class SensitivityAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SensitivityAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int pos) {
			return items[pos];
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports the same id, -1.
			return -1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SensitivityViewHolder holder = null;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it.
			if (convertView == null) {
				// Creates a ViewHolder and store references to the three children
				// views
				// we want to bind data to.
				convertView = inflater.inflate(R.layout.item_settings_wifi,  null);
				holder = new SensitivityViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.imgRight);
				holder.dividerView=(ImageView) convertView.findViewById(R.id.split);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				holder = (SensitivityViewHolder) convertView.getTag();
			}

			// Bind data to the ViewHolder
			if (holder != null) {
				holder.nameView.setText(items[position]);
				if (position == selected) {
					holder.arrowView.setVisibility(View.VISIBLE);
				} else {
					holder.arrowView.setVisibility(View.GONE);
				}
				// The last row's divider gets zero margins; other rows reapply the layout params
				// they already had.
				if(position==getCount()-1){
					android.widget.RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					holder.dividerView.setLayoutParams(params);
				}else{
					android.widget.RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
					holder.dividerView.setLayoutParams(params);
				}
			}

			return convertView;
		}

		public class SensitivityViewHolder {
			public TextView nameView;
			public ImageView arrowView;
			public ImageView dividerView;
		}
	}
}
