/*
 * Finds the matching DeviceInfo, which supplies the view account, password and fallback nickname,
 * and the shared DeviceCamera, then registers as its listener. Clicking the refresh view starts
 * the access-point request. Camera callbacks are forwarded as messages to DeviceWiFiInfoHandler,
 * with the IO-control type or session status as what, so list and state changes happen on the
 * handler's thread. Tapping a row copies that SSID into the input. cancel() starts
 * SetWiFiStatusActivity with the chosen AP's mode and encryption type, and onActivityResult
 * handles its reply. onDestroy removes the timeout task and unregisters the listener.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi settings of a camera that is already added: lists the access points the shared camera
 * reports (832/833), takes an SSID and password and hands them to SetWiFiStatusActivity, whose
 * OK result is passed back to the caller.
 */
public class DeviceWiFiInfoActivity extends Activity implements IRegisterIOTCListener,
		OkCancelDialog2.OkCancelCallback, AdapterView.OnItemClickListener {

	/**
	 * Static, so the list outlives this screen and is shared by every instance. selectedIndex
	 * indexes into it, so an index taken before the list is replaced can point at a different or
	 * missing AP.
	 */
	public static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	/**
	 * Holds the decoded SSIDs in the same order as wifiApList, so a row position is also an index
	 * into that list.
	 */
	String[] ssidNames = new String[0];
	String ssid;
	String ssidPwd;
	String uid;
	String viewAccount;
	String viewPassword;
	String nickname;
	int deviceType;
	/**
	 * -1 means no row was picked, and cancel() then uses fixed values instead of an AP's mode and
	 * enctype.
	 */
	int selectedIndex = -1;
	EditText ssidInput;
	EditText passwordInput;
	View seePasswordButton;
	View toolbarLayout;
	RelativeLayout loadingLayout;
	private ListView wifiListView;
	DeviceCamera camera;
	DeviceInfo deviceInfo;
	BaseAdapter adapter;
	/**
	 * Set when SetWiFiStatusActivity is started and cleared in onResume, so row taps are ignored
	 * while the next screen opens.
	 */
	boolean ignoreSelection = false;
	boolean connecting = false;
	boolean scanning = false;
	boolean destroyed = false;
	boolean passwordVisible = false;
	Handler handler = new DeviceWiFiInfoHandler(this);
	Runnable timeoutTask = new TimeoutRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txt_wifi_info));
		setContentView(R.layout.wifi_setting_activity);

		ssidInput = (EditText) findViewById(R.id.edtSSID);
		passwordInput = (EditText) findViewById(R.id.edtPW);
		seePasswordButton = findViewById(R.id.btnSeePW);
		toolbarLayout = findViewById(R.id.btn_Wifitoolbar);
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		wifiListView = (ListView) findViewById(R.id.lvWiFi);
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		seePasswordButton.setBackgroundResource(R.drawable.bt_see_h);
		seePasswordButton.setOnClickListener(new WifiPasswordToggleListener(this));
		toolbarLayout.setOnClickListener(new WifiRefreshClickListener(this));
		findViewById(R.id.btn_WifiCon).setOnClickListener(new ConnectClickListener(this));
		adapter = new ArrayAdapter<String>(this, R.layout.item_wifi_list, R.id.txtName, new ArrayList<String>());
		wifiListView.setAdapter(adapter);
		wifiListView.setOnItemClickListener(this);

		Intent intent = getIntent();
		String uuid = intent.getStringExtra("dev_uuid");
		uid = intent.getStringExtra("dev_uid");
		nickname = intent.getStringExtra("dev_nickname");
		deviceType = intent.getIntExtra("dev_type", 0);
		// The device is matched by its name field against dev_uuid, and viewAccount comes from its
		// macAddress field. With no match, viewAccount and viewPassword stay null, and a null
		// nickname extra stays null.
		for (DeviceInfo dev : InitCamActivity.deviceList) {
			if (uuid.equalsIgnoreCase(dev.name) && uid.equalsIgnoreCase(dev.uid)) {
				deviceInfo = dev;
				viewAccount = dev.macAddress;
				viewPassword = dev.password;
				if (nickname == null) {
					nickname = dev.model;
				}
				break;
			}
		}
		// camera stays null if nothing matches: no listener is registered and the callbacks never
		// forward anything.
		for (DeviceCamera cam : InitCamActivity.cameraList) {
			if (uuid.equalsIgnoreCase(cam.getSessionId()) && uid.equalsIgnoreCase(cam.getUid())) {
				camera = cam;
				camera.registerIOTCListener(this);
				break;
			}
		}
		// The first list request goes out as the refresh button sends it, with its loading view
		// and 20 s timeout.
		toolbarLayout.performClick();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending timeout first, so it cannot run against a destroyed screen.
		cancelTimeout();
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ignoreSelection = false;
	}

	/**
	 * 101 is SetWiFiStatusActivity: on OK its extras (add_status, db_id, ssid, ssidpw) go back to
	 * the caller and this screen closes; anything else shows the failure dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			if (resultCode == RESULT_OK && data != null) {
				Intent result = new Intent();
				Bundle extras = data.getExtras();
				if (extras != null) {
					result.putExtras(extras);
				}
				setResult(RESULT_OK, result);
				// Finishing is posted to the handler, so it runs after this callback has returned.
				handler.post(new FinishRunnable(this));
			} else {
				handler.post(new EditFailRunnable(this));
			}
		}
	}

	final void cancelTimeout() {
		handler.removeCallbacks(timeoutTask);
	}

	final void updateWifiList() {
		// Rebuilt from the whole list each time, and the adapter is cleared before the add, so a
		// repeated reply does not append duplicate rows.
		ssidNames = new String[wifiApList.size()];
		for (int i = 0; i < wifiApList.size(); i++) {
			ssidNames[i] = SetWiFiDialogActivity.decodeSsid(wifiApList.get(i).ssid);
		}
		ArrayAdapter<String> names = (ArrayAdapter<String>) adapter;
		names.clear();
		names.addAll(ssidNames);
		// Leaves the refresh view enabled, so another scan can be requested.
		toolbarLayout.setEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ignoreSelection) {
			return;
		}
		selectedIndex = position;
		// position comes from the adapter filled with ssidNames, so it is in range for both
		// ssidNames and wifiApList only while both come from the same updateWifiList call.
		ssidInput.setText(ssidNames[position]);
	}

	/**
	 * OkCancelDialog2's "No" button: the user goes on without a password, so the connect step runs
	 * with an empty one.
	 */
	@Override
	public void cancel() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ssidInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
		// Mode and enctype stay 0 only when no row was picked and no camera was found. With a
		// typed SSID and a known camera, they become mode 1 and enctype 6.
		byte mode = 0;
		byte enctype = 0;
		if (selectedIndex > -1) {
			mode = wifiApList.get(selectedIndex).mode;
			enctype = wifiApList.get(selectedIndex).enctype;
		} else if (camera != null) {
			mode = 1;
			enctype = 6;
		}
		ignoreSelection = true;
		Intent intent = new Intent(this, SetWiFiStatusActivity.class);
		intent.putExtra("dev_uid", uid);
		intent.putExtra("dev_nickname", nickname);
		intent.putExtra("view_acc", viewAccount);
		intent.putExtra("view_pwd", viewPassword);
		intent.putExtra("dev_type", deviceType);
		// ssid and ssidPwd are passed as the fields hold them; this method does not read the input
		// views.
		intent.putExtra("ssid", ssid);
		intent.putExtra("ssidPwd", ssidPwd);
		intent.putExtra("mode", mode);
		intent.putExtra("enctype", enctype);
		// Request code 101 is the one onActivityResult checks.
		startActivityForResult(intent, 101);
	}

	@Override
	public void onOk() {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
		// Identity check, so replies from any other camera this listener is registered on are
		// dropped.
		if (this.camera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			// Moves the channel and payload off the camera's callback thread into a message for
			// the handler.
			Message msg = handler.obtainMessage();
			msg.what = type;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera camera, int status) {
		if (this.camera == camera) {
			Message msg = handler.obtainMessage();
			// Session statuses share the what field with IO-control types, so the handler can tell
			// them apart only by value.
			msg.what = status;
			handler.sendMessage(msg);
		}
	}
}
