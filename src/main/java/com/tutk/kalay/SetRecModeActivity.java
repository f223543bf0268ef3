/*
 * Shows the recording modes from recording_mode_cam as a list, with a check mark on the mode
 * passed in as the "mode" extra. onCreate finds the DeviceCamera in InitCamActivity.cameraList
 * that matches dev_uuid and dev_uid, registers as its IOTC listener and attaches
 * RecModeItemClickListener to the list. Replies from that camera are posted to handler as
 * messages. onDestroy clears waiting, removes any pending timeoutRunnable and unregisters the
 * listener.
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

public class SetRecModeActivity extends Activity implements IRegisterIOTCListener {
	DeviceCamera camera;
	RelativeLayout loadingLayout;
	private String[] items;
	int selected;

	/**
	 * Cleared in onDestroy so the wait state ends with the activity.
	 */
	boolean waiting = false;
	private ListView listView;
	int lastMode = -1;
	Runnable timeoutRunnable = new RecModeTimeoutTask(this);

	Handler handler = new RecModeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		TextView title = (TextView) this.findViewById(R.id.bar_text);
		title.setText(getText(R.string.txtRecordSetting));
		this.setContentView(R.layout.time_zone_settings);
		listView = (ListView) findViewById(R.id.lvTimeZone);
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		loadingLayout.setVisibility(View.GONE);

		String uuid = this.getIntent().getStringExtra("dev_uuid");
		String uid = this.getIntent().getStringExtra("dev_uid");
		// Index of the current mode; getIntExtra gives 0 when the extra is missing, which puts the
		// check on the first row.
		selected = this.getIntent().getIntExtra("mode", 0);
		items = getResources().getStringArray(R.array.recording_mode_cam);
		// uuid is matched against the camera's session id and uid against its uid, both ignoring
		// case; camera stays null if nothing matches. Unlike the sensitivity screen, no DeviceInfo
		// is looked up here.
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (uuid.equalsIgnoreCase(cam.getSessionId()) && uid.equalsIgnoreCase(cam.getUid())) {
				camera = cam;
				camera.registerIOTCListener(this);
				break;
			}
		}
		RecModeAdapter adapter = new RecModeAdapter(this);
		listView.setAdapter(adapter);
		// The item click listener gets the adapter as well as the activity.
		listView.setOnItemClickListener(new RecModeItemClickListener(this, adapter));
	}

	@Override
	protected void onDestroy() {
		this.waiting = false;
		cancelTimeout();
		if (this.camera != null) {
			DebugLog.debug("SetRecModeActivity", " ==== onDestroy ====");
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns false; other keys fall through to the
		// default.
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
		// Replies from any other camera are dropped; the reply type becomes msg.what, and the
		// channel and payload ride in the bundle.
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
	 * Removes timeoutRunnable from handler if it is queued; it does nothing when no timeout was
	 * posted.
	 */
	final void cancelTimeout() {
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
	}
	/**
	 * Builds one row per entry in items, all with the same id -1; only the row at index selected
	 * shows its check image.
	 */
	public class RecModeAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RecModeAdapter(Context context) {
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
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecModeViewHolder holder = null;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it.
			if (convertView == null) {
				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				convertView = inflater.inflate(R.layout.item_settings_wifi,null);
				holder = new RecModeViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
				holder.checkView = (ImageView) convertView.findViewById(R.id.imgRight);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				holder = (RecModeViewHolder) convertView.getTag();
			}

			// Bind data to the ViewHolder
			if (holder != null) {
				holder.nameView.setText(items[position]);
				// Because rows are reused, visibility is set on both branches; otherwise a
				// recycled row could keep a stale check mark.
				if (position == selected) {
					holder.checkView.setVisibility(View.VISIBLE);
				} else {
					holder.checkView.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
		public class RecModeViewHolder {
			public TextView nameView;
			public ImageView checkView;
		}
	}

}
