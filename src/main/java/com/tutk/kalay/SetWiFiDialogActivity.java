/*
 * Wi-Fi setup dialog for a device. onCreate opens a DeviceCamera session, asks it for nearby
 * access points and shows a loading layout. IOCTRL replies come back through receiveIOCtrlData and
 * are handed to WiFiHandler, which fills the shared wifiApList; updateWifiList then turns it into
 * SSID strings for the ListView and enables refresh again. The button path ends in cancel(), which
 * chooses mode and enctype and opens SetWiFiStatusActivity for request 0. A RESULT_OK from that
 * screen is passed up and this dialog closes. onDestroy removes the timeout task and closes the
 * session.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SetWiFiDialogActivity extends Activity implements IRegisterIOTCListener,
														   OkCancelDialog2.OkCancelCallback {
	
	/**
	 * Static, so every instance shares it and it outlives any one dialog; updateWifiList and the
	 * adapter index into it in the same order.
	 */
	public static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	/**
	 * Holds the decoded names, one per wifiApList entry at the same index; it stays null until
	 * updateWifiList first runs.
	 */
	String[] ssidNames = null;
	private ListView wifiListView;
	/**
	 * -1 means no scanned entry is chosen, and cancel() then uses fixed mode/enctype values; any
	 * other value must be a valid index into wifiApList.
	 */
	int selectedIndex = -1;
	
	//UI
	LinearLayout toolbarLayout;
	EditText    ssidEdit ;
	EditText    passwordEdit;
	Button connectButton;
	ImageButton   seePasswordButton;
	RelativeLayout loadingLayout;
	
	
	//参数
	String devUid;
	String devNickname;
	String viewAccount;
	String viewPassword; 
	int    devType;
	int    channel;
	
	//Wi-Fi 参数
	String ssid;
	String ssidPassword;
	
	//其他
	boolean scanFinished = false;
	/**
	 * Starts false, so onCreate masks the password and shows the bt_see_h icon.
	 */
	Boolean showPassword = false;
	Boolean passwordHidden = false;
	Boolean destroyed = false;
	WifiListAdapter adapter;
	DeviceCamera  camera;
	/**
	 * Created during construction, before the listener and timeout fields further down, so those
	 * tasks have a handler to post to.
	 */
	Handler handler = new WiFiHandler(SetWiFiDialogActivity.this);

	/**
	 *  连接设备
	 */
	@Override
	public void cancel() {
		// Hides the keyboard for both fields before the next screen opens.
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ssidEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		//连接Wi-Fi
		byte mode = 0;
		// Both start at 0, which covers the branches that have no camera.
		byte enctype = 0;
		// With a picked entry, its own mode and enctype are sent. For example, selectedIndex 2
		// reads wifiApList.get(2).
		if(selectedIndex > -1){
			AVIOCTRLDEFs.SWifiAp scannedWiFi = wifiApList.get(selectedIndex);
			if(camera != null){
				mode = scannedWiFi.mode;
				enctype = scannedWiFi.enctype;
			}else{
				mode = 0;
				enctype = 0;
			}
		}else{
			// No entry picked (SSID typed by hand): the fixed pair mode 1 and enctype 6 is sent
			// when a camera exists.
			if(camera != null){
				mode = 1;
				enctype = 6;
			}else{
				mode = 0;
				enctype = 0;
			}
		}
		LogUtils.I("SetWiFiStatusActivity", "mode = " + mode + ", enctype = " + enctype);
		// Passes the device login along with the chosen network, so the status screen can open its
		// own session.
		Intent intent = new Intent(SetWiFiDialogActivity.this, SetWiFiStatusActivity.class);
		intent.putExtra("dev_uid", devUid);
		intent.putExtra("dev_nickname", devNickname);
		intent.putExtra("view_acc", viewAccount);
		intent.putExtra("view_pwd", viewPassword);
		intent.putExtra("dev_type", devType);
		intent.putExtra("ssid", ssid);
		intent.putExtra("ssidPwd", ssidPassword);
		intent.putExtra("mode", mode);
		intent.putExtra("enctype", enctype); 
		// Request code 0 is the only case that onActivityResult handles.
		startActivityForResult(intent, 0 );
	}

	/**
	 *  Result 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			case 0:
				// Only a successful result with data closes this dialog; a cancel or failure
				// leaves it open so the user can try again.
				if ( resultCode == RESULT_OK && data != null ){
					Bundle extras = null;
					if ( data != null ){
						extras = data.getExtras();
					}
					// The status screen's extras are copied into a new intent, so the caller sees
					// the same keys.
					Intent intent = new Intent();
					if ( extras != null ){
						intent.putExtras(extras);
					}
					setResult(RESULT_OK, intent);
					this.finish();
				}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title bar is set before the content view, and bar_text is found in that bar.
		final ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.titlebar);
		((TextView)findViewById(R.id.bar_text)).setText(getText(R.string.txtWiFiSetting));
		
		
		setContentView(R.layout.wifi_setting_activity);
		
		ssidEdit = (EditText)findViewById(R.id.edtSSID);
    	passwordEdit = (EditText)findViewById(R.id.edtPW);
    	connectButton = (Button)findViewById(R.id.btn_WifiCon);
    	seePasswordButton = (ImageButton)findViewById(R.id.btnSeePW);
    	toolbarLayout = (LinearLayout)findViewById(R.id.btn_Wifitoolbar);
    	loadingLayout = (RelativeLayout)findViewById(R.id.layout_loading);
    	// Hidden at first and shown again only once the camera exists and the list request is on
    	// its way.
    	loadingLayout.setVisibility(View.GONE);
    	
		wifiListView = (ListView) findViewById(R.id.lvWiFi);
		
		// Picks the text transformation and the matching eye icon from the current showPassword
		// value.
		if(showPassword){
			//设置输入内容可见
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			seePasswordButton.setBackgroundResource(R.drawable.bt_see_n);
		}else{
			//设置输入内容不可见
			passwordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			seePasswordButton.setBackgroundResource(R.drawable.bt_see_h);
		}
    	
		seePasswordButton.setOnClickListener(seePasswordClickListener);
		toolbarLayout.setOnClickListener(toolbarClickListener);
		connectButton.setOnClickListener(connectClickListener);
		
		//接收传入的设备信息
        devUid = getIntent().getStringExtra("dev_uid");
        devNickname = getIntent().getStringExtra("dev_nickname");
        viewAccount = getIntent().getStringExtra("view_acc");
        viewPassword = getIntent().getStringExtra("view_pwd");
        devType = getIntent().getIntExtra("dev_type", 0);
        channel = getIntent().getIntExtra("camera_channel", 0);
        Log.i("SetWiFiActivity", " devUID = "+devUid+" dev_nickname = "+devNickname+" view_acc = "+viewAccount +" dev_type = " +devType);
		
        // The device login from the intent is used to build the session object.
        camera = new DeviceCamera(devNickname,devUid,viewAccount,viewPassword);
		if(camera != null){
			DebugLog.info("SetWiFiActivity", "==== mCamera.registerIOTCListener(this) =====");
			// Listener first, then connect, start channel 0 and request the list, so the reply to
			// requestWifiList can reach receiveIOCtrlData.
			camera.registerIOTCListener(this);
			camera.connect(devUid);
			camera.start(0, viewAccount, viewPassword);
			//显示加载界面
			loadingLayout.setVisibility(View.VISIBLE);
			camera.requestWifiList();
			DebugLog.info("SetWiFiActivity", "==== IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
			// Refresh stays disabled until updateWifiList re-enables it, which stops a second list
			// request while one is pending.
			toolbarLayout.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = false;
		// Removes only removableTimeoutTask from the handler; listTimeoutTask is not touched here.
		removeTimeoutCallback();
		if(camera != null){
			DebugLog.debug("SetWiFiActivity", " ==== onDestroy ====");
			// The listener is unregistered before the channel is stopped and the session
			// disconnected, so no callbacks reach a dialog that is being destroyed.
			camera.unregisterIOTCListener(this);
			camera.stop(0);
			camera.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onOk() {}

	@Override
	public void receiveChannelInfo(Camera camera,
			int nSessionChannelIndexNo, int nResultCode) {}

	@Override
	public void receiveSessionInfo(Camera camera, int nResultCode) {}
	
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
	public void debugIOCtrlData(Camera camera, int nResultIOCtrlType, int nResultIOCtrlData, int nResultISIOCtrlDataSize, byte[] ResultIOCtrlData) {}

	/**
	 *  接收功能命令回调，转交给handler处理
	 */
	@Override
	public void receiveIOCtrlData(Camera camera,
			int nResultChannelIndexNo, int nResultIOCtrlType, byte[] ResultIOCtrlData) {
		DebugLog.info("SetWiFiActivity", "==== IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
		// Drops callbacks from any other Camera instance, so only this dialog's session drives the
		// handler.
		if(this.camera == camera){
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", nResultChannelIndexNo);
			bundle.putByteArray("data", ResultIOCtrlData);
			Message msg = handler.obtainMessage();
			// The IOCTRL type becomes msg.what, and the handler picks its case by it; channel and
			// payload travel in the bundle.
			msg.what = nResultIOCtrlType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void retStartChannel(Camera camera, int nSessionChannelIndexNo,
			int nResultCode) {}

	@Override
	public void retStartListen(Camera camera, int nSessionChannelIndexNo,
			Boolean isSuccess) {}

	
	@Override
	public void debugChannelInfo(Camera camera, int channel, int command) {}

	@Override
	public void debugSessionInfo(Camera camera, int channel) {}

	
	/**
	 * Adapter over ssidNames; each row shows one decoded SSID, in list order.
	 */
	public class WifiListAdapter extends BaseAdapter {
		 
        private LayoutInflater inflater;
 
        public WifiListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
 
        @Override
        public int getCount() {
            // The count follows ssidNames, so the adapter must be set only after updateWifiList
            // has filled that array.
            return ssidNames.length;
        }
 
        @Override
        public Object getItem(int position) {
            return ssidNames[position];
        }
 
        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; positions map straight onto wifiApList.
            return -1;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiListViewHolder holder = null;
            // A recycled row keeps its holder in its tag, so findViewById runs only once for each
            // inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_wifi_list, null);
 
                holder = new WifiListViewHolder();
 
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.txtName);
                
                convertView.setTag(holder);
            } else {
                holder = (WifiListViewHolder) convertView
                        .getTag();
            }
            
            if (holder != null) {
                holder.nameView.setText(ssidNames[position]);
            }
 
            return convertView;
        }
 
        public class WifiListViewHolder {
        	public TextView nameView;
        }
    }
	
	

	/**
	 * A null check around removeCallbacks.
	 */
	final void removeTimeoutCallback() {
		if (removableTimeoutTask != null)
			handler.removeCallbacks(removableTimeoutTask);
	}

	/**
	 * These helpers get the activity at construction, so they exist before onCreate attaches them
	 * to views.
	 */
	Runnable listTimeoutTask = new SetWiFiFinishRunnable(SetWiFiDialogActivity.this);
	Runnable removableTimeoutTask = new WiFiTimeoutRunnable(SetWiFiDialogActivity.this);
	private View.OnClickListener connectClickListener = new WiFiConnectClickListener(SetWiFiDialogActivity.this);
	private View.OnClickListener seePasswordClickListener = new PasswordToggleListener(SetWiFiDialogActivity.this);
	private View.OnClickListener toolbarClickListener = new WifiRefreshClickListener2(SetWiFiDialogActivity.this);

	// 更新Wi-Fi列表
	final void updateWifiList() {
		// Rebuilds the array from scratch each time, e.g. 3 access points give ssidNames of length
		// 3, indexed like wifiApList.
		ssidNames = new String[ wifiApList.size() ];
		for (int i=0; i < wifiApList.size(); i++) {
			ssidNames[i] = decodeSsid(wifiApList.get(i).ssid);
		}
		adapter = new WifiListAdapter(this);
		wifiListView.setAdapter(adapter);
		wifiListView.setOnItemClickListener(new WifiItemClickListener2(SetWiFiDialogActivity.this));
		// A list has arrived, so refresh may be used again.
		toolbarLayout.setEnabled(true);
	}

	// SSID解码，截取到第一个0字节为止
	static String decodeSsid(byte[] ssid) {
		int len;
		// Scans for the first zero byte. For the bytes 'a','b',0,'x', len stops at 2.
		for (len = 0; len < ssid.length; len++) {
			if (ssid[len] == 0)
				break;
		}
		// Uses the default charset. With no zero byte, len equals ssid.length and the whole array
		// is decoded.
		String result = new String(ssid, 0, len);
		Log.i("SetWiFiActivity", "Wi-Fi名称：" + result );
		return result;
	}

}
