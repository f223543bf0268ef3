/*
 * Shows and controls the live video of one camera channel. From the launch extras it finds the
 * matching camera object and its stored device record, connects the camera, and builds a portrait
 * or landscape layout around either a software-decoded or a hardware-decoded monitor view. Camera
 * callbacks come in on library threads and are turned into Message objects for uiHandler or into
 * small tasks posted with runOnUiThread. The static flags in NewMultiViewActivity are shared with
 * the multi-view screen: isCodecUnavailable picks the decoder path, and Unavailable() sets it and
 * writes it to preferences when hardware decoding fails. onCreate parses the arguments and
 * connects, onResume starts the show and attaches a monitor, and onPause saves a last snapshot,
 * detaches the monitors and stops audio and video; frame-size changes go through rescaleMonitor,
 * which sizes the video view and sets the frame mode that tap and back-key handling read.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.NewMediaCodecMonitor;
import com.tutk.utils.LogUtils;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.util.LanguageHelper;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class LiveViewActivity extends SherlockActivity implements IRegisterIOTCListener, MediaCodecListener, MonitorClickListener, CameraListener, OkDialog.OkDialogCallback {

    /**
     * Static, so every instance shares it; buildRecordFileName overwrites it each time it builds a
     * name.
     */
    private static String recordFileName;
    TextView sidText;
    TextView cmdText;
    TextView frameCountText;
    TextView incompleteFrameCountText;
    Context context = null;
    ImageButton soundButton;
    ImageButton lightButton;
    ImageButton upsideButton;
    ImageButton recordingButton;
    ImageButton snapshotButton;
    ImageButton qvgaButton;
    private ImageButton fullScreenButton;
    ImageButton eventListButton;
    ImageButton fullScreenHardButton;
    RelativeLayout loadingLayout;
    ImageButton settingsButton;
    RelativeLayout onlineLayout;
    private ImageView firstImage;
    private ImageView bgImage;
    boolean isFlagA = false;
    ImageView playImage;
    boolean isFlagB = false;
    LinearLayout videoQualityLayout;
    boolean isFlagC = false;
    LinearLayout recordingLayout;
    String deviceModel;
    String devUid;
    private Button maxQualityButton;
    /**
     * Only checkLowPowerDevice sets this, and only to true; when set, onDestroy disconnects the
     * camera and onPause saves the status text under a per-device preference key.
     */
    private boolean isLowPowerDevice;
    private String devUuid;
    private Button midQualityButton;
    private Button minQualityButton;
    /**
     * Built in onCreate with the arguments 2, 3 and 10000; stopRecording hands StopRecordingTask
     * to it so the camera's recording shutdown does not run on the UI thread.
     */
    ThreadPoolManager executor;
    TextView recordingText;
    TextView recordingTipText;
    /**
     * The elapsed-time thread shown while recording; stopRecording ends its loop through
     * stopTimer.
     */
    RecordTimer recordTimer;
    private RelativeLayout softMonitorLayout;
    private RelativeLayout containerLayout;
    private RelativeLayout hardMonitorLayout;
    Button connectionStatusButton;
    ProgressBar recordingProgress;
    TextView resolutionText;
    ProgressBar loadingProgress;
    LinearLayout cameraInfoLayout;
    RelativeLayout toolbarLayout;
    private TextView fpsText;
    RelativeLayout titleBarLayout;
    private TextView bpsText;
    private SharedPreferences prefs;
    private TextView onlineNumberText;
    TextView titleText;
    private TextView showSidText;
    /**
     * Last known frame width and height, zero until the first frame arrives; rescaleMonitor
     * returns at once while either is zero, so sizing waits for real video.
     */
    int videoWidth;
    private TextView showCmdText;
    int videoHeight;
    private TextView frameRatioText;
    /**
     * Width and height that rescaleMonitor last applied to the video view, copied from its layout
     * params after sizing.
     */
    private int miniVideoHeight;
    private TextView frameCountSlashText;
    private int miniVideoWidth;
    TextView connectionModeText;
    /**
     * Holds the last nonzero measured height of the active monitor layout, so an unmeasured layout
     * (height 0) keeps the previous value instead of collapsing the video.
     */
    private int measuredVideoHeight;
    TextView codecText;
    TextView resolutionText1;
    TextView frameRateText;
    TextView bitRateText;
    TextView onlineNumberText2;
    private String viewPassword = "";
    private String cmdCache = "";
    /**
     * Stays null when no entry of InitCamActivity.cameraList matches both the UID and the session
     * id from the extras.
     */
    DeviceCamera myCamera = null;
    DeviceInfo deviceInfo = null;
    IMonitor softMonitor = null;
    IMonitor hardMonitor = null;
    private int monitorIndex = -1;
    /**
     * cameraChannel and avChannel are both read from the same "camera_channel" extra; the camera
     * calls in this class pass avChannel.
     */
    private int cameraChannel = -1;
    int avChannel = 0;
    /**
     * These fields are filled by receiveFrameInfo: frameSeq from the frame rate, lastFrameTime
     * from the bit rate, frameSize from the online count, frameFlags from the incomplete frame
     * count, and frameDelta from the change in frame count.
     */
    int frameSeq = 0;
    long lastFrameTime = 0L;
    int frameSize = 0;
    int frameCount = 0;
    int frameFlags = 0;
    private int frameDelta = 0;
    boolean isPlayingSound = false;
    boolean isSpeaking = false;
    boolean isRecording = false;
    boolean isQvgaMode = false;
    /**
     * Set in onResume; both frame callbacks drop every frame while it is false.
     */
    private boolean isResumed = false;
    boolean isSpeakingStarted = false;
    boolean isSoundStarting = false;
    boolean isFullScreen = false;
    /**
     * Holds a localized status text; setupPortraitLayout and setLiveBgUI compare it with string
     * resources to pick backgrounds and overlays.
     */
    String connStatus = "";
    /**
     * OnSnapshotComplete hands this path to the media scanner, so it has to be set before the
     * snapshot callback fires.
     */
    String snapshotPath = null;
    boolean isInfraredOn = false;
    /**
     * Set true by parseArguments and cleared in onPause; onResume reads it together with
     * NewMultiViewActivity.isLiveStarted.
     */
    private boolean isFirstStart = false;
    boolean isLiveStarted = false;
    private boolean isEventStart = false;
    /**
     * isHwChecked and hwRetryCount drive the hardware-decoder check in
     * receiveFrameDataForMediaCodec: once a size is reported the check is marked done, until then
     * key frames are counted.
     */
    private boolean isHwChecked = false;
    boolean isControlsVisible = false;
    private String eventType = "";
    /**
     * 1800000 ms is 30 minutes and 3600000 ms is one hour; the delayed posts of runnable30Min use
     * the same 1800000 as a literal.
     */
    private final int hourMillisHalf = 1800000;
    private final int hourMillis = 3600000;
    private int hwRetryCount = 0;
    /**
     * -1 means no quality has been chosen; both layout builders only call setQualityTextColor when
     * it differs from -1.
     */
    int qualityMode = -1;
    String cmdSid = "";
    String cmdValue = "";
    boolean isPasswordDialogShown = false;
    boolean isWifiSet = false;
    boolean showResolution = true;
    boolean channelStarted = false;
    boolean channelStarting = false;
    TextureView videoView = null;
    boolean isRunSoftFlag = false;
    private final String localeZh = "zh-CN";
    /**
     * Set by rescaleMonitor; OnClick, onKeyDown, onPause, stopRecording and resetQualityUi branch
     * on whether it is PORTRAIT.
     */
    FrameMode frameMode = FrameMode.PORTRAIT;
    /**
     * A second handler; every message and delayed runnable in this class goes to uiHandler
     * instead.
     */
    Handler handler = new LiveViewHandler2(this);
    /**
     * One listener serves the landscape controls and the other the portrait controls; each layout
     * builder binds its own.
     */
    private android.view.View.OnClickListener landscapeClickListener = new LiveViewButtonListener(this);
    private android.view.View.OnClickListener portraitClickListener = new LiveViewClickListener(this);
    private final int qualityMax = 0;
    private final int qualityMid = 1;
    private final int qualityMin = 2;
    private final int qualityAuto = 3;
    int sleepCount = 0;
    Handler uiHandler = new LiveViewHandler(this);
    /**
     * Each of these tasks is posted on uiHandler with a delay and cancelled by its remove method,
     * so reposting first removes any earlier pending copy.
     */
    private Runnable iframeRunnable = new LiveViewTimeoutTask(this);
    Runnable runnable30Min = new LiveViewTimeoutRunnable(this);
    Runnable recordEndRunnable = new LiveViewDelayTask(this);
    private Runnable startListenRunnable = new StartListenRunnable(this);
    Runnable qvgaRunnable = new QvgaDelayRunnable(this);
    Runnable dialogRunnable = new LiveViewTimeoutTask2(this);
    private Runnable hideRunnable = new FinishActivityTask(this);


    public LiveViewActivity() {
        super();
    }

    /**
     * Tap on the monitor view. In landscape it toggles the title bar and toolbar with slide
     * animations; in portrait it does nothing.
     */
    @Override
    public void OnClick() {
        if (frameMode != FrameMode.PORTRAIT) {
            // isControlsVisible starts false because setupLandscapeLayout hides both bars, so the
            // first tap after a layout build shows them.
            if (isControlsVisible) {
                isControlsVisible = false;
                if (toolbarLayout != null) {
                    toolbarLayout.startAnimation(AnimationUtils.loadAnimation(LiveViewActivity.this, com.tutk.shamolang.R.anim.bottombar_slide_hide));
                    toolbarLayout.setVisibility(View.INVISIBLE);
                }
                if (titleBarLayout != null) {
                    titleBarLayout.startAnimation(AnimationUtils.loadAnimation(LiveViewActivity.this, com.tutk.shamolang.R.anim.topbar_slide_hide));
                    titleBarLayout.setVisibility(View.GONE);
                }
            } else {
                isControlsVisible = true;
                if (toolbarLayout != null) {
                    toolbarLayout.startAnimation(AnimationUtils.loadAnimation(LiveViewActivity.this, com.tutk.shamolang.R.anim.bottombar_slide_show));
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
                if (titleBarLayout != null) {
                    titleBarLayout.startAnimation(AnimationUtils.loadAnimation(LiveViewActivity.this, com.tutk.shamolang.R.anim.topbar_slide_show));
                    titleBarLayout.setVisibility(View.VISIBLE);
                }
            }
            // The quality bar is closed and the QVGA button reset on every landscape tap, whether
            // the bars are being shown or hidden.
            videoQualityLayout.setVisibility(View.GONE);
            qvgaButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_land_qvga_switch);
            isQvgaMode = false;
        }
    }

    @Override
    public void OnSnapshotComplete() {
        // Asks the media scanner to index the saved snapshot so gallery apps can see it;
        // MediaScanListener receives the scan result.
        MediaScannerConnection.scanFile(LiveViewActivity.this,
                new String[]{snapshotPath.toString()}, new String[]{"image/*"},
                new MediaScanListener(LiveViewActivity.this));
    }

    @Override
    public void Unavailable() {
        // Called through MediaCodecListener when the hardware decoder cannot be used. The early
        // return runs the switch to software decoding once while the shared flag stays set.
        DebugLog.info("LiveViewActivity", "==== Unavailable() isRunSoft = " + NewMultiViewActivity.isCodecUnavailable);
        if (NewMultiViewActivity.isCodecUnavailable)
            return;
        NewMultiViewActivity.isOpeningLiveView = true;
        NewMultiViewActivity.isCodecUnavailable = true;
        // The flag goes to the "CodecSettings" preferences under "unavailable"; commit writes it
        // synchronously, so it is stored before the restart below.
        prefs = getSharedPreferences("CodecSettings", Context.MODE_PRIVATE);
        if (prefs != null)
            prefs.edit().putBoolean("unavailable", NewMultiViewActivity.isCodecUnavailable).commit();
        // Both monitors are detached before the layout is rebuilt so neither keeps drawing frames
        // from the camera.
        if (softMonitor != null)
            softMonitor.deattachCamera();
        if (hardMonitor != null)
            hardMonitor.deattachCamera();
        // Removing before posting keeps a single 30-minute runnable pending.
        removeRunnable30Min();
        uiHandler.postDelayed(runnable30Min, 1800000L);
        // The stop task posted depends on the current orientation; with any orientation other than
        // portrait or landscape nothing is posted.
        int i = getResources().getConfiguration().orientation;
        if (i == Configuration.ORIENTATION_PORTRAIT)
            runOnUiThread(new LiveViewStopRunnable(this));
        else if (i == Configuration.ORIENTATION_LANDSCAPE)
            runOnUiThread(new LiveViewStopRestartRunnable(this));
    }

    @Override
    public void debugChannelInfo(Camera camera, int channel, int videoResolution) {
        // The three debug callbacks each forward message 95 with no data, and only for this
        // activity's camera.
        if (myCamera == camera) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 95;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int ioCtrlType, int streamCodecId, byte data[]) {
        if (myCamera == camera) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 95;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void debugSessionInfo(Camera camera, int debugNumber) {
        Log.i("LiveViewActivity", "==== debugSessionInfo ==== stat = " + debugNumber);
        if (myCamera == camera) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 95;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void monitorIsReady() {
        // Monitor callback; hideProgress only acts once live video has started and the spinner is
        // visible.
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("LiveViewActivity", "==== onActivityResult ====requestCode:" + requestCode + ",  resultCode:" + resultCode);
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // Request 2 and request 101 both read "add_status" from the result. False closes the
        // screen, true reconnects the camera with its UID; with no extras nothing happens.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (bundle != null) {
                    boolean statusWifi = bundle.getBoolean("add_status");
                    LogUtils.E("LiveViewActivity", "配网是否成功1：" + statusWifi);
                    if (!statusWifi) {
                        finish();
                    } else {
                        myCamera.disconnect();
                        myCamera.connect(devUid);
                    }
                }
            } else if (resultCode == RESULT_FIRST_USER) {
                // For request 2, RESULT_FIRST_USER also closes the screen.
                finish();
            }
        } else if (requestCode == 101) {
            DebugLog.info("LiveViewActivity", "  REQUEST_CODE_WIFI  ");
            if (resultCode == RESULT_OK) {
                if (bundle != null) {
                    boolean statusWifi = bundle.getBoolean("add_status");
                    LogUtils.E("LiveViewActivity", "配网是否成功2：" + statusWifi + ", mDevUID = " + devUid + ", mDevUUID = " + devUuid);
                    if (!statusWifi) {
                        // A failed network setup is passed back to the caller as RESULT_OK with
                        // add_status false plus the UID and UUID, so the caller can tell which
                        // device failed.
                        Intent result = new Intent();
                        Bundle resData = new Bundle();
                        resData.putBoolean("add_status", false);
                        resData.putString("uid", devUid);
                        resData.putString("uuid", devUuid);
                        result.putExtras(resData);
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        myCamera.disconnect();
                        myCamera.connect(devUid);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // setContentView in the layout builders replaces the monitor views, so both monitors are
        // detached first; each builder attaches the new monitor again.
        super.onConfigurationChanged(configuration);
        DebugLog.info("LiveViewActivity", "==== onConfigurationChanged run ====");
        if (softMonitor != null)
            softMonitor.deattachCamera();
        if (hardMonitor != null)
            hardMonitor.deattachCamera();
        int display_mode = getResources().getConfiguration().orientation;
        // 2 and 1 are the Configuration values for landscape and portrait.
        if (display_mode == 2)
            setupLandscapeLayout(NewMultiViewActivity.isCodecUnavailable);
        else if (display_mode == 1)
            setupPortraitLayout(NewMultiViewActivity.isCodecUnavailable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.info("LiveViewActivity", "==== onCreate run ====");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Raised before parseArguments so the layout built afterwards hides the offline overlay
        // and onResume starts the stream.
        NewMultiViewActivity.isOpeningLiveView = true;
        parseArguments(bundle);
        // Created after parseArguments; stopRecording is the user of this executor.
        executor = new ThreadPoolManager(2, 3, 10000);
    }

    @Override
    protected void onDestroy() {
        // Cancels the 30-minute runnable and unregisters the listener so camera callbacks stop
        // reaching this activity once it is destroyed; a low-power device is disconnected as well.
        removeRunnable30Min();
        if (myCamera != null) {
            if (isLowPowerDevice)
                myCamera.disconnect();
            myCamera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.info("LiveViewActivity", "==== onKeyDown ====");
        // Back in landscape posts LandscapeRunnable and returns false without calling super, so
        // the activity is not finished. Back in portrait cancels the I-frame timeout, calls
        // exitLive(0), which finishes, and then falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.info("LiveViewActivity", "==== onKeyDown KEYCODE_BACK====");
            if (frameMode != FrameMode.PORTRAIT) {
                DebugLog.info("LiveViewActivity", "==== onKeyDown SCREEN_ORIENTATION_SENSOR_PORTRAIT====");
                runOnUiThread(new LandscapeRunnable(this));
                return false;
            } else if (frameMode == FrameMode.PORTRAIT) {
                DebugLog.info("LiveViewActivity", "==== onKeyDown quit====");
                removeIframeRunnable();
                exitLive(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An empty event type leaves the running view alone; any other value re-runs the argument
        // parsing with the new extras.
        Bundle bunlde = intent.getExtras();
        eventType = bunlde.getString("event_type", "");
        Boolean mIsOnNew = false;
        if ("".equalsIgnoreCase(eventType)) {
            mIsOnNew = true;
        }
        DebugLog.info("LiveViewActivity", " onNewIntent mIsOnNew = " + mIsOnNew + " eventType = " + eventType);
        if (bunlde != null && !mIsOnNew) {
            handleEventIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("LiveViewActivity", "--暂停--");
        // Status text is saved first, while the status button still shows it.
        saveDeviceStatus();
        removeRunnable30Min();
        // isFirstStart is cleared so a later onResume no longer counts as the first start.
        removeIframeRunnable();
        isFirstStart = false;

        if (myCamera != null) {
            // Creates Thumbnail, then the UID folder, then Snapshot, one mkdir per level; mkdir
            // does not create parents, so this order is needed.
            File localFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/");
            File uidFile = new File(localFile.getAbsolutePath() + File.separator + myCamera.getUid());
            File snapshotFile = new File(uidFile.getAbsolutePath() + File.separator + "Snapshot");

            if (!localFile.exists()) {
                try {
                    localFile.mkdir();
                } catch (SecurityException e) {
                }
            }
            if (!uidFile.exists()) {
                try {
                    uidFile.mkdir();
                } catch (SecurityException e) {
                }
            }

            if (!snapshotFile.exists()) {
                try {
                    snapshotFile.mkdir();
                } catch (SecurityException e) {
                }
            }

            String path = snapshotFile.getAbsoluteFile() + File.separator + "Snapshot.png";

            //关闭设备前保存一张最新的截图
            boolean isSnapshot = myCamera.TK_setSnapshotByCurrentBitmap(avChannel, path, 0);
            Log.i("LiveViewActivity", "截图, 解码方式：" + NewMultiViewActivity.isCodecUnavailable + ", 是否成功：" + isSnapshot);

            if (softMonitor != null)
                softMonitor.deattachCamera();

            if (hardMonitor != null)
                hardMonitor.deattachCamera();

            DebugLog.info("LiveViewActivity", "LiveView 0x2ff, onPause----->stopShow()222");
            // Audio is turned off and both talk directions and the video show are stopped on the
            // channel before the screen goes to the background.
            myCamera.audioEnabled = false;
            myCamera.TK_stopSoundToDevice(avChannel);
            myCamera.TK_stopSoundToPhone(avChannel);
            myCamera.TK_stopShow(avChannel);
        }
        // A running recording is stopped so its file is closed before the activity pauses.
        if (isRecording) {
            stopRecording();
        }
        if (softMonitor != null)
            softMonitor.deattachCamera();
        if (hardMonitor != null)
            hardMonitor.deattachCamera();
        // Audio and recording flags are cleared here, so onResume's audio restore only sees flags
        // that were set again after this pause.
        isPlayingSound = false;
        isSpeaking = false;
        isRecording = false;
        isSpeakingStarted = false;
        NewMultiViewActivity.isOpeningLiveView = true;
        // Leaving in landscape posts SensorOrientationTask.
        if (frameMode != FrameMode.PORTRAIT)
            runOnUiThread(new SensorOrientationTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        myCamera.audioEnabled = true;
        // The reset task is posted, while setLiveBgUI runs now and sets the overlay from the last
        // status text.
        deinitLiveUI();
        setLiveBgUI(connStatus);
        isResumed = true;
        if (myCamera != null) {
            DebugLog.info("LiveViewActivity", "LiveView 0x1ff, onResume----->startShow() isAutoRunLive = " + NewMultiViewActivity.isOpeningLiveView);
            // When isOpeningLiveView is set the 30-minute runnable is restarted and the show is
            // started; both branches call TK_startShow the same way, and the first one also clears
            // the shared isLiveStarted flag.
            if (NewMultiViewActivity.isOpeningLiveView) {
                if (eventType.equalsIgnoreCase("2000")) {
                } else {
                }
                removeRunnable30Min();
                uiHandler.postDelayed(runnable30Min, 1800000L);
                if (isFirstStart && NewMultiViewActivity.isLiveStarted) {
                    myCamera.TK_startShow(avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
                    NewMultiViewActivity.isLiveStarted = false;
                } else {
                    DebugLog.info("LiveViewActivity", "LiveView 0x1ff, onResume----->startShow()");
                    myCamera.TK_startShow(avChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
                }
            } else {
                // Without isOpeningLiveView the stream is not started and the offline overlay is
                // shown.
                onlineLayout.setVisibility(View.VISIBLE);
            }

            // Portrait and landscape restore audio the same way; with no sound playing only the
            // sound button's background is reset.
            if (isPlayingSound && frameMode == FrameMode.PORTRAIT) {
                startAudioPlayback(myCamera, avChannel, isPlayingSound);
            } else if (isPlayingSound && frameMode != FrameMode.PORTRAIT) {
                startAudioPlayback(myCamera, avChannel, isPlayingSound);
            } else {
                soundButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_tb_sound_switch);
            }
            if (isSpeaking && frameMode == FrameMode.PORTRAIT) {
                isSpeakingStarted = true;
                myCamera.startSpeaking(avChannel);
            } else if (isSpeaking && frameMode != FrameMode.PORTRAIT) {
                isSpeakingStarted = true;
                myCamera.startSpeaking(avChannel);
            }
        }
        // The monitor matching the decoder flag is attached last, after the show has been started.
        if (NewMultiViewActivity.isCodecUnavailable) {
            softMonitor.attachCamera(myCamera, avChannel);
        } else {
            hardMonitor.attachCamera(myCamera, avChannel);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

        Log.i("LiveViewActivity", "==== receiveChannelInfo ==== chanel = " + avChannel);

        // Forwarded only for this camera and channel, with the callback's result code as the
        // message type and the channel in the data.
        if (camera == myCamera && avChannel == this.avChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = uiHandler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean keyFrame) {
        // Frames before onResume are ignored. A key frame, or any change of size, calls
        // onLiveStarted, which acts only once; for example a first 1280x720 frame differs from the
        // initial 0x0 and triggers rescaleMonitor.
        if (!isResumed)
            return;
        if (myCamera == camera && avChannel == this.avChannel) {
            if (keyFrame)
                onLiveStarted();
            if (width != videoWidth || height != videoHeight) {
                onLiveStarted();
                videoWidth = width;
                videoHeight = height;
                rescaleMonitor();
            }
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte buffer[], int width, int height, byte some[], boolean keyFrame, int ver) {
        if (!isResumed)
            return;
        // getClass().equals matches NewMediaCodecMonitor exactly, not subclasses; the frame size
        // is read from the decoder monitor, not from the callback arguments.
        if (hardMonitor != null
                && hardMonitor.getClass().equals(NewMediaCodecMonitor.class)) {
            if (videoWidth != ((NewMediaCodecMonitor) (hardMonitor)).getVideoWidth() || this.videoHeight != ((NewMediaCodecMonitor) (hardMonitor)).getVideoHeight()) {
                onLiveStarted();
                videoWidth = ((NewMediaCodecMonitor) (hardMonitor)).getVideoWidth();
                this.videoHeight = ((NewMediaCodecMonitor) (hardMonitor)).getVideoHeight();
                rescaleMonitor();
            }
            if (videoWidth != 0 && videoWidth != 0) {
                runOnUiThread(new EnableVButtonTrueTask(this));
            } else {
                runOnUiThread(new EnableVButtonFalseTask(this));
            }
            // After live video has started and before the check passes, key frames are counted.
            // The count is tested before it is raised, so after six key frames with no size the
            // next frame posts LiveViewUnavailableTask, and it does so again on every later frame
            // until the check passes.
            if (isLiveStarted && !isHwChecked) {
                if (videoWidth != 0 && videoWidth != 0) {
                    isHwChecked = true;
                    hwRetryCount = 0;
                } else {
                    // the hardware decoder still reports no video size after several key frames
                    if (hwRetryCount > 5) {
                        DebugLog.info("LiveViewActivity", "==== checkForHw >5 Run ====");
                        runOnUiThread(new LiveViewUnavailableTask(this));
                    }
                    if (keyFrame) {
                        hwRetryCount++;
                    }
                }

            }

            if (keyFrame) {
                onLiveStarted();
            }
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {
        if (myCamera == camera && avChannel == this.avChannel) {
            // frameDelta is the change since the previous report, for example 250 now after 200
            // gives 50; then the stored fields are replaced and message 99 carries the channel.
            this.frameDelta = frameCount - this.frameCount;
            this.frameSeq = frameRate;
            lastFrameTime = bitRate;
            this.frameSize = onlineNum;
            this.frameCount = frameCount;
            this.frameFlags = incompleteFrameCount;
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = uiHandler.obtainMessage();
            msg.what = 99;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int resultCode, byte buffer[]) {
        DebugLog.info("LiveViewActivity", "==== receiveIOCtrlData ==== type = " + resultCode);
        if (myCamera == camera) {
            // Any control response hides the loading spinner before it is forwarded; the message
            // type is the control type and the raw bytes go under "data".
            hideProgress();
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            bundle.putByteArray("data", buffer);
            Message msg = uiHandler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int sessionInfo) {
        Log.i("LiveViewActivity", "==== receiveSessionInfo ==== stat = " + sessionInfo);
        if (myCamera == camera) {
            Bundle bundle = new Bundle();
            Message msg = uiHandler.obtainMessage();
            // The session state itself is the message type, with an empty bundle.
            msg.what = sessionInfo;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int errorCode) {
        DebugLog.info("LiveViewActivity", "==== retStartChannel ==== ret = " + errorCode);
        if (myCamera == camera) {
            Bundle bundle = new Bundle();
            // Start-channel result goes as message 97 with the code under "ret".
            bundle.putInt("ret", errorCode);
            Message msg = uiHandler.obtainMessage();
            msg.what = 97;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean startStop) {
        DebugLog.info("LiveViewActivity", "==== retStartListen ==== ret = " + startStop);
        if (myCamera == camera) {
            Bundle bundle = new Bundle();
            // Listen start result goes as message 96 with the flag under "listenRet".
            bundle.putBoolean("listenRet", startStop);
            Message msg = uiHandler.obtainMessage();
            msg.what = 96;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void zoomSurface(float scaleFactor) {
        // When the zoom returns to 1 the video view is sized again for the current screen.
        if (scaleFactor == 1)
            rescaleMonitor();
    }

    private void updateSystemTime() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. The offset is in seconds: a zone of UTC+8
        // gives 28800000 ms / 1000 = 28800.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int difference = TimeZone.getDefault().getOffset(System
                .currentTimeMillis()) / 1000;
        Log.i("LiveViewActivity", "时间同步，年：" + year + "，月：" + month + "，日：" + day + "，时：" + hour + "，分：" + minute + "，秒：" + second + "，Offset：" + difference);
        myCamera.setDeviceSettings(year, month, day, hour, minute, second, 1,
                difference);
    }

    /**
     * Opens the Wi-Fi setup screen with request code 101. dev_uuid comes from deviceInfo.name,
     * dev_nickname from deviceInfo.model and dev_type from deviceInfo.connectType;
     * onActivityResult reads add_status from the result.
     */
    final void openWifiSetting() {
        Intent intent = new Intent(this, DeviceWiFiInfoActivity.class);
        intent.putExtra("dev_uuid", this.deviceInfo.name);
        intent.putExtra("dev_uid", this.deviceInfo.uid);
        intent.putExtra("dev_nickname", this.deviceInfo.model);
        intent.putExtra("dev_type", this.deviceInfo.connectType);
        startActivityForResult(intent, 101);
    }

    final void wakeLowPowerDevice() {
        // The wake call runs only when the database marks this UID as a low-power device; its
        // return value is just logged.
        if (checkLowPowerDevice()) {
            LogUtils.I("LiveViewActivity", "唤醒低功耗设备结果：" + IOTCAPIs.IOTC_WakeUp_WakeDevice(devUid) + ", uid = " + devUid);
        }
    }

    private boolean checkLowPowerDevice() {
        DatabaseManager dbManager = new DatabaseManager(this);
        SQLiteDatabase dbReader = dbManager.getReadableDb();
        // "LIMIT 16" is folded into the order-by argument, so at most the first 16 rows by _id are
        // checked; column 2 is dev_uid and column 9 dev_type.
        Cursor dbCursor = dbReader.query("device", new String[]{"_id", "dev_nickname", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "dev_type"}, null, null, null, null, "_id LIMIT 16");
        while (dbCursor.moveToNext()) {
            String uid = dbCursor.getString(2);
            int type = dbCursor.getInt(9);
            LogUtils.I("LiveViewActivity", "isLowPowerEquipment dev_uid = " + uid + ", dev_type = " + type);
            // A dev_type of 1 marks a low-power device; the cursor and database are closed on both
            // the match and the no-match path.
            if (devUid.equals(uid) && type == 1) {
                dbCursor.close();
                dbReader.close();
                isLowPowerDevice = true;
                return true;
            }
        }
        dbCursor.close();
        dbReader.close();
        return false;
    }

    static boolean isSdCardMounted() {
        // True only in the mounted read-write state.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The remove methods cancel any pending copy of their runnable on uiHandler; calling one when
     * nothing is pending does nothing.
     */
    final void removeRecordEndRunnable() {
        if (recordEndRunnable != null) {
            DebugLog.info("LiveViewActivity", "==== reMoveDelayRun ====");
            uiHandler.removeCallbacks(recordEndRunnable);
        }
    }

    final void removeRunnable30Min() {
        if (runnable30Min != null) {
            DebugLog.info("LiveViewActivity", "==== reMoveDelayRun30Min ====");
            uiHandler.removeCallbacks(runnable30Min);
        }
    }

    final void removeDialogRunnable() {
        if (dialogRunnable != null) {
            DebugLog.info("LiveViewActivity", "==== reMoveDelayRunDlg ====");
            uiHandler.removeCallbacks(dialogRunnable);
        }
    }

    private void removeIframeRunnable() {
        if (iframeRunnable != null) {
            DebugLog.info("LiveViewActivity", "==== reMoveDelayRunIframe ====");
            uiHandler.removeCallbacks(iframeRunnable);
        }
    }

    final void removeQvgaRunnable() {
        if (qvgaRunnable != null) {
            DebugLog.info("LiveViewActivity", "==== reMoveDelayRunQVGA ====");
            uiHandler.removeCallbacks(qvgaRunnable);
        }
    }

    final void removeHideRunnable() {
        if (hideRunnable != null) {
            uiHandler.removeCallbacks(hideRunnable);
        }
    }

    final void removeStartListenRunnable() {
        if (startListenRunnable != null) {
            DebugLog.info("LiveViewActivity", "==== delayRunStartListen ====");
            uiHandler.removeCallbacks(startListenRunnable);
        }
    }

    final void hideProgress() {
        DebugLog.info("LiveViewActivity", "==== reMoveprogress ====");
        // Does nothing until isLiveStarted is true, so a call before the first frame leaves the
        // spinner visible; the hide itself runs on the UI thread.
        if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE && isLiveStarted) {
            runOnUiThread(new HideViewTask(this));
        }
    }

    private void rescaleMonitor() {
        // No sizing until the frame size is known, which also keeps the divisions below from
        // dividing by zero.
        if (videoHeight == 0 || videoWidth == 0)
            return;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // The active monitor is cast to TextureView; without it, or without the hardware layout on
        // the hardware path, the method returns.
        if (NewMultiViewActivity.isCodecUnavailable)
            videoView = (TextureView) softMonitor;
        else
            videoView = (TextureView) hardMonitor;
        if (NewMultiViewActivity.isCodecUnavailable && videoView == null)
            return;
        else if (!(NewMultiViewActivity.isCodecUnavailable) && (videoView == null || hardMonitorLayout == null))
            return;

        DebugLog.info("LiveViewActivity", "==== reScaleMonitor run ==== screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
        // Height not smaller than width counts as portrait.
        if (screenHeight >= screenWidth) {
            frameMode = FrameMode.PORTRAIT;
            if (NewMultiViewActivity.isCodecUnavailable) {
                if (softMonitorLayout.getMeasuredHeight() != 0)
                    measuredVideoHeight = softMonitorLayout.getMeasuredHeight();
            } else {
                if (hardMonitorLayout.getMeasuredHeight() != 0) {
                    measuredVideoHeight = hardMonitorLayout
                            .getMeasuredHeight();
                }
            }
            // Fits the video to the screen width if the monitor layout is taller than the scaled
            // height, otherwise to the layout height. With width 1080 and video 1280x720 the
            // scaled height is 1080*720/1280 = 607.5; a layout 800 high gives 1080x607, while a
            // layout 500 high gives 500*1280/720 = 888 wide by 500.
            if (measuredVideoHeight > (float) (videoHeight * screenWidth)
                    / videoWidth
                    && NewMultiViewActivity.isCodecUnavailable) {
                videoView.getLayoutParams().width = screenWidth;
                videoView.getLayoutParams().height = (int) ((float) (screenWidth * videoHeight) / videoWidth);
            } else if (measuredVideoHeight > (float) (videoHeight * screenWidth)
                    / videoWidth
                    && !(NewMultiViewActivity.isCodecUnavailable)) {
                videoView.getLayoutParams().width = screenWidth;
                videoView.getLayoutParams().height = (int) ((float) (screenWidth * videoHeight) / videoWidth);
            } else if (NewMultiViewActivity.isCodecUnavailable) {
                videoView.getLayoutParams().width = (int) ((float) (measuredVideoHeight * videoWidth) / videoHeight);
                videoView.getLayoutParams().height = measuredVideoHeight;
            } else {
                videoView.getLayoutParams().width = (int) ((float) (measuredVideoHeight * videoWidth) / videoHeight);
                videoView.getLayoutParams().height = measuredVideoHeight;
            }
        } else {
            if (NewMultiViewActivity.isCodecUnavailable) {
                // In landscape the view always fills the screen; the frame mode only records
                // whether its previous width exceeded the screen width.
                if (videoView.getLayoutParams().width > screenWidth) {
                    frameMode = FrameMode.LANDSCAPE_COL_MAJOR;
                    videoView.getLayoutParams().width = screenWidth;
                    videoView.getLayoutParams().height = screenHeight;
                } else {
                    frameMode = FrameMode.LANDSCAPE_ROW_MAJOR;
                    videoView.getLayoutParams().width = screenWidth;
                    videoView.getLayoutParams().height = screenHeight;
                }
            } else {
                if (videoView.getLayoutParams().width > screenWidth) {
                    frameMode = FrameMode.LANDSCAPE_COL_MAJOR;
                    videoView.getLayoutParams().width = screenWidth;
                    videoView.getLayoutParams().height = screenHeight;
                } else {
                    frameMode = FrameMode.LANDSCAPE_ROW_MAJOR;
                    videoView.getLayoutParams().width = screenWidth;
                    videoView.getLayoutParams().height = screenHeight;
                }
            }
        }
        if (NewMultiViewActivity.isCodecUnavailable) {
            miniVideoHeight = videoView.getLayoutParams().height;
            miniVideoWidth = videoView.getLayoutParams().width;
        } else {
            miniVideoHeight = videoView.getLayoutParams().height;
            miniVideoWidth = videoView.getLayoutParams().width;
        }
        DebugLog.info("LiveViewActivity", "==== mMiniVideoHeight ==== " + miniVideoHeight + " ==== mMiniVideoWidth ==== " + miniVideoWidth + " mFrameMode = " + frameMode);
        // Layout param changes take effect once LayoutRefreshRunnable runs on the UI thread.
        runOnUiThread(new LayoutRefreshRunnable(this));
    }

    private void saveDeviceStatus() {
        if (isLowPowerDevice) {
            // Only for low-power devices; the status button text is stored under
            // "sp_device_status_" plus the UID.
            String status = connectionStatusButton.getText().toString();
            LogUtils.E("LiveViewActivity", "保存状态：" + status);
            SharedPrefsUtil.put(LiveViewActivity.this, "sp_device_status_" + devUid, status);
        }
    }

    private void showWifiDialog() {
        OkCancelDialog deleteDialog = new OkCancelDialog(LiveViewActivity.this,
                getString(com.tutk.shamolang.R.string.txt_connect_the_device_to_the_router),
                getText(com.tutk.shamolang.R.string.txt_connect).toString(),
                getText(com.tutk.shamolang.R.string.Cancel).toString());
        // LiveViewCallback gets the button result; tapping outside does not close the dialog.
        deleteDialog.setCallback(new LiveViewCallback(this));
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.getWindow().setWindowAnimations(com.tutk.shamolang.R.style.setting_dailog_animstyle);
        deleteDialog.show();
    }

    final void stopRecording() {
        // Does nothing unless recording. Portrait and landscape use different start drawables; the
        // buttons disabled during recording are enabled again.
        if (isRecording) {
            if (frameMode == FrameMode.PORTRAIT) {
                recordingButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_recording_switch_start);
            } else {
                recordingButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_land_recording_switch_start);
            }
            recordingProgress.setVisibility(View.GONE);
            snapshotButton.setEnabled(true);
            qvgaButton.setEnabled(true);
            lightButton.setEnabled(true);
            upsideButton.setEnabled(true);
            recordingLayout.setVisibility(View.GONE);
            // The stop runs on the executor thread; the timer loop is ended and the flag cleared
            // right away, not after that task ends.
            executor.submitTask(new StopRecordingTask(this));
            if (recordTimer != null)
                recordTimer.stopTimer();
            isRecording = false;
            recordingTipText.setText(getText(com.tutk.shamolang.R.string.live_record_end));
            recordingTipText.setVisibility(View.VISIBLE);
            // The end tip is shown and recordEndRunnable runs 2 seconds later; removing first
            // keeps only one pending.
            removeRecordEndRunnable();
            uiHandler.postDelayed(recordEndRunnable, 2000L);
        }
    }

    /**
     * Both branches close the quality bar and clear isQvgaMode; they differ only in the QVGA
     * drawable.
     */
    final void resetQualityUi() {
        if (frameMode == FrameMode.PORTRAIT) {
            recordingProgress.setVisibility(View.GONE);
            videoQualityLayout.setVisibility(View.GONE);
            recordingTipText.setVisibility(View.GONE);
            qvgaButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_qvga_switch);
            isQvgaMode = false;
        } else {
            recordingProgress.setVisibility(View.GONE);
            videoQualityLayout.setVisibility(View.GONE);
            recordingTipText.setVisibility(View.GONE);
            qvgaButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_land_qvga_switch);
            isQvgaMode = false;
        }
    }


    /**
     * Returns free external storage in whole megabytes, rounded down, or -1 below API 18 or when
     * the query throws. For example 1,000,000 free blocks of 4096 bytes gives 4,096,000,000 / 1024
     * / 1024 = 3906.
     */
    final long getFreeSpaceMb() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
  		/* Storage API introduced in Android 4.3 (API 18) */
        {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(path.getPath());
                long blockSize = sf.getBlockSizeLong();
                long blocks = sf.getAvailableBlocksLong();
                return (blocks * blockSize / 1024 / 1024);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return -1;
    }

    private void fetchDeviceInfo() {
        // Device info is only asked for when no model is cached in preferences.
        if (TextUtils.isEmpty(deviceModel)) {
            LogUtils.I("LiveViewActivity", "获取设备信息");
            myCamera.requestDeviceInfo();
        }
    }

    /**
     * Builds a local-time name: the year, then month and day each padded to two digits, an
     * underscore, then two-digit hour, minute and second, then ".png"; the year is not padded.
     */
    static String buildSnapshotFileName() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        StringBuffer sb = new StringBuffer();
        sb.append(year);
        if (month < 10)
            sb.append('0');
        sb.append(month);
        if (day < 10)
            sb.append('0');
        sb.append(day);

        sb.append('_');

        if (hour < 10)
            sb.append('0');
        sb.append(hour);
        if (minute < 10)
            sb.append('0');
        sb.append(minute);
        if (second < 10)
            sb.append('0');
        sb.append(second);

        sb.append(".png");
        return sb.toString();
    }

    /**
     * Same layout as the snapshot name but ending ".mp4"; the name is also kept in the static
     * recordFileName.
     */
    static String buildRecordFileName() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        StringBuffer sb = new StringBuffer();
        sb.append(year);
        if (month < 10)
            sb.append('0');
        sb.append(month);
        if (day < 10)
            sb.append('0');
        sb.append(day);

        sb.append('_');

        if (hour < 10)
            sb.append('0');
        sb.append(hour);
        if (minute < 10)
            sb.append('0');
        sb.append(minute);
        if (second < 10)
            sb.append('0');
        sb.append(second);

        sb.append(".mp4");

        recordFileName = sb.toString();
        return sb.toString();
    }

    final void initAudioFormat() {
        // deviceInfo.status is used as the audio input codec id; the camera is only updated when
        // its current id differs.
        if (deviceInfo.status != myCamera.getAudioInputCodecId(avChannel)) {
            DebugLog.info("LiveViewActivity", "==== initAudioFormat ====  myCamera.getAudioInputCodecId = " + myCamera.getAudioInputCodecId(avChannel) + " AudioFormat = " + deviceInfo.status);
            myCamera.setAudioInputCodecId(avChannel, deviceInfo.status);
        }
    }

    final void showQualityBar() {
        videoQualityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The reset runs later on the UI thread, so calls made right after this one see the views
     * before the reset.
     */
    public void deinitLiveUI() {
        DebugLog.info("LiveViewActivity", "==== deinitLiveUI ====");
        runOnUiThread(new LiveViewResetTask(this));
    }

    public void onLiveStarted() {
        // Runs once per live start: the flag is set before hideProgress, which needs it set to
        // hide the spinner. The I-frame timeout is cancelled, the hardware retry count cleared,
        // and audio format and settings are requested from the camera.
        if (!isLiveStarted) {
            isLiveStarted = true;
            if (!NewMultiViewActivity.isCodecUnavailable) {
                hwRetryCount = 0;
            }
            NewMultiViewActivity.isOpeningLiveView = true;
            removeIframeRunnable();
            hideProgress();
            runOnUiThread(new LiveViewRestoreTask(this));
            myCamera.requestAudioFormat(0);
            myCamera.requestSettings();
        }
    }

    private void setupPortraitLayout(boolean isCodecUnavailable) {
        DebugLog.info("LiveViewActivity", "==== setupViewInPortraitLayout run ==== type = " + NewMultiViewActivity.isCodecUnavailable);
        // The action bar is hidden and the portrait layout replaces the whole content view, so
        // every view field is looked up again here.
        getActionBar().hide();
        setContentView(com.tutk.shamolang.R.layout.live_view_portrait);
        titleText = (TextView) findViewById(com.tutk.shamolang.R.id.bar_text);
        titleText.setText(deviceInfo.model);
        settingsButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.bar_right_imgBtn);
        settingsButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_seting_switch);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(portraitClickListener);

        loadingLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.layout_loading);
        onlineLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.rl_online);
        firstImage = (ImageView) findViewById(com.tutk.shamolang.R.id.item_first_image);
        bgImage = (ImageView) findViewById(com.tutk.shamolang.R.id.item_bg_image);
        playImage = (ImageView) findViewById(com.tutk.shamolang.R.id.play_img);
        // The offline overlay is hidden when the view is opening live, shown otherwise.
        if (NewMultiViewActivity.isOpeningLiveView)
            onlineLayout.setVisibility(View.GONE);
        else
            onlineLayout.setVisibility(View.VISIBLE);
        loadingProgress = (ProgressBar) findViewById(com.tutk.shamolang.R.id.s_progressBar);
        hideProgress();

        softMonitorLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.softMonitorLayout);
        hardMonitorLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.hardMonitorLayout);
        recordingProgress = (ProgressBar) findViewById(com.tutk.shamolang.R.id.recodingprogressBar);
        lightButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_light);

        // The light button drawable shows the current infrared state.
        if (isInfraredOn) {
            lightButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_infrared_lamp_h);
        } else {
            lightButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_light_switch);
        }
        upsideButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_upside);
        soundButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.btn_sound);
        recordingButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_recording);
        snapshotButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_snapshot);
        qvgaButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_QVGA);

        fullScreenButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.btn_FullScreen);
        fullScreenHardButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.btn_FullScreen_Hard);
        eventListButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.btn_eventlist);
        videoQualityLayout = (LinearLayout) findViewById(com.tutk.shamolang.R.id.video_quality_Layout);
        recordingLayout = (LinearLayout) findViewById(com.tutk.shamolang.R.id.layoutRecording);

        maxQualityButton = (Button) findViewById(com.tutk.shamolang.R.id.btnMAX);
        midQualityButton = (Button) findViewById(com.tutk.shamolang.R.id.btnMID);
        minQualityButton = (Button) findViewById(com.tutk.shamolang.R.id.btnMIN);

        recordingTipText = (TextView) findViewById(com.tutk.shamolang.R.id.recording_tip);
        recordingText = (TextView) findViewById(com.tutk.shamolang.R.id.tvRecording);


        containerLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.relayout_containler);
        connectionStatusButton = (Button) findViewById(com.tutk.shamolang.R.id.btn_ConnectionStatus);
        connectionStatusButton.bringToFront();

        resolutionText = (TextView) findViewById(com.tutk.shamolang.R.id.txtResolution);
        resolutionText1 = (TextView) findViewById(com.tutk.shamolang.R.id.txtResolution1);
        cameraInfoLayout = (LinearLayout) findViewById(com.tutk.shamolang.R.id.pnlCameraInfo);
        cameraInfoLayout.setVisibility(View.GONE);
        fpsText = (TextView) findViewById(com.tutk.shamolang.R.id.txtShowFPS);
        bpsText = (TextView) findViewById(com.tutk.shamolang.R.id.txtShowBPS);
        onlineNumberText = (TextView) findViewById(com.tutk.shamolang.R.id.txtShowOnlineNumber);
        showSidText = (TextView) findViewById(com.tutk.shamolang.R.id.txtShowSID);
        showCmdText = (TextView) findViewById(com.tutk.shamolang.R.id.txtShowCMD);
        frameRatioText = (TextView) findViewById(com.tutk.shamolang.R.id.txtShowFrameRatio);
        frameCountSlashText = (TextView) findViewById(com.tutk.shamolang.R.id.txtFrameCountSlash);
        connectionModeText = (TextView) findViewById(com.tutk.shamolang.R.id.txtConnectionMode);
        codecText = (TextView) findViewById(com.tutk.shamolang.R.id.txtCodec);
        resolutionText = (TextView) findViewById(com.tutk.shamolang.R.id.txtResolution);
        frameRateText = (TextView) findViewById(com.tutk.shamolang.R.id.txtFrameRate);
        bitRateText = (TextView) findViewById(com.tutk.shamolang.R.id.txtBitRate);
        onlineNumberText2 = (TextView) findViewById(com.tutk.shamolang.R.id.txtOnlineNumber);
        sidText = (TextView) findViewById(com.tutk.shamolang.R.id.txtSID);
        cmdText = (TextView) findViewById(com.tutk.shamolang.R.id.txtCMD);
        frameCountText = (TextView) findViewById(com.tutk.shamolang.R.id.txtFrameCount);
        incompleteFrameCountText = (TextView) findViewById(com.tutk.shamolang.R.id.txtIncompleteFrameCount);

        connectionModeText.setText("");
        // Until live video starts the control buttons stay disabled; onLiveStarted's restore task
        // and setLiveBgUI enable them.
        if (!isLiveStarted) {
            recordingButton.setEnabled(false);
            soundButton.setEnabled(false);
            lightButton.setEnabled(false);
            upsideButton.setEnabled(false);
            snapshotButton.setEnabled(false);
            qvgaButton.setEnabled(false);
            eventListButton.setEnabled(false);
            settingsButton.setEnabled(false);
        }
        upsideButton.setOnClickListener(portraitClickListener);
        lightButton.setOnClickListener(portraitClickListener);
        soundButton.setOnClickListener(portraitClickListener);
        recordingButton.setOnClickListener(portraitClickListener);
        snapshotButton.setOnClickListener(portraitClickListener);
        qvgaButton.setOnClickListener(portraitClickListener);
        fullScreenButton.setOnClickListener(portraitClickListener);
        fullScreenHardButton.setOnClickListener(portraitClickListener);
        eventListButton.setOnClickListener(portraitClickListener);
        maxQualityButton.setOnClickListener(portraitClickListener);
        midQualityButton.setOnClickListener(portraitClickListener);
        minQualityButton.setOnClickListener(portraitClickListener);
        titleText.setOnClickListener(portraitClickListener);
        onlineLayout.setOnClickListener(portraitClickListener);
        // A sleep status is shown as connecting when the layout is built.
        if (getText(com.tutk.shamolang.R.string.connstus_sleep).toString().equals(this.connStatus)) {
            connStatus = getText(com.tutk.shamolang.R.string.connstus_connecting).toString();
        }
        // Status text picks the button background: connecting and any unknown status share the
        // connecting drawable, connected gets the online one and the wrong-password text its own.
        if (connectionStatusButton != null) {
            if (getText(com.tutk.shamolang.R.string.connstus_connecting)
                    .toString().equals(connStatus)) {
                connectionStatusButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_corners_connecting);
            } else if (getText(com.tutk.shamolang.R.string.connstus_connected)
                    .toString().equals(connStatus)) {
                connectionStatusButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_corners_online);
            } else if (getText(com.tutk.shamolang.R.string.txt_error_pwd).toString()
                    .equals(connStatus)) {
                connectionStatusButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_corners_wrongpw);
            } else {
                connectionStatusButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_corners_connecting);
            }
        }

        connectionStatusButton.setText(connStatus);
        // State that survives a rebuild, such as recording, talking, playback and the chosen
        // quality, is put back on the new views.
        if (isRecording) {
            recordingLayout.setVisibility(View.VISIBLE);
            recordingButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_lv_record_h);
            snapshotButton.setEnabled(false);
            qvgaButton.setEnabled(false);
        }
        if (isSpeaking && !isSpeakingStarted) {
            if (myCamera != null) {
                myCamera.startSpeaking(avChannel);
            }
        } else {
            recordingProgress.setVisibility(View.GONE);
        }
        if (isPlayingSound && myCamera != null) {
            startAudioPlayback(myCamera, avChannel, isPlayingSound);
        }
        if (qualityMode != -1) {
            setQualityTextColor(qualityMode);
        }
        // The hardware monitor also gets this activity as MediaCodecListener, which is how
        // Unavailable and the decoder frame callback reach it; queued frames are cleared after it
        // is attached. The software monitor gets a white background.
        if (!isCodecUnavailable) {
            hwRetryCount = 0;
            hardMonitor = (IMonitor) findViewById(com.tutk.shamolang.R.id.hardMonitor);
            hardMonitor.setMediaCodecListener(this);
            hardMonitor.SetOnMonitorClickListener(this);
            hardMonitor.setMaxZoom(10F);
            hardMonitor.enableDither(myCamera.mEnableDither);
            hardMonitor.attachCamera(myCamera, avChannel);

            softMonitorLayout.setVisibility(View.GONE);
            hardMonitorLayout.setVisibility(View.VISIBLE);
            hardMonitor.cleanFrameQueue();
        } else {
            softMonitor = (IMonitor) findViewById(com.tutk.shamolang.R.id.softMonitor);
            softMonitor.SetOnMonitorClickListener(this);
            softMonitor.setMaxZoom(10F);
            softMonitor.enableDither(myCamera.mEnableDither);
            softMonitor.setMonitorBackgroundColor(Color.WHITE);
            softMonitor.attachCamera(myCamera, avChannel);
            softMonitorLayout.setVisibility(View.VISIBLE);
            hardMonitorLayout.setVisibility(View.GONE);
        }
        // Sized once now; later frame-size changes call rescaleMonitor again.
        rescaleMonitor();
    }

    final String getConnectionModeName(int i) {
        // 0, 1 and 2 map to the P2P, relay and LAN strings; any other value gives the none string.
        return i == 0 ? getText(com.tutk.shamolang.R.string.connmode_p2p).toString() :
                i == 1 ? getText(com.tutk.shamolang.R.string.connmode_relay).toString() :
                        i == 2 ? getText(com.tutk.shamolang.R.string.connmode_lan).toString() :
                                getText(com.tutk.shamolang.R.string.connmode_none).toString();
    }

    /**
     * Stores in myCamera.index which audio was active, 1 for playback, 2 for talking and 0 for
     * neither, with playback taking precedence, then stops recording on the channel. An exit code
     * of 2 keeps the activity open.
     */
    final void exitLive(int exitCode) {
        DebugLog.info("LiveViewActivity", "==== onKeyDown KEYCODE_BACK myCamera = " + myCamera);
        hideProgress();
        if (myCamera != null) {
            myCamera.audioEnabled = false;
            if (isPlayingSound) {
                myCamera.index = 1;
            } else if (isSpeaking) {
                myCamera.index = 2;
            } else {
                myCamera.index = 0;
            }
            myCamera.stopRecording(avChannel);
        }
        if (2 != exitCode)
            finish();
    }

    @Override
    public void onResult(int resultCode) {
        // -10 is ignored; any other result opens the password-change dialog.
        if (resultCode == -10)
            return;
        DebugLog.info("LiveViewActivity", "==== clickyes ====");
        isPasswordDialogShown = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, com.tutk.shamolang.R.style.HoloAlertDialog));
        final AlertDialog alertDialog = builder.create();
        alertDialog.setIcon(android.R.drawable.ic_menu_more);
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View pwdDialog = inflater.inflate(com.tutk.shamolang.R.layout.modify_security_code, null);
        alertDialog.setView(pwdDialog);
        alertDialog.setCanceledOnTouchOutside(false);
        ImageView ivOldSee = (ImageView) pwdDialog.findViewById(com.tutk.shamolang.R.id.iv_old_see_pwd);
        ImageView ivNewSee = (ImageView) pwdDialog.findViewById(com.tutk.shamolang.R.id.iv_new_see_pwd);
        ImageView ivConfirmSee = (ImageView) pwdDialog.findViewById(com.tutk.shamolang.R.id.iv_confirm_see_pwd);
        EditText edtOld = (EditText) pwdDialog.findViewById(com.tutk.shamolang.R.id.edtOldPwd);
        EditText edtNew = (EditText) pwdDialog.findViewById(com.tutk.shamolang.R.id.edtNewPwd);
        EditText edtConfirm = (EditText) pwdDialog.findViewById(com.tutk.shamolang.R.id.edtConfirmPwd);
        Button btnOK = (Button) pwdDialog.findViewById(com.tutk.shamolang.R.id.btnOK);
        Button btnCancel = (Button) pwdDialog.findViewById(com.tutk.shamolang.R.id.btnCancel);
        String currentLan = LanguageHelper.getLanguage(this);
        Log.i("LiveViewActivity", "当前语言：" + currentLan);
        // The hints are only set from string resources for the "zh-CN" language.
        if ("zh-CN".equals(currentLan)) {
            String currentPWD = getResources().getString(com.tutk.shamolang.R.string.txt_input_old_pwd);
            edtOld.setHint(currentPWD);
            String newPWD = getResources().getString(com.tutk.shamolang.R.string.txt_input_new_pwd);
            edtNew.setHint(newPWD);
            String confirmPWD = getResources().getString(com.tutk.shamolang.R.string.txt_input_confirm_pwd);
            edtConfirm.setHint(confirmPWD);
        }
        // Each eye icon gets a listener bound to its own field; OK receives all three fields plus
        // the dialog, and Cancel only the dialog.
        ivOldSee.setOnClickListener(new PasswordVisibilityListener(this, edtOld, ivOldSee));
        ivNewSee.setOnClickListener(new LiveViewPasswordToggleListener(this, edtNew, ivNewSee));
        ivConfirmSee.setOnClickListener(new LiveViewAltPasswordToggleListener(this, edtConfirm, ivConfirmSee));
        btnOK.setOnClickListener(new ChangePasswordClickListener2(this, edtOld, edtNew, edtConfirm, alertDialog));
        btnCancel.setOnClickListener(new ExitDialogClickListener(this, alertDialog));
        alertDialog.show();
    }

    final void setQualityTextColor(int qualityMode) {
        Configuration mConfiguration = getResources().getConfiguration();
        float sizeFloatSmall = getResources().getDimension(com.tutk.shamolang.R.dimen.size_live_quality_small);
        float sizeFloatBig = getResources().getDimension(com.tutk.shamolang.R.dimen.size_live_quality_big);
        // getDimension returns pixels while setTextSize(float) takes sp, hence the conversion.
        float sizeSmall = DimenUtils.pxToSp(this, sizeFloatSmall);
        float sizeBig = DimenUtils.pxToSp(this, sizeFloatBig);
        // Modes 1, 3 and 5 highlight the max, mid and min button; in landscape the highlighted one
        // also gets the big size. Any other value sets all three white and leaves the sizes as
        // they are.
        switch (qualityMode) {
            case 1: {
                midQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.white));
                minQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.white));
                maxQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.color_live_quality_selected));
                if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    midQualityButton.setTextSize(sizeSmall);
                    minQualityButton.setTextSize(sizeSmall);
                    maxQualityButton.setTextSize(sizeBig);
                }
            }
            break;
            case 3: {
                midQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.color_live_quality_selected));
                minQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.white));
                maxQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.white));
                if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    midQualityButton.setTextSize(sizeBig);
                    minQualityButton.setTextSize(sizeSmall);
                    maxQualityButton.setTextSize(sizeSmall);
                }
            }
            break;
            case 5: {
                midQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.white));
                minQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.color_live_quality_selected));
                maxQualityButton.setTextColor(getResources().getColor(com.tutk.shamolang.R.color.white));
                if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    midQualityButton.setTextSize(sizeSmall);
                    minQualityButton.setTextSize(sizeBig);
                    maxQualityButton.setTextSize(sizeSmall);
                }
            }
            break;
            default: {
                midQualityButton.setTextColor(getResources()
                        .getColor(com.tutk.shamolang.R.color.white));
                minQualityButton.setTextColor(getResources()
                        .getColor(com.tutk.shamolang.R.color.white));
                maxQualityButton.setTextColor(getResources()
                        .getColor(com.tutk.shamolang.R.color.white));
            }
        }
    }

    private void parseArguments(Bundle bundle) {
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        isFirstStart = true;
        devUid = bundle.getString("dev_uid");
        devUuid = bundle.getString("dev_uuid");
        viewPassword = bundle.getString("view_pwd");
        connStatus = bundle.getString("conn_status");
        avChannel = bundle.getInt("camera_channel");
        cameraChannel = bundle.getInt("camera_channel");
        monitorIndex = bundle.getInt("MonitorIndex");
        // Reads the device keys and channel from the extras; needWifi defaults to false when the
        // extra is absent.
        boolean needWifi = bundle.getBoolean("isNeedSetingWiFi", false);

        eventType = bundle.getString("event_type", "");
        DebugLog.info("LiveViewActivity", "mDevUID:" + devUid + "   eventType = " + eventType);
        // Both the camera and the device record are matched on UID and on the second id, compared
        // ignoring case; the matched camera gets audio on and this activity as its listener.
        for (DeviceCamera camera : InitCamActivity.cameraList) {
            if (devUid.equalsIgnoreCase(camera.getUid()) && devUuid.equalsIgnoreCase(camera.getSessionId())) {
                myCamera = camera;
                myCamera.audioEnabled = true;
                myCamera.registerIOTCListener(this);
                break;
            }
        }
        for (DeviceInfo info : InitCamActivity.deviceList) {
            if (devUid.equalsIgnoreCase(info.uid) && devUuid.equalsIgnoreCase(info.name)) {
                deviceInfo = info;
                break;
            }
        }
        if (deviceInfo.sortOrder == 1) {
            DebugLog.enabled = true;
        } else {
            DebugLog.enabled = false;
        }
        if (needWifi) {
            showWifiDialog();
        }
        // "2000" and any other nonempty event type have the same effect: the I-frame timeout is
        // cancelled and the start counts as event-driven.
        if (eventType.equalsIgnoreCase("2000")) {
            removeIframeRunnable();
            isEventStart = true;
        } else if (eventType.equalsIgnoreCase("")) {
            isEventStart = false;
        } else {
            removeIframeRunnable();
            isEventStart = true;
        }
        wakeLowPowerDevice();
        if (myCamera != null) {
            Log.i("LiveViewActivity", "==== myCamera != null ====");
            myCamera.TK_removeAllCmd();
            // Reconnects when the session is down, when an event started the view or when no
            // status came in; otherwise the existing session is reused.
            if (!myCamera.isSessionConnected() || this.isEventStart || "".equals(connStatus)) {
                Log.i("LiveViewActivity", "==== ! myCamera.isSessionConnected() ====");
                myCamera.disconnect();
                myCamera.connect(devUid);
            }
            initAudioFormat();

            // The stream control request passes deviceInfo.videoHeight, the same value used to
            // check the channel connection.
            if (myCamera.isSessionConnected() && myCamera.isChannelConnected(deviceInfo.videoHeight)) {
                myCamera.requestStreamCtrl(deviceInfo.videoHeight);
            }
        }
        DebugLog.enabled = false;
        runOnUiThread(new LiveViewStartTask(this));
        if (!TextUtils.isEmpty(devUid)) {
            // The cached model string comes from preferences under "sp_device_model_" plus the
            // UID, empty when none is stored.
            deviceModel = (String) SharedPrefsUtil.get(LiveViewActivity.this, "sp_device_model_" + devUid, "");
            LogUtils.I("LiveViewActivity", "设备型号：" + deviceModel);
        }
    }

    private void handleEventIntent(Intent intent) {
        Bundle b = intent.getExtras();
        DebugLog.info("jordanTPNS", "eventToLive");
        // Missing extras are ignored; otherwise the full argument parsing runs again, including
        // the camera lookup and listener registration.
        if (b == null) {
            return;
        }
        parseArguments(b);
    }

    public void setLiveBgUI(String status) {
        Log.i("LiveViewActivity", "==== setLiveBgUI ====" + status);
        // A null status changes nothing; each known status text sets the overlay, spinner and
        // icon.
        if (status != null) {
            if (getText(com.tutk.shamolang.R.string.connstus_connecting).toString().equals(status)) {
                loadingProgress.setVisibility(View.VISIBLE);
                onlineLayout.setVisibility(View.VISIBLE);
                playImage.setVisibility(View.GONE);
            } else if (getText(com.tutk.shamolang.R.string.connstus_connected).toString().equals(status)) {
                // On connect the phone time and zone offset are sent to the device, device info is
                // fetched if the model is unknown, and event list and settings are enabled.
                updateSystemTime();
                fetchDeviceInfo();
                eventListButton.setEnabled(true);
                settingsButton.setEnabled(true);
                onlineLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                playImage.setVisibility(View.GONE);
                // The snapshot saved in onPause becomes the still image; if the file is missing or
                // cannot be decoded the background image is shown and the device is marked
                // offline.
                File snapshotFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + deviceInfo.uid + "/Snapshot/Snapshot.png");
                if (snapshotFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(snapshotFile.getAbsolutePath());
                    if (bitmap != null) {
                        deviceInfo.isOnline = true;
                        firstImage.setImageBitmap(bitmap);
                        firstImage.setVisibility(View.VISIBLE);
                        bgImage.setVisibility(View.GONE);
                        Log.i("LiveViewActivity", "==== imageView.setImageBitmap(bitmap); ====");
                    } else {
                        deviceInfo.isOnline = false;
                        firstImage.setVisibility(View.GONE);
                        bgImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    deviceInfo.isOnline = false;
                    firstImage.setVisibility(View.GONE);
                    bgImage.setVisibility(View.VISIBLE);
                }
            } else if (getText(com.tutk.shamolang.R.string.txt_error_pwd).toString().equals(status)) {
                onlineLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                firstImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                playImage.setImageResource(com.tutk.shamolang.R.drawable.btn_add_device_unknow);
                playImage.setVisibility(View.VISIBLE);
            } else {
                // Any other status shows the refresh icon and cancels the 30-minute runnable.
                onlineLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                firstImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                playImage.setImageResource(com.tutk.shamolang.R.drawable.btn_add_device_refresh);
                playImage.setVisibility(View.VISIBLE);
                removeRunnable30Min();
            }
        }
    }

    void setupLandscapeLayout(boolean isCodecUnavailable) {
        DebugLog.info("LiveViewActivity", "==== setupViewInLandscapeLayout run ==== type = " + NewMultiViewActivity.isCodecUnavailable);
        ActionBar actionBar = getActionBar();
        // The custom title bar view is set and the action bar hidden before the landscape layout
        // replaces the content view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(com.tutk.shamolang.R.layout.titlebar);
        actionBar.hide();
        setContentView(com.tutk.shamolang.R.layout.live_view_landscape);
        softMonitorLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.softMonitorLayout);
        hardMonitorLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.hardMonitorLayout);
        toolbarLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.toolbar_layout);
        // Both bars start hidden with isControlsVisible false, so the first tap on the monitor
        // shows them.
        isControlsVisible = false;
        toolbarLayout.setVisibility(View.INVISIBLE);
        titleBarLayout = (RelativeLayout) findViewById(com.tutk.shamolang.R.id.layoutTitleBar);
        titleBarLayout.setVisibility(View.GONE);
        titleText = (TextView) findViewById(com.tutk.shamolang.R.id.tvTitle);
        titleText.setText(deviceInfo.model);
        recordingProgress = (ProgressBar) findViewById(com.tutk.shamolang.R.id.recodingprogressBar);
        ImageButton backButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_back);
        backButton.setOnClickListener(new LiveViewClickListener2(this));
        lightButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_light);

        // Landscape uses its own drawables for the light and recording states.
        if (isInfraredOn) {
            lightButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_infrared_lamp_h_2);
        } else {
            lightButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_land_led_switch);
        }
        soundButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.btn_sound);
        recordingButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_recording);
        snapshotButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_snapshot);
        qvgaButton = (ImageButton) findViewById(com.tutk.shamolang.R.id.button_QVGA);
        videoQualityLayout = (LinearLayout) findViewById(com.tutk.shamolang.R.id.video_quality_Layout);
        recordingLayout = (LinearLayout) findViewById(com.tutk.shamolang.R.id.layoutRecording);

        maxQualityButton = (Button) findViewById(com.tutk.shamolang.R.id.btnMAX);
        midQualityButton = (Button) findViewById(com.tutk.shamolang.R.id.btnMID);
        minQualityButton = (Button) findViewById(com.tutk.shamolang.R.id.btnMIN);

        recordingTipText = (TextView) findViewById(com.tutk.shamolang.R.id.recording_tip);
        recordingText = (TextView) findViewById(com.tutk.shamolang.R.id.tvRecording);
        soundButton.setOnClickListener(landscapeClickListener);
        lightButton.setOnClickListener(landscapeClickListener);
        recordingButton.setOnClickListener(landscapeClickListener);
        snapshotButton.setOnClickListener(landscapeClickListener);
        qvgaButton.setOnClickListener(landscapeClickListener);
        maxQualityButton.setOnClickListener(landscapeClickListener);
        midQualityButton.setOnClickListener(landscapeClickListener);
        minQualityButton.setOnClickListener(landscapeClickListener);
        titleText.setOnClickListener(landscapeClickListener);
        if (isRecording) {
            recordingLayout.setVisibility(View.VISIBLE);
            recordingButton.setBackgroundResource(com.tutk.shamolang.R.drawable.btn_lv_record_h_2);
            snapshotButton.setEnabled(false);
            qvgaButton.setEnabled(false);
        }
        // Restores talk, playback and quality state the same way as the portrait builder.
        if (isSpeaking && !isSpeakingStarted) {
            if (myCamera != null) {
                myCamera.startSpeaking(avChannel);
            }
        } else {
            recordingProgress.setVisibility(View.GONE);
        }
        if (isPlayingSound && myCamera != null) {
            startAudioPlayback(myCamera, avChannel, isPlayingSound);
        }
        if (qualityMode != -1) {
            setQualityTextColor(qualityMode);
        }
        // Same monitor choice as in portrait, but here the hardware monitor's queue is not
        // cleared.
        if (!isCodecUnavailable) {
            hwRetryCount = 0;
            hardMonitor = (IMonitor) findViewById(com.tutk.shamolang.R.id.hardMonitor);
            hardMonitor.SetOnMonitorClickListener(this);
            hardMonitor.setMaxZoom(10F);
            hardMonitor.enableDither(myCamera.mEnableDither);
            hardMonitor.attachCamera(myCamera, avChannel);

            softMonitorLayout.setVisibility(View.GONE);
            hardMonitorLayout.setVisibility(View.VISIBLE);
            hardMonitor.SetOnMonitorClickListener(this);
            hardMonitor.setMediaCodecListener(this);
        } else {
            softMonitor = (IMonitor) findViewById(com.tutk.shamolang.R.id.softMonitor);
            softMonitor.setMaxZoom(10F);
            softMonitor.enableDither(myCamera.mEnableDither);
            softMonitor.setMonitorBackgroundColor(Color.WHITE);
            softMonitor.attachCamera(myCamera, avChannel);
            softMonitor.SetOnMonitorClickListener(this);
            softMonitorLayout.setVisibility(View.VISIBLE);
            hardMonitorLayout.setVisibility(View.GONE);
        }
        rescaleMonitor();
    }

    /**
     * Sets the content view for the current orientation; onResume and the listeners use its views.
     */
    void startLiveView(boolean isCodecUnavailable) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Opened in landscape, the screen starts as when the phone turns after a portrait
            // start: only the portrait layout holds the status views that onResume and the
            // handler use.
            if (onlineLayout == null) {
                setupPortraitLayout(isCodecUnavailable);
                onConfigurationChanged(getResources().getConfiguration());
            } else
                setupLandscapeLayout(isCodecUnavailable);
        } else
            setupPortraitLayout(isCodecUnavailable);
    }

    /**
     * Uses the shared decoder flag from the multi-view screen.
     */
    void startLiveView() {
        startLiveView(NewMultiViewActivity.isCodecUnavailable);
    }

    void stopStream() {
        // Stops the video show on the channel without touching audio.
        myCamera.stopShow(avChannel);
    }

    public void setVideoQuality(int mode) {
        if (videoWidth != 0 || videoWidth != 0) {
            if (myCamera != null) {
                // Sends the quality mode as one byte, stops the show and detaches both monitors,
                // then StartShowRunnable runs 500 ms later to start it again.
                myCamera.setStreamCtrl(avChannel, (byte) mode);
                runOnUiThread(new StopShowRunnable(this));
            }
            if (softMonitor != null)
                softMonitor.deattachCamera();
            if (hardMonitor != null)
                hardMonitor.deattachCamera();
            uiHandler.postDelayed(new StartShowRunnable(this), 500L);
        }
    }

    /**
     * Reads a NUL-terminated byte string one byte per char: {0x41, 0x42, 0, 0x43} gives "AB", and
     * an empty array gives "". Bytes from 0x80 up are negative and turn into chars from U+FF80
     * upward, so only ASCII maps to itself.
     */
    static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '\0')
                break;
            sb.append((char) bytes[i]);
        }
        return sb.toString();
    }

    public void startAudioPlayback(DeviceCamera camera, int channel, boolean isPlayingSound) {
        // Starts playback to the phone, shows the progress bar and disables the sound button until
        // a reply arrives; startListenRunnable is posted to fire after 5 seconds and message 100
        // goes to uiHandler at once.
        isSoundStarting = true;
        camera.TK_startSoundToPhone(channel, isPlayingSound);
        recordingProgress.setVisibility(View.VISIBLE);
        soundButton.setEnabled(false);
        uiHandler.postDelayed(startListenRunnable, 5000L);
        Message msg = uiHandler.obtainMessage();
        msg.what = 100;
        uiHandler.sendMessage(msg);
    }

    /**
     * Measures recording time on its own thread; the text is put on screen by LiveViewTimeUpdater
     * on the UI thread.
     */
    class RecordTimer extends Thread {
        final LiveViewActivity liveView = LiveViewActivity.this;
        long startTime = 0L;
        long lastTime = 0L;
        long mSpentTime = 0L;
        public boolean isRunning = false;
        /**
         * A UTC Time holds the elapsed milliseconds, so formatting it gives minutes and seconds
         * without a time-zone shift.
         */
        Time time = new Time("UTC");
        String timeText;

        public void stopTimer() {
            isRunning = false;
        }

        @Override
        public void run() {
            isRunning = true;
            // Loops without sleeping, checking the clock each pass. About once a second it adds
            // the elapsed gap; a gap of 2 seconds or more adds nothing. The first pass, with
            // lastTime 0, therefore adds 0 and shows "00:00", and a later gap of 1003 ms moves the
            // time to about 00:01.
            while (isRunning) {
                startTime = System.currentTimeMillis();
                if (startTime - lastTime >= 1000L) {
                    if ((startTime - lastTime) >= 2000L) {
                        mSpentTime += 0;
                    } else {
                        mSpentTime += (startTime - lastTime);
                    }
                    time.set(mSpentTime);

                    // "%M:%S" only shows minutes and seconds, so past one hour the minutes start
                    // again from 00.
                    timeText = time.format("%M:%S");
                    runOnUiThread(new LiveViewTimeUpdater(this));
                    lastTime = startTime;
                }
            }
        }
    }

    /**
     * PORTRAIT is chosen when the screen is at least as tall as it is wide; the two landscape
     * values record whether the video view was wider than the screen before it was resized.
     */
    enum FrameMode {
        PORTRAIT,
        LANDSCAPE_ROW_MAJOR,
        LANDSCAPE_COL_MAJOR
    }
}
