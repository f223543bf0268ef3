/*
 * Shows the saved cameras as a scrollable list of 16:9 tiles and manages each camera's connection,
 * opening live view, removal and pairing. The inherited cameras and devices lists are read
 * together by index, and every tile is built by createDeviceView, which also starts that camera's
 * connection. Results from the add-device and live-view screens come back through
 * onActivityResult, which appends or removes tiles and keeps the database, the push registration
 * and itemViewMap in step. Delayed work runs on uiHandler: long-press removal, the 20-second
 * pairing timeout and 2-second reconnects. quitApp tears down every camera listener, the network
 * service and the broadcast receiver.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvirex.KpnsPushHelper;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.device.BitmapCallback;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.service.NetworkChangeService;
import com.tutk.kalay.util.LanguageHelper;
import com.tutk.kalay.view.OptionDialog;
import com.tutk.kalay.view.WaitDialog;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Registers itself as the IOTC listener on every listed camera and is the target for toolbar
 * clicks, pull-to-refresh and OkDialog results; helper classes such as MultiViewListener and
 * CameraReconnectTask are given this instance so they can call back into its package-private
 * methods.
 */
public class NewMultiViewActivity extends InitCamActivity
		implements IRegisterIOTCListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		OkDialog.OkDialogCallback, CameraListener {

	public static boolean isLiveStarted = false;
	/**
	 * Set true by handleEventIntent just before it launches live view, and reset to false by
	 * openLiveView.
	 */
	public static boolean isOpeningLiveView = false;
	private static final String TAG = "NewMultiViewActivity";
	private int screenWidth;
	private int screenHeight;
	/**
	 * Only element 0 is read, by removeDevice, which passes it to stopShow before the camera is
	 * stopped.
	 */
	public int[] stopChannels = new int[4];
	Dialog waitDialog;
	String pendingUid;
	private ScrollView scrollView;
	private LayoutInflater inflater;
	private LinearLayout camListLayout;
	/**
	 * Set true when an add-device result arrives, and cleared in onPause; while it is true,
	 * onResume skips the stored sleep-status lookup for low-power cameras.
	 */
	private boolean resumeChecked;
	/**
	 * Starts at -1 in onCreate; when live view (request code 1) returns and this is anything other
	 * than -1, the activity finishes.
	 */
	private int pendingDeviceIndex;
	private ImageButton barButton = null;
	private ImageButton liveButton = null;
	private ImageButton plusButton = null;
	// menu
	DrawerLayout drawerLayout;
	boolean drawerOpen;
	private LinearLayout aboutButtonLayout;
	private LinearLayout exitButtonLayout;
	private LinearLayout descButtonLayout;
	private IntentFilter receiverFilter;
	/**
	 * Maps device.name, the same value matched against a camera's session id elsewhere, to that
	 * device's tile, so removeDevice can find the view to drop.
	 */
	private HashMap<String, View> itemViewMap;
	AddDeviceDialog addChoiceDialog;
	SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新布局
	private LinearLayout broadcastButtonLayout;
	private LinearLayout nonBroadcastButtonLayout;
	private Button cancelButton;
	/**
	 * The four msg codes are what-values sent to uiHandler and handled by
	 * MultiViewMessageCallback; requestRefresh sends msgRefresh, connectTempDevice sends
	 * msgConnecting, and saveTempDevice sends msgDeviceAdded.
	 */
	private final int msgDeviceAdded = 101;
	private final int msgConnecting = 102;
	private final int msgConnectTimeout = 103;
	private final int msgRefresh = 100;
	private boolean isLoadingDone = false;

	private int[] cameraSlots = new int[16];
	/**
	 * A result carrying this request code makes onActivityResult start a new instance of this
	 * activity.
	 */
	public final int requestAddDevice = 262;
	private boolean isSnapshotting = false;
	private boolean isRecording = false;
	RelativeLayout loadingLayout;
	TextView progressText;
	private RelativeLayout noDeviceLayout;
	private boolean isDeleting = false;
	private boolean wakeUpEnabled = false;
	private SharedPreferences switchPrefs;
	/**
	 * Gates onPasswordSetResult, which ignores replies unless this is true and clears it after
	 * handling one.
	 */
	boolean waitingPasswordResult = false;
	boolean isTouchHandled = false;
	boolean isLongPressing = false;
	private ImageButton emptyButton;
	private Button moreEventButton;
	private ImageButton morePhotoButton;
	private Bitmap qrBitmap;
	/**
	 * Captured on ACTION_DOWN so the delayed long-press task knows which camera was pressed.
	 */
	String touchedUid = "";
	String touchedUuid = "";
	private Intent networkServiceIntent;
	String originalPassword = "";
	String pendingPassword = "";
	String pendingNickname = "";
	boolean isChangingPassword = false;
	/**
	 * Static so that other screens can read it; it is assigned in initViews.
	 */
	public static boolean isCodecUnavailable;
	private SharedPreferences codecPrefs;
	public static String privacyPrefKey = "sp_privacy";
	public static String versionCodePrefKey = "sp_version_code";
	/**
	 * showPrivacyDialog loads these from preferences and compares savedVersionCode against
	 * currentVersionCode to decide whether to prompt again.
	 */
	private static boolean privacyAccepted;
	private static long savedVersionCode;
	static long currentVersionCode;
	/**
	 * Checked by initPermissions; any missing entry causes the whole array to be requested again
	 * under permissionRequestCode.
	 */
	String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, };
	List<String> missingPermissions = new ArrayList<String>();
	private boolean isRequestingPermission = false;
	private final int permissionRequestCode = 100;
	private final String deleteDevicePrefKey = "sp_delete_device";
	private ArrayList<String> recentUids = new ArrayList<String>();
	private PushActionReceiver pushReceiver;
	/**
	 * Registered in onResume for three actions, then unregistered and nulled in quitApp so that a
	 * second quit skips it.
	 */
	private BroadcastReceiver pushEventReceiver = new DeviceActionReceiver(this);
	/**
	 * Removed from uiHandler by cancelDeleteTask, which runs in onDestroy and after a password-set
	 * reply.
	 */
	Runnable deleteRunnable = new TimeoutDialogTask(this);

	/**
	 * 长按定时器
	 */
	private Runnable longPressRunnable = new RemoveCameraTask(this);

	/**
	 * Registered on each listed camera by connectCamera and removed from every camera in quitApp.
	 */
	private InterfaceCtrl.SimpleIRegisterIOTCListener cameraListener = new MultiViewListener(this);

	private List<Class> activityClasses = new ArrayList<Class>();
	/**
	 * The default view account and password below are used both to connect a newly paired camera
	 * and to save it to the database.
	 */
	String defaultUser = "HomeCam";
	boolean isConnecting = false;
	private String defaultViewAccount = "admin";
	String defaultViewPassword = "YOUR_DEVICE_PASSWORD";
	/**
	 * tempUid must be set before connectTempDevice runs; that method builds tempCamera from it and
	 * saveTempDevice stores it.
	 */
	DeviceCamera tempCamera = null;
	String tempUid = null;

	/**
	 * 连接超时定时器
	 */
	private Runnable connectTimeoutTask = new AddDeviceFailRunnable(this);

	/**
	 * 一次性监听接口对象，主要用在配对连接
	 */
	InterfaceCtrl.SimpleIRegisterIOTCListener tempCameraListener = new MultiViewCameraListener(this);

	/**
	 * Built when the activity is constructed, so its messages and posted runnables run on the main
	 * thread and may touch views.
	 */
	Handler uiHandler = new Handler(new MultiViewMessageCallback(this));

	@Override
	public void receiveSessionInfo(Camera camera, int sessionChannel) {
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, int avChannel, int avFrameSeries, boolean frameFlag) {
	}

	/**
	 * Runs after a snapshot finishes: it re-attaches this activity as each camera's listener and
	 * repaints every tile in state 0 without a bitmap.
	 */
	@Override
	public void OnSnapshotComplete() {
		DebugLog.info(TAG, "==== OnSnapshotComplete ======= ");
		Iterator<DeviceCamera> it = cameras.iterator();
		while (it.hasNext()) {
			DeviceCamera camera = (DeviceCamera)it.next();
			camera.SetCameraListener(this);	
			camera.bitmapCallback.onBitmapReady(0, null);
		}
	}

	/**
	 * Dispatches on request and result codes. 262 relaunches this screen; 0 with OK adds the new
	 * device's tile; 1 finishes when pendingDeviceIndex is set; 7 with result 8 quits; 10 with OK
	 * may remove a device; 3 with OK, 4 and 9 do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.E(TAG, "[onActivityResult]-requestCode = " + requestCode + ", resultCode = " + resultCode);
		if (requestCode == requestAddDevice) {
			Intent intent = new Intent(this, NewMultiViewActivity.class);
			startActivity(intent);
		} else {
			// Trace for an add result: requestCode 0 with RESULT_OK passes this test because 0 !=
			// 3, fails the next test (requestCode != 0), and so reaches the add branch at the
			// bottom.
			if (requestCode != 3 || resultCode != RESULT_OK) {
				if (requestCode != 0) {
					if (requestCode == 1) {
						if (pendingDeviceIndex != -1) {
							finish();
							return;
						}
					} else if (requestCode != 4) {
						if (requestCode == 2) {
							if (resultCode == 5) {
								Bundle extras = data.getExtras();
								// Finds the DeviceInfo whose name and uid match the returned
								// dev_uuid and dev_uid ignoring case, and then the camera whose
								// session id and uid match.
								if (Boolean.valueOf(extras.getBoolean("PWDChange")).booleanValue()) {
									String uuid = extras.getString("dev_uuid");
									String uid = extras.getString("dev_uid");
									Iterator<DeviceInfo> deviceIterator = devices.iterator();
									DeviceInfo foundDevice = null;
									while (deviceIterator.hasNext()) {
										DeviceInfo deviceInfo = (DeviceInfo) deviceIterator.next();
										if ((uuid.equalsIgnoreCase(deviceInfo.name))
												&& (uid.equalsIgnoreCase(deviceInfo.uid))) {
											foundDevice = deviceInfo;
											break;
										}
									}
									Iterator<DeviceCamera> cameraIterator = cameras.iterator();
									DeviceCamera foundCamera = null;
									while (cameraIterator.hasNext()) {
										DeviceCamera deviceCamera = (DeviceCamera) cameraIterator.next();
										if ((uuid.equalsIgnoreCase(deviceCamera.getSessionId()))
												&& (uid.equalsIgnoreCase(deviceCamera.getUid()))) {
											foundCamera = deviceCamera;
											break;
										}
									}
									if ((foundDevice != null) && (foundCamera != null))
										;
								}
							}
						} else if (requestCode == 7) {
							// Result 8 from request 7 shuts down every camera and closes the
							// screen through quitApp.
							if (resultCode == 8)
								quitApp();
						} else if (requestCode != 9) {
							// Request 10 is the live-view launch from handleEventIntent; when live
							// view returns OK with add_status false and both ids present, the
							// matching device is removed without a toast.
							if (requestCode == 10) {
								if ((resultCode == RESULT_OK) && (data != null)) {
									Bundle extras = data.getExtras();
									if (extras != null) {
										boolean addStatus = extras.getBoolean("add_status");
										String uid = extras.getString("uid");
										String uuid = extras.getString("uuid");
										LogUtils.E(TAG, "[onActivityResult]-add_status = " + addStatus + ", uid = " + uid + ", uuid = " + uuid);
										// Nothing is removed when add_status is true or when
										// either id is missing or empty.
										if (addStatus || TextUtils.isEmpty(uid) || TextUtils.isEmpty(uuid))
											return;
										Iterator<DeviceInfo> deviceIterator = devices.iterator();
										DeviceInfo foundDevice = null;
										while (true) {
											DeviceInfo deviceInfo;
											if (!deviceIterator.hasNext()) {
												break;
											}
											deviceInfo = (DeviceInfo) deviceIterator.next();
											if ((uuid.equalsIgnoreCase(deviceInfo.name))
													&& (uid.equalsIgnoreCase(deviceInfo.uid))) {
												foundDevice = deviceInfo;
												break;
											}
										}
										Iterator<DeviceCamera> cameraIterator = cameras.iterator();
										DeviceCamera foundCamera = null;
										while (true) {
											DeviceCamera deviceCamera;
											if (!cameraIterator.hasNext()) {
												break;
											}
											deviceCamera = (DeviceCamera) cameraIterator.next();
											if ((uuid.equalsIgnoreCase(deviceCamera.getSessionId()))
													&& (uid.equalsIgnoreCase(deviceCamera.getUid()))) {
												foundCamera = deviceCamera;
												break;
											}
										}
										LogUtils.E(TAG,
												"[onActivityResult]-mCamera = " + foundCamera + ", device = " + foundDevice);
										// removeDevice needs both the camera and its DeviceInfo,
										// so the removal runs only when both lookups succeeded.
										if ((foundCamera != null) && (foundDevice != null))
											removeDevice(foundCamera, foundDevice, false);
									}
								}
							}
						}
					}
				} else if (resultCode == Activity.RESULT_OK) {
					resumeChecked = true;
					Bundle extras = data.getExtras();
					if (extras != null) {
						long dbId = extras.getLong("db_id");
						String devNickname = extras.getString("dev_nickname");
						String devUid = extras.getString("dev_uid");
						String viewAcc = extras.getString("view_acc");
						String viewPwd = extras.getString("view_pwd");
						int cameraChannel = extras.getInt("camera_channel");
						int devType = extras.getInt("dev_type");
						boolean addStatus = extras.getBoolean("add_status");
						boolean cancelSetWifi = extras.getBoolean("cancel_set_wifi");
						DebugLog.info(TAG, "==== dev_nickname ==== " + devNickname);
						// A tile is added when the add succeeded or when Wi-Fi setup was
						// cancelled; any other result only logs a failure.
						if (addStatus || cancelSetWifi) {
							DeviceCamera camera = new DeviceCamera(devNickname, devUid, viewAcc, viewPwd);
							camera.index = 1;
							DeviceInfo device = new DeviceInfo(dbId, camera.getSessionId(), devNickname, devUid, viewAcc, viewPwd, "", 3, cameraChannel, null, 0, devType, 0, 1, 0);
							devices.add(device);
							// The push registration is resynced whenever the devices list changes;
							// removeDevice does the same.
							KpnsPushHelper.syncDevices(this);
							// Wi-Fi details are saved only when both the SSID and the password
							// extras are present; each value is committed on its own.
							if ((extras.getString("wifi_ssid") != null) && (extras.getString("wifi_password") != null)) {
								SharedPreferences sp = getApplicationContext().getSharedPreferences("WiFi Setting", Context.MODE_PRIVATE);
								sp.edit().putString("wifi_uid", devUid).commit();
								sp.edit().putString("wifi_ssid", extras.getString("wifi_ssid")).commit();
								sp.edit().putString("wifi_password", extras.getString("wifi_password")).commit();
								sp.edit().putInt("wifi_enc", extras.getInt("wifi_enc")).commit();
							}
							// The camera must be appended first so that cameras.size() - 1 is its
							// index; for example, with 2 cameras already listed the new one gets
							// index 2.
							cameras.add(camera);
							LogUtils.I(TAG, "add Device");
							View itemView = createDeviceView(cameras.size() - 1, camera, device);
							// The callback is assigned only after the tile exists because it
							// updates that view, and it must be set before onBitmapReady is called
							// on the next lines.
							camera.bitmapCallback = new CameraFrameCallback(cameras.size() - 1, itemView, device, camera);
							camListLayout.addView(itemView);
							itemViewMap.put(device.name, itemView);
							camera.bitmapCallback.onBitmapReady(0, null);
							updateEmptyView();		
							camera.registerIOTCListener(this);													
							// After a successful pairing, opens live view for the first device
							// with this uid, rewriting the incoming extras bundle with that
							// device's fields.
							if (addStatus) {
								Iterator<DeviceInfo> it = devices.iterator();
								while (it.hasNext()) {
									DeviceInfo addedDevice = (DeviceInfo) it.next();
									if (!addedDevice.uid.equalsIgnoreCase(devUid)) {
										continue;
									}
									Intent liveIntent = new Intent();
									extras.putString("dev_uid", addedDevice.uid);
									extras.putString("dev_uuid", addedDevice.name);
									extras.putString("dev_nickname", addedDevice.model);
									extras.putString("conn_status", addedDevice.account);
									extras.putString("view_acc", addedDevice.macAddress);
									extras.putString("view_pwd", addedDevice.password);
									extras.putInt("camera_channel", addedDevice.videoHeight);
									liveIntent.putExtras(extras);
									liveIntent.addFlags(536870912);
									liveIntent.setClass(this, LiveViewActivity.class);
									LogUtils.E(TAG, "配网成功，跳转LiveView");
									startActivity(liveIntent);
									break;
								}
							}
						} else {
							LogUtils.E(TAG, "配网失败");
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				return;
			// Each case returns directly; ids without a case, including the empty-list button
			// registered in initViews, fall into default and do nothing.
			case R.id.btn_more_photo:
				DebugLog.info(TAG, "==== toGallery()111 ====");
				openGallery();
				return;
			case R.id.btn_plus:
				showAddDeviceDialog(0);
				return;
			case R.id.btn_more_event:
				Intent intent = new Intent(this, NicknameListActivity.class);
				intent.putExtra("mode", 0);
				startActivity(intent);
				return;
			// The live button only shows an OK tip; its dialog width is taken from a dimension
			// resource.
			case R.id.btn_live:
				OkDialog2 tipsDialog=new OkDialog2(this, getText(R.string.txt_no_function).toString(), getText(R.string.ok).toString());
				tipsDialog.setCanceledOnTouchOutside(false);
				tipsDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
				tipsDialog.show();
				tipsDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
				return;
			// Toggles the drawer according to drawerOpen; it opens from the start edge.
			case R.id.bar_btn:
				if (!drawerOpen) {
					drawerLayout.openDrawer(Gravity.START);
				} else {
					drawerLayout.closeDrawers();
				}
				return;
			case R.id.btnAbout:
				drawerLayout.openDrawer(Gravity.START);
				startActivity(new Intent(this, AboutActivity.class));
				return;
			case R.id.btnExit:
				quitApp();
				return;
			case R.id.btnDesc:
				drawerLayout.openDrawer(Gravity.START);
				startActivity(new Intent(this, InstructionsActivity.class));
				return;
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The buttons are looked up before initViews because initViews attaches listeners to them,
		// and itemViewMap is created first because initViews fills it.
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.newmulti_view_activity);
		this.barButton = ((ImageButton) findViewById(R.id.bar_btn));
		this.liveButton = ((ImageButton) findViewById(R.id.btn_live));
		this.plusButton = ((ImageButton) findViewById(R.id.btn_plus));
		this.moreEventButton = ((Button) findViewById(R.id.btn_more_event));
		this.morePhotoButton = ((ImageButton) findViewById(R.id.btn_more_photo));
		waitDialog = new WaitDialog(this);
		inflater = LayoutInflater.from(this);
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Screen width later sets each tile's width and its 16:9 height.
		screenWidth = point.x;
		screenHeight = point.y;
		itemViewMap = new HashMap<String, View>();
		pendingDeviceIndex = -1;
		Bundle bundle = getIntent().getExtras();
		// With launch extras, such as a push event, live view may open straight away;
		// handleEventIntent reads only the devices list, so it can run before the views are built.
		if (bundle != null) {
			handleEventIntent(getIntent());
		}
		initViews();
		initDrawer();
		receiverFilter = new IntentFilter();
		LanguageHelper.setLanguage(this, LanguageHelper.getLanguage(this));
		LanguageHelper.refresh();
		showPrivacyDialog();
		networkServiceIntent = new Intent(this, NetworkChangeService.class);
		startService(networkServiceIntent);
		initActivityClasses();
		// Clears the device-deleted flag at start, so the flag only reflects removals made during
		// this session.
		setDeleteFlag(false);
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending delete timeout and then disconnects all cameras and stops the
		// service through quitApp.
		super.onDestroy();
		LogUtils.E(TAG, "[onDestroy]");
		cancelDeleteTask();
		quitApp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For key code 4 the delete flag is cleared, and an open drawer is closed or else the
		// activity finishes; super is not called, so the default handling for this key does not
		// run.
		if (keyCode == 4) {
			setDeleteFlag(false);
			if (this.drawerOpen) {
				this.drawerLayout.closeDrawers();
			} else {
				LogUtils.I(TAG, "--onKeyDown--");
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A missing event_type reads as "", which counts as no event, so an intent without one
			// is not routed to live view.
			String eventType = extras.getString("event_type", "");
			Boolean isOnNew = false;
			isOnNew = "".equalsIgnoreCase(eventType);
			Log.i(TAG, " onNewIntent mIsOnNew = " + isOnNew + " eventType = " + eventType);
			if (!isOnNew) {
				handleEventIntent(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.I(TAG, "[onPause]");
		// Unregisters pushReceiver only when it is non-null.
		PushActionReceiver receiver = this.pushReceiver;
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Dismisses the wait dialog and drops any pending pairing timeout, so the timeout task
		// cannot fire while paused.
		cancelConnectTask();
		resumeChecked = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
		if (100 == requestCode) {
			for (int i = 0;; i++) {
				if (i >= grantResults.length) {
					break;
				}
				if (grantResults[i] == -1) {
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered again on every resume, and its filter accumulates these three
		// actions.
		receiverFilter.addAction("pushReceiver");
		receiverFilter.addAction("deleteReceiver");
		receiverFilter.addAction("android.saisi.automatically_add");
		registerReceiver(pushEventReceiver, receiverFilter);
		Iterator<DeviceCamera> iterator = cameras.iterator();
		while (iterator.hasNext()) {
			DeviceCamera camera = (DeviceCamera) iterator.next();
			camera.SetCameraListener(this);
			// Low-power cameras show their last stored status, unless an add result set
			// resumeChecked. An error-password string maps to state 5, disconnect maps to 3, and
			// anything else, including the default sleep string used when nothing is stored, maps
			// to 10. Other cameras are repainted in state 0.
			if ((isLowPowerDevice(camera.uid)) && (!resumeChecked)) {
				String str = (String) SharedPrefsUtil.get(this, "sp_device_status_" + camera.uid,
						getText(R.string.connstus_sleep).toString());
				LogUtils.E("LiveViewActivity", "获取状态：" + str);
				int typeTemp = 0;
				if (getText(R.string.txt_error_pwd).toString().equals(str)) {	
					typeTemp = 5;
				} else if (getText(R.string.connstus_disconnect).toString().equals(str)) {
					typeTemp = 3;
				} else {
					typeTemp = 10;
				}
				camera.bitmapCallback.onBitmapReady(typeTemp, null);
			} else {
				camera.bitmapCallback.onBitmapReady(0, null);
			}
		}
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Reads the class of the top activity in the current task; it is used only for the log
		// line.
		List<ActivityManager.RunningTaskInfo> runnings = activityManager.getRunningTasks(1);
		ComponentName componentName = runnings.get(0).topActivity;
		String shortClassName = componentName.getClassName();
		LogUtils.E(TAG, "[onResume]-name = " + shortClassName);
	}

	/**
	 * Per-tile callback that ties a camera to its tile view, device and list index.
	 */
	class CameraFrameCallback implements BitmapCallback {
		View view;
		final NewMultiViewActivity activity = NewMultiViewActivity.this;
		DeviceInfo device;
		private int index;
		DeviceCamera camera;

		public CameraFrameCallback(int index, View view, DeviceInfo device, DeviceCamera camera) {
			this.view = view;
			this.device = device;
			this.index = index;
			this.camera = camera;
		}

		@Override
		public void onBitmapReady(int typeTemp, Bitmap thumbnailBitmap) {
			runOnUiThread(new DeviceItemUpdater(this, typeTemp));
		}
	}

	/**
	 * Attached to the scroll view; returning false leaves scrolling to the view itself.
	 */
	private class TouchIgnoreListener implements View.OnTouchListener {
		private TouchIgnoreListener() {
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_DOWN) {
			}
			return false;
		}
	}

	/**
	 * Press-and-hold detector for a tile: DOWN records the camera and schedules longPressRunnable
	 * after 660 ms, and UP or CANCEL before then removes it.
	 */
	public class CameraTouchListener implements View.OnTouchListener {
		private DeviceCamera camera;
		private DeviceInfo device;

		public CameraTouchListener(DeviceCamera mCamera, DeviceInfo dev) {
			camera = mCamera;
			device = dev;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_DOWN:
					isTouchHandled = false;
					isLongPressing = true;
					touchedUid = camera.getUid();
					touchedUuid = camera.getSessionId();
					uiHandler.postDelayed(longPressRunnable, 660);
					break;
				case MotionEvent.ACTION_UP:
					// If isTouchHandled is already true at release, the flag is only reset for the
					// next press; otherwise the pending long-press task is cancelled.
					if (!isTouchHandled) {
						cancelLongPressTask();
					} else {
						isTouchHandled = false;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelLongPressTask();
					break;
			}
			// Returning false lets the same touch go on to the tile's click listener.
			return false;
		}
	}

	public class CameraClickListener implements View.OnClickListener {
		private DeviceCamera camera;
		private DeviceInfo device;

		public CameraClickListener(DeviceCamera mCamera, DeviceInfo dev) {
			camera = mCamera;
			device = dev;
		}

		/**
		 * The share icon shows the camera UID as a QR code; a tap on the tile image opens live
		 * view only while isLongPressing, which ACTION_DOWN sets, is true.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.img_dev_share:
					int qrSize = 200;
					QRCodeWriter writer = new QRCodeWriter();
					try {
						// Encodes the UID into a 200x200 matrix; each cell becomes one pixel,
						// black when set and white when not, with i used as the x coordinate.
						BitMatrix bitMatrix = writer.encode(camera.getUid(), BarcodeFormat.QR_CODE, qrSize, qrSize);
						if (qrBitmap != null && !qrBitmap.isRecycled()) {
							qrBitmap.isRecycled();
							qrBitmap = null;
						}
						qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.RGB_565);
						for (int i = 0; i < qrSize; i++) {
							for (int j = 0; j < qrSize; j++) {
								if (bitMatrix.get(i, j)) {
									qrBitmap.setPixel(i, j, Color.BLACK);
								} else {
									qrBitmap.setPixel(i, j, Color.WHITE);
								}
							}
						}
						View shareView = getLayoutInflater().inflate(R.layout.dialog_corner, null);
						ImageView qrImage = (ImageView) shareView.findViewById(R.id.imgView);
						qrImage.setImageBitmap(qrBitmap);
						Dialog cornerDialog = new CornerDialog(NewMultiViewActivity.this, shareView,
								R.style.dialog_corner);
						cornerDialog.setCanceledOnTouchOutside(true);
						cornerDialog.show();
					} catch (WriterException e) {
						e.printStackTrace();
					}
					break;
				case R.id.item_image:
					if (isLongPressing) {
						openLiveView(camera, device);
					}
					break;
			}
		}
	}

	private void cancelLongPressTask() {
		if (longPressRunnable != null) {
			uiHandler.removeCallbacks(longPressRunnable);
		}
	}

	/**
	 * Shows the placeholder and disables the photo button when no cameras exist, and hides the
	 * placeholder and enables the button otherwise.
	 */
	private void updateEmptyView() {
		DebugLog.info(TAG, "CameraList.size() = " + cameras.size());
		if (cameras.size() == 0) {
			noDeviceLayout.setVisibility(View.VISIBLE);
			morePhotoButton.setEnabled(false);
		} else {
			noDeviceLayout.setVisibility(View.GONE);
			morePhotoButton.setEnabled(true);
		}
	}

	private void openGallery() {
		// From API 15 a gallery chooser is built with makeMainSelectorActivity; older versions
		// pass the category string as an intent action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			startActivity(new Intent(Intent.CATEGORY_APP_GALLERY));
		}
	}


	private void initDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.addDrawerListener(new NewMultiViewDrawerListener(this));
		aboutButtonLayout = ((LinearLayout) findViewById(R.id.btnAbout));
		exitButtonLayout = ((LinearLayout) findViewById(R.id.btnExit));
		descButtonLayout = ((LinearLayout) findViewById(R.id.btnDesc));
		aboutButtonLayout.setOnClickListener(this);
		exitButtonLayout.setOnClickListener(this);
		descButtonLayout.setOnClickListener(this);
	}

	/**
	 * Builds a tile for every camera, pairing cameras.get(i) with devices.get(i), so the devices
	 * list must hold at least as many entries as cameras.
	 */
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new TouchIgnoreListener());
		camListLayout = (LinearLayout) findViewById(R.id.cam_list_ll);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bg_about_color));
		barButton.setOnClickListener(this);
		liveButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		morePhotoButton.setOnClickListener(this);
		moreEventButton.setOnClickListener(this);
		noDeviceLayout = (RelativeLayout) findViewById(R.id.layout_no_device);
		emptyButton = (ImageButton) findViewById(R.id.btnEmp);
		emptyButton.setOnClickListener(this);
		updateEmptyView();
		Context context = this;
		String str1 = "Swich Setting";
		int i = Context.MODE_PRIVATE;
		// Reads the wakeup switch from the Swich Setting preference file.
		switchPrefs = context.getSharedPreferences(str1, i);
		wakeUpEnabled = switchPrefs.getBoolean("wakeup", false);
		codecPrefs = getSharedPreferences("CodecSettings", 0);
		if (codecPrefs != null) {
			isCodecUnavailable = codecPrefs.getBoolean("unavailable", false);
			isCodecUnavailable = true;
		}
		//show devices list
		camListLayout.removeAllViews();
		if (cameras.size() > 0) {
			for (int i1 = 0; i1 < cameras.size(); i1++) {
				DeviceCamera camera = (DeviceCamera) cameras.get(i1);
				DeviceInfo device = (DeviceInfo) devices.get(i1);
				Log.i(TAG, "----dev uid = " + device.uid);
				View itemView = createDeviceView(i1, camera, device);
				itemViewMap.put(device.name, itemView);
				camera.bitmapCallback = new CameraFrameCallback(i1, itemView, device, camera);
				camListLayout.addView(itemView);
				camera.bitmapCallback.onBitmapReady(0, null);
			}
		}
	}

	/**
	 * Asks MultiViewMessageCallback to refresh, via msgRefresh on the main thread.
	 */
	final void requestRefresh()
	{
		uiHandler.sendEmptyMessage(msgRefresh);
	}

	/**
	 * Deletes <external storage>/Thumbnail/<uid>/Snapshot/Snapshot.png and, only if the delete
	 * succeeds, broadcasts a media-scan request for that path; exceptions are swallowed.
	 */
	private void removeSnapshotFile(String uid) {
		DebugLog.info(TAG, "========= reMoveSnapshot =============");
		File removeFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + uid + "/Snapshot/Snapshot.png");
		if (removeFile.exists()) {
			try {
				if (removeFile.delete()) {
					getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
							.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + uid + "/Snapshot/Snapshot.png")));
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Collects the permissions not yet granted and, if any are missing, requests the whole list
	 * with request code 100, which onRequestPermissionsResult checks.
	 */
	final void initPermissions() {
		missingPermissions.clear();
		for (int i = 0; i < permissions.length; i++) {// 检测所需权限是否均已授权
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permissions[i]);
			}
		}
		if (missingPermissions.size() > 0) {// 未授权过，则申请权限
			isRequestingPermission = true;
			ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
			Log.i(TAG, "[initPermission]-正在申请权限，个数：" + missingPermissions.size());
		} else {
			isRequestingPermission = false;
			Log.i(TAG, "[initPermission]-有权限");
		}
	}

	/**
	 * Shuts the app down: clears notifications, disconnects each camera and removes all three
	 * listener kinds, then uninitialises the Camera layer only after every camera is disconnected.
	 * Service and receiver fields are nulled after release, so a repeat call from onDestroy skips
	 * them.
	 */
	private void quitApp() {
		LogUtils.I(TAG, "--quit--");
		cancelNotifications();
		Iterator<DeviceCamera> it = cameras.iterator();
		while (it.hasNext()) {
			DeviceCamera camera = (DeviceCamera) it.next();
			camera.disconnect();
			camera.unregisterIOTCListener(this);
			camera.TK_unregisterIOTCListener(cameraListener);
			camera.TK_unregisterIOTCListener(tempCameraListener);
		}
		Camera.uninit();
		Intent intent2 = networkServiceIntent;
		if (intent2 != null) {
			stopService(intent2);
			networkServiceIntent = null;
		}
		BroadcastReceiver br = pushEventReceiver;
		if (br != null) {
			unregisterReceiver(br);
			pushEventReceiver = null;
		}
		finish();
	}

	/**
	 * Pairing step: builds tempCamera from tempUid with the default name, account and password,
	 * arms a 20 000 ms timeout, sends msgConnecting, and then registers tempCameraListener before
	 * connecting so that no callback is missed.
	 */
	final void connectTempDevice() {
		if (tempUid == null) {
			LogUtils.E("NewMultiViewActivity", "[connectDevice]-return");
			return;
		}
		tempCamera = new DeviceCamera(getString(R.string.default_name), tempUid, defaultViewAccount, defaultViewPassword);
		uiHandler.postDelayed(connectTimeoutTask, 20000);
		uiHandler.sendEmptyMessage(msgConnecting);
		isConnecting = true;
		if (tempCamera != null) {
			tempCamera.TK_registerIOTCListener(tempCameraListener);
			tempCamera.TK_connect(tempUid, defaultViewAccount, defaultViewPassword);
			// Starts channel 0 and then pushes the phone's clock to the device, which needs
			// tempCamera to be set.
			tempCamera.TK_start(0);
			syncDeviceTime();
		}
	}

	/**
	 * Scans the first 16 device rows ordered by _id (the LIMIT is placed in the orderBy argument)
	 * and inserts tempUid only if no row's dev_uid equals it exactly; msgDeviceAdded is sent only
	 * after an insert.
	 */
	final void saveTempDevice() {
		DatabaseManager manager = new DatabaseManager(this);
		SQLiteDatabase database = manager.getReadableDb();
		Cursor cursor = database.query("device", new String[] { "_id", "dev_nickname", "dev_uid" }, null, null, null,
				null, "_id LIMIT 16");
		int exists = 0;
		while (cursor.moveToNext()) {
			if (cursor.getString(2).equals(tempUid)) {
				exists = 1;
			}
		}
		cursor.close();
		database.close();
		if (exists == 0) {
			manager.insertDevice(getString(R.string.default_name), tempUid, "", "", defaultViewAccount, defaultViewPassword, 3, 0, 0, 0);
			uiHandler.sendEmptyMessage(msgDeviceAdded);
		}
	}

	private void syncDeviceTime() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; for example, March reads 2 and is sent as
		// 3.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		TimeZone tz = TimeZone.getDefault();
		// getOffset returns milliseconds, including daylight saving, so dividing by 1000 gives
		// seconds; for example, UTC+8 gives 28 800 000 ms, sent as 28 800.
		int tzOffset = tz.getOffset(System.currentTimeMillis()) / 1000;
		Log.i(TAG, "时间同步，年：" + year + "，月：" + month + "，日：" + day + "，时：" + hour + "，分：" + minute + "，秒：" + second + "，Offset：" + tzOffset);
		tempCamera.setDeviceSettings(year, month, day, hour, minute, second, 1, tzOffset);
	}

	/**
	 * Dismisses the wait dialog and removes the pending pairing timeout; onPause calls it so the
	 * timeout never fires against a paused screen.
	 */
	final void cancelConnectTask() {
		if (connectTimeoutTask != null) {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			uiHandler.removeCallbacks(connectTimeoutTask);
		}
	}

	private void initActivityClasses() {
		activityClasses.clear();
		activityClasses.add(SetUpDeviceActivity.class);
		activityClasses.add(AddDeviceActivity.class);
		activityClasses.add(SetWiFiDialogActivity.class);
		activityClasses.add(SetWiFiStatusActivity.class);
	}

	final void cancelDeleteTask() {
		if (deleteRunnable != null) {
			uiHandler.removeCallbacks(deleteRunnable);
		}
	}

	/**
	 * Cancels notification ids 0 and 1.
	 */
	private void cancelNotifications() {
		NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
		notificationManager.cancel(0);
		notificationManager.cancel(1);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh schedules CameraReconnectTask after 2000 ms.
		uiHandler.postDelayed(new CameraReconnectTask(this), 2000);
	}

	/**
	 * Writes under the same "sp_delete_device" key that deleteDevicePrefKey holds; it is true
	 * after a removal and false on create and on key code 4.
	 */
	private void setDeleteFlag(boolean b) {
		SharedPrefsUtil.put(this, "sp_delete_device", b);
	}

	/**
	 * Registers cameraListener, drops any existing session, and reconnects after 2000 ms using the
	 * device's uid, its macAddress field as the view account, and its password; null arguments do
	 * nothing.
	 */
	void connectCamera(DeviceCamera camera, DeviceInfo device) {
		if (camera != null && device != null) {
			LogUtils.E(TAG, "---连接设备---");
			camera.TK_registerIOTCListener(cameraListener);
			String uid = device.uid;
			String viewAcc = device.macAddress;
			String viewPwd = device.password;
			camera.TK_disconnect();
			uiHandler.postDelayed(new CameraConnectTask(this, camera, uid, viewAcc, viewPwd), 2000);
		}
	}

	/**
	 * Reads bytes up to the first zero byte or the end of the array, casting each to char; for
	 * example, {0x41, 0x42, 0x00, 0x43} gives "AB". Bytes of 0x80 and above are sign-extended by
	 * the cast, and a null array throws.
	 */
	static String bytesToString(byte[] b_array) {
		String strRet = "";

		int i = 0;
		while (i < b_array.length) {
			if (b_array[i] == 0x00) {
				break;
			}
			{
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append((char)b_array[i]);
				strRet += stringBuilder.toString();
			}
			i++;
		}
		return strRet;
	}

	/**
	 * OkDialog confirmation: which is not read. isChangingPassword is reset, and a dialog with
	 * old, new and confirm fields is shown; ChangePasswordClickListener handles the OK button.
	 */
	@Override
	public void onResult(int which) {
		DebugLog.info(TAG, "==== clickyes ====");
		isChangingPassword = false;
		AlertDialog inputDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog))
				.create();
		inputDialog.setIcon(android.R.drawable.ic_menu_more);
		LayoutInflater inflater = inputDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.modify_security_code, null);
		inputDialog.setView(view);
		EditText edtOldPassword = (EditText) view.findViewById(R.id.edtOldPassword);
		EditText edtNewPassword = (EditText) view.findViewById(R.id.edtNewPassword);
		EditText edtConfirmPassword = (EditText) view.findViewById(R.id.edtConfirmPassword);
		Button btnOk = (Button) view.findViewById(R.id.btnOK);
		Button btnCanel = (Button) view.findViewById(R.id.btnCancel);
		btnOk.setOnClickListener(new ChangePasswordClickListener(this, edtOldPassword, edtNewPassword, edtConfirmPassword, inputDialog));
		btnCanel.setOnClickListener(new NewMultiViewDismissListener(this, inputDialog));
		inputDialog.show();
	}

	/**
	 * Prompts for a device password after an authentication error; setCancelable(false) leaves OK
	 * or Cancel as the only ways out.
	 */
	final void showPasswordErrorDialog() {
		AlertDialog passwordDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog))
				.create();
		passwordDialog.setIcon(android.R.drawable.ic_menu_more);
		passwordDialog.setCancelable(false);
		View view = passwordDialog.getLayoutInflater().inflate(R.layout.modify_dev_password, null);
		passwordDialog.setView(view);
		TextView tipTitle = (TextView) view.findViewById(R.id.txt_titiletip);
		tipTitle.setText(getText(R.string.txt_password_error_please_enter));
		EditText edtPassword = (EditText) view.findViewById(R.id.edtText);
		edtPassword.setHint(getString(R.string.txt_input_password));
		Button btnOk = (Button) view.findViewById(R.id.btnOK);
		Button btnCanel = (Button) view.findViewById(R.id.btnCancel);
		btnOk.setOnClickListener(new PasswordInputConfirmListener(this, edtPassword, passwordDialog));
		btnCanel.setOnClickListener(new DismissDialogClickListener(this, passwordDialog));
		passwordDialog.show();
	}

	/**
	 * Its onReceive does nothing; onPause unregisters an instance only if pushReceiver holds one.
	 */
	class PushActionReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * True only when a row among the first 16 by _id has exactly this dev_uid and dev_type (column
	 * 9) equal to 1; an empty or null uid returns false without a query. The cursor and database
	 * are closed on both exits.
	 */
	private boolean isLowPowerDevice(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			SQLiteDatabase db = new DatabaseManager(this).getReadableDb();
			Cursor c = db.query("device", new String[] { "_id", "dev_nickname", "dev_uid", "dev_name", "dev_pwd",
					"view_acc", "view_pwd", "event_notification", "camera_channel", "dev_type" }, null, null, null,
					null, "_id LIMIT 16");
			while (c.moveToNext()) {
				String tempUid = c.getString(2);
				int tempDevType = c.getInt(9);
				LogUtils.I(TAG, "isLowPowerEquipment dev_uid = " + tempUid + ", dev_type = " + tempDevType);
				if (uid.equals(tempUid) && tempDevType == 1) {
					c.close();
					db.close();
					return true;
				}
			}
			c.close();
			db.close();
		}
		return false;
	}

	/**
	 * Inflates one tile and starts its loading animation. It also hides the activity-level loading
	 * layout and caches progressText, which happens again on every call.
	 */
	private View createDeviceView(int index, DeviceCamera camera, DeviceInfo device) {
		View itemView = inflater.inflate(R.layout.item_cam_list, null);
		ImageView animationIV = (ImageView) itemView.findViewById(R.id.animationIV);
		final AnimationDrawable progressAnimation = (AnimationDrawable) animationIV.getBackground();
		progressAnimation.start();
		LinearLayout overLinear = (LinearLayout) itemView.findViewById(R.id.rl_notline);
		LinearLayout layutloading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		loadingLayout.setVisibility(View.GONE);
		progressText = (TextView) findViewById(R.id.progress_txt);
		ImageView imgDevType = (ImageView) itemView.findViewById(R.id.img_devtype);
		ImageView imgShare = (ImageView) itemView.findViewById(R.id.img_dev_share);
		// Tile height is width * 9 / 16 in integer arithmetic; for example, a width of 1080 gives
		// 9720 / 16 = 607. The loading overlay and the image reuse the same params.
		overLinear.getLayoutParams().width = screenWidth;
		overLinear.getLayoutParams().height = screenWidth * 9 / 16;
		overLinear.setLayoutParams(overLinear.getLayoutParams());
		layutloading.setLayoutParams(overLinear.getLayoutParams());
		
		ImageView imgBgView = (ImageView) itemView.findViewById(R.id.bg_image);
		ImageView imgItem = (ImageView) itemView.findViewById(R.id.item_image);
		
		imgItem.setLayoutParams(overLinear.getLayoutParams());

		imgDevType.setImageResource(R.drawable.ic_list_ipc);
		// Building a tile starts its camera connection, so rebuilding the list through
		// showDeviceList or initViews reconnects every camera.
		connectCamera(camera, device);
		camera.registerIOTCListener(this);
		// The tile image gets both listeners: the touch listener arms the long press, and the
		// click listener opens live view.
		imgItem.setOnClickListener(new CameraClickListener(camera, device));
		imgItem.setOnTouchListener(new CameraTouchListener(camera, device));
		imgShare.setOnClickListener(new CameraClickListener(camera, device));
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, DimenUtils.dpToPx(this, 20f)); // 设置margin值
		itemView.setLayoutParams(param); // 将param设置到你得到view中
		return itemView;
	}

	/**
	 * Rebuilds every tile from the camera and device lists and then forwards the intent to
	 * handleEventIntent, which may open live view.
	 */
	void showDeviceList(Intent intent) {		
		setShowingDevices(true);
		camListLayout.removeAllViews();
		if (cameras.size() > 0) {
			for (int i = 0; i < cameras.size(); i++) {
				DeviceCamera camera = (DeviceCamera) cameras.get(i);
				DeviceInfo device = (DeviceInfo) devices.get(i);
				LogUtils.E(TAG, "[showDevice]-uid = " + device.uid + ", uuid = " + device.name);
				View itemView = createDeviceView(i, camera, device);
				itemViewMap.put(device.name, itemView);
				camera.bitmapCallback = new CameraFrameCallback(i, itemView, device, camera);
				camListLayout.addView(itemView);
				camera.bitmapCallback.onBitmapReady(0, null);
				updateEmptyView();
			}
		}
		handleEventIntent(intent);
	}

	/**
	 * Stops channel stopChannels[0] and channel 0, disconnects and unregisters the camera, and
	 * removes it from memory and from the database by uid. The push registration is then resynced,
	 * the tile is dropped through itemViewMap, the snapshot file is deleted, and the delete flag
	 * is set.
	 */
	void removeDevice(DeviceCamera camera, DeviceInfo device, boolean showTips) {
		camera.stopShow(stopChannels[0]);
		camera.stop(0);
		camera.disconnect();
		camera.unregisterIOTCListener(this);
		cameras.remove(camera);
		new DatabaseManager(this).deleteDevice(device.uid);
		devices.remove(device);
		KpnsPushHelper.syncDevices(this);
		camListLayout.removeView(itemViewMap.get(device.name));
		itemViewMap.remove(device.name);
		updateEmptyView();
		removeSnapshotFile(device.uid);
		Log.e(TAG, "删除设备-2, showTips = " + showTips);
		if (showTips) {
			Toast.makeText(this, getText(R.string.tips_remove_camera_ok), Toast.LENGTH_SHORT).show();
		}
		setDeleteFlag(true);
	}

	/**
	 * Sets the whole window's alpha; showAddDeviceDialog passes 0.5 to dim the list behind its
	 * dialog.
	 */
	void setWindowAlpha(float instance) {
		WindowManager.LayoutParams alparams = getWindow().getAttributes();
		alparams.alpha = instance;
		getWindow().setAttributes(alparams);
	}

	private void showAddDeviceDialog(int isOne) {
		// At most 16 cameras: with 15 listed, the add dialog opens; with 16, an over-limit tip
		// appears instead. Any dialog still open is dismissed before a new one is created.
		if (cameras.size() < 16) {
			if (addChoiceDialog != null) {
				addChoiceDialog.dismiss();
				addChoiceDialog = null;
			}
			addChoiceDialog = new AddDeviceDialog(this);
			addChoiceDialog.setOnDismissListener(new NewMultiViewDismissListener2(this));
			setWindowAlpha(0.5F);
			addChoiceDialog.show();
			nonBroadcastButtonLayout = ((LinearLayout) addChoiceDialog.findViewById(R.id.btn_Nbcttr));
			broadcastButtonLayout = ((LinearLayout) addChoiceDialog.findViewById(R.id.btn_Bcttr));
			cancelButton = ((Button) addChoiceDialog.findViewById(R.id.btn_cancel));
			// isOne is handed to both the set-up and LAN-search listeners.
			nonBroadcastButtonLayout.setOnClickListener(new NewMultiViewSetUpClickListener(this, isOne));
			broadcastButtonLayout.setOnClickListener(new NewMultiViewLanSearchClickListener(this, isOne));
			cancelButton.setOnClickListener(new MultiViewDismissListener(this));
		} else {
			OkDialog2 tipsDialog=new OkDialog2(this, getText(R.string.txt_ExceedMaxDevice).toString(), getText(R.string.ok).toString());
			tipsDialog.setCanceledOnTouchOutside(true);
			tipsDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
			tipsDialog.show();
			tipsDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Opens live view for the device whose uid matches dev_uid ignoring case. An event_type of ""
	 * stops here, but a missing one (null) does not, so a bundle holding only dev_uid still
	 * proceeds; a null uid matches nothing.
	 */
	private void handleEventIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		String uid = bundle.getString("dev_uid");
		String eventType = bundle.getString("event_type");
		boolean isNeedSetingWiFi = bundle.getBoolean("isNeedSetingWiFi", false);
		DebugLog.info(TAG, " event_type = " + eventType);
		if ("".equalsIgnoreCase(eventType)) {
			return;
		}
		Iterator<DeviceInfo> it = devices.iterator();
		while (it.hasNext()) {
			DeviceInfo dev = (DeviceInfo) it.next();
			if (dev.uid.equalsIgnoreCase(uid)) {
				isOpeningLiveView = true;
				Intent liveIntent = new Intent();
				bundle.putString("dev_uid", dev.uid);
				bundle.putString("dev_uuid", dev.name);
				bundle.putString("dev_nickname", dev.model);
				bundle.putString("conn_status", dev.account);
				bundle.putString("view_acc", dev.macAddress);
				bundle.putString("view_pwd", dev.password);
				bundle.putInt("camera_channel", dev.videoHeight);
				bundle.putBoolean("isNeedSetingWiFi", isNeedSetingWiFi);
				liveIntent.putExtras(bundle);
				Log.e("Dewarp", "onCreate---Dewarp---Type:" + dev.connectType);
				liveIntent.addFlags(536870912);
				liveIntent.setClass(this, LiveViewActivity.class);
				Log.i(TAG, "--前往Live View--");
				// Request code 10 is what lets onActivityResult remove the device if live view
				// reports a failed add.
				startActivityForResult(liveIntent, 10);
				break;
			}
		}
	}

	/**
	 * Acts only while waitingPasswordResult is set, and then clears it. When changing a password,
	 * the first 4 bytes of param are read as a little-endian int, so param must hold at least 4
	 * bytes; for example, {0, 0, 0, 0} gives 0.
	 */
	@Override
	protected void onPasswordSetResult(DeviceCamera camera, DeviceInfo device, byte[] param) {
		if (waitingPasswordResult) {
			cancelDeleteTask();
			waitingPasswordResult = false;
			loadingLayout.setVisibility(View.GONE);
			if (isChangingPassword) {
				byte[] temp = new byte[4];
				System.arraycopy(param, 0, temp, 0, 4);
				int result = Packet.byteArrayToInt_Little(temp);
				DebugLog.info(TAG, " IOTYPE_USER_IPCAM_SETPASSWORD_RESP = " + result);
				// Result 0 stores pendingPassword both in memory and in the database before the
				// success dialog; DialogConfirmListener handles that dialog's OK button.
				if (result == 0) {
					device.password = pendingPassword;
					DatabaseManager db = new DatabaseManager(this);
					db.updateDeviceLocalPw(device.uid, pendingPassword);

					OkDialog2 tipsDialog=new OkDialog2(this, getText(R.string.txt_Change_Password_Success).toString(), getText(R.string.ok).toString());
					tipsDialog.setCanceledOnTouchOutside(false);
					tipsDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
					tipsDialog.show();
					tipsDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
					Button btn=(Button) tipsDialog.findViewById(R.id.btnSingle);
					btn.setOnClickListener(new DialogConfirmListener(this, tipsDialog, camera, device));
				} else {
					// Any nonzero result copies pendingNickname into pendingPassword and shows the
					// mismatch tip.
					pendingPassword = pendingNickname;
					OkDialog2 tipsDialog=new OkDialog2(this, getText(R.string.tips_new_passwords_do_not_match).toString(), getText(R.string.ok).toString());
					tipsDialog.setCanceledOnTouchOutside(false);
					tipsDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
					tipsDialog.show();
					tipsDialog.getWindow().setLayout((int) getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width), WindowManager.LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}

	/**
	 * Passes the device fields under the same keys handleEventIntent uses, plus OriginallyUID and
	 * OriginallyChannelIndex. Request code 1 ties the return to the pendingDeviceIndex check in
	 * onActivityResult.
	 */
	private void openLiveView(DeviceCamera camera, DeviceInfo device) {
		if (device == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("dev_uid", device.uid);
		bundle.putString("dev_uuid", device.name);
		bundle.putString("dev_nickname", device.model);
		bundle.putString("conn_status", device.account);
		bundle.putString("view_acc", device.macAddress);
		bundle.putString("view_pwd", device.password);
		bundle.putInt("camera_channel", device.videoHeight);
		bundle.putString("OriginallyUID", device.uid);
		bundle.putInt("OriginallyChannelIndex", device.videoHeight);
		isOpeningLiveView = false;
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, LiveViewActivity.class);
	
		LogUtils.I(TAG, "进入LiveView-1");
		startActivityForResult(intent, 1);
	}

	/**
	 * Sends a device-info request only when no model is cached under "sp_device_model_<uid>", so
	 * repeated calls stop asking once a model has been stored.
	 */
	void requestDeviceInfo(DeviceCamera camera, String uid) {
		if (camera != null && !TextUtils.isEmpty(uid)) {
			String model = (String) SharedPrefsUtil.get(this, "sp_device_model_" + uid, "");
			if (TextUtils.isEmpty(model)) {
				LogUtils.I(TAG, "获取设备信息：uid = " + uid);
				camera.requestDeviceInfo();
			}
		}
	}

	private void showPrivacyDialog() {
		currentVersionCode = LanguageHelper.getVersionCode(this);
		savedVersionCode = (Long) SharedPrefsUtil.get(this, versionCodePrefKey, 0L);
		privacyAccepted = (Boolean) SharedPrefsUtil.get(this, privacyPrefKey, false);
		// Shown when privacy was never accepted or the stored version code differs from the
		// running one; a fresh install reads 0, so the dialog appears.
		if (!privacyAccepted || (savedVersionCode != currentVersionCode)) {
			final OptionDialog optionDialog = new OptionDialog(this);
			final TextView tvPrivacyTips = (TextView) optionDialog.findViewById(R.id.tv_privacy_tips);
			TextView btn_exit = (TextView) optionDialog.findViewById(R.id.btn_exit);
			TextView btn_enter = (TextView) optionDialog.findViewById(R.id.btn_enter);
			optionDialog.show();
			String privacyTipsKey = getResources().getString(R.string.privacy_tips);
			String privacy_clause = getResources().getString(R.string.privacy_tips_key1);
			String userTerms = getResources().getString(R.string.privacy_tips_key2);
			// Both key phrases must occur in privacy_tips, because an index of -1 would make
			// setSpan throw.
			int indexOfPrivacyTips = privacyTipsKey.indexOf(privacy_clause);
			int indexOfUserTerms = privacyTipsKey.indexOf(userTerms);
			SpannableString spannableString = new SpannableString(privacyTipsKey);
			spannableString.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.app_title_text_color)), indexOfPrivacyTips,
					indexOfPrivacyTips + privacy_clause.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableString.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.app_title_text_color)), indexOfUserTerms,
					indexOfUserTerms + userTerms.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableString.setSpan(new PrivacyPolicySpan(this), indexOfPrivacyTips,
					indexOfPrivacyTips + privacy_clause.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableString.setSpan(new MultiViewTermsSpan(this), indexOfUserTerms,
					indexOfUserTerms + userTerms.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			// The transparent highlight hides the tap flash, and LinkMovementMethod makes the two
			// clickable spans respond to touches.
			tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);
			tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
			tvPrivacyTips.setText(spannableString);
			// set dialog width
			Display dm = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams upDateDialogParams = optionDialog.getWindow().getAttributes();
			// The dialog width is 80% of the display width; for example, 1080 px gives 864.
			upDateDialogParams.width = (int) (dm.getWidth() * 0.8);
			optionDialog.getWindow().setAttributes(upDateDialogParams);
			btn_exit.setOnClickListener(new ExitConfirmListener(this, optionDialog));
			btn_enter.setOnClickListener(new AppStartClickListener(this, optionDialog));
		}
	}

	/**
	 * Only logs the channel result; the tiles are not changed here.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
		DebugLog.info(TAG, "NewMultiViewActivity receiveChannelInfo sessionChannel: " + sessionChannel + " - resultCode: " + resultCode);
	}
}
