/*
 * Plays back one recorded camera event, either by streaming it from the camera or, once its .mp4
 * exists on external storage, from that file in a local VideoView. isDownloaded() picks the mode
 * and is re-checked on create, resume and rotation. setPortraitLayout and setLandscapeLayout
 * rebuild the whole screen on each rotation and re-point the view fields and the monitor at the
 * new views. Camera callbacks are not handled in place: they become Messages on uiHandler, with
 * result codes, IO-control types and local codes sharing the `what` field. The static playState
 * and playbackChannel, where -1 means no channel, steer the remote play/pause commands. A download
 * opens a file stream that RDT frame callbacks fill, or hands the path to the camera object.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.IRegisterVideoDataListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.NewMediaCodecMonitor;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.customview.MyVideoView;
import com.tutk.kalay.customview.ProgressButton;
import com.tutk.kalay.customview.RoundProgressBar;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.device.ExtendedHeaderBuilder;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Registers itself with the camera as IOTC, camera and monitor-click listener and as the monitor's
 * MediaCodec listener, so every callback below must compare the camera argument to the field
 * before it acts.
 */
public class PlaybackActivity extends SherlockActivity implements IRegisterIOTCListener, MediaCodecListener, CameraListener, MonitorClickListener, View.OnClickListener {
    private static final String TAG = "PlaybackActivity";
    private static final String PNG_SUFFIX = ".png";
    private final String FILE_SUFFIX = ".mp4";
    /**
     * Static, so every instance shares one value and it outlives an activity instance. Its initial
     * 0 counts as neither playing nor requested, so the layout methods show the play icon.
     */
    static int playState; // 回放状态：1 播放中，2 暂停，3 已请求播放
    private final int portraitWidth;
    private final int landscapeWidth;
    /**
     * Together with timeFormatter and timeFormatArgs this forms one reusable formatter; formatTime
     * clears the builder before each use, so calls must not overlap.
     */
    private StringBuilder timeBuilder; // 用来拼接显示时间的
    private Formatter timeFormatter; // 用来拼接显示时间的
    private final Object[] timeFormatArgs;
    private ScheduledExecutorService scheduler;
    private String devUuid;
    private String devUid; // 设备Id，用于查找本地已下载文件，作为目录名称用。
    private String devNickname;
    int cameraChannel;
    String viewAccount;
    String viewPassword;
    /**
     * Reassigned on every layout rebuild to the soft or hard decoder view of the new content;
     * stays at the old view when the local file is shown.
     */
    IMonitor monitor = null; //硬解或软解界面
    RoundProgressBar downloadProgressBar; // 下载的进度条
    DeviceCamera camera = null;   //camera对象
    private String eventUuid;
    private int eventType; // 事件类型
    AVIOCTRLDEFs.STimeDay eventTime; // 事件时间
    /**
     * Stays below zero until a channel is assigned. requestRemotePlayPause, updatePlayState,
     * pausePlayback and onDestroy all branch on `>= 0`, and onDestroy resets it to -1 after
     * stopping it.
     */
    int playbackChannel = -1; // 本次播放使用的Channel
    int videoWidth; // 视频的宽度
    int videoHeight; // 视频的高度
    ImageButton playPauseButton; // 播放/暂停 按钮
    boolean isPlayingFlag = true;
    /**
     * Unavailable() acts only while this is false. It starts true and that method sets it back to
     * true once it acts, so its teardown runs at most once per false period.
     */
    private boolean isUnavailable = true;
    boolean isAudioEnabled = true;
    /**
     * Only read here, as the seek bar's position source; updateProgress uses videoNowTime instead.
     */
    int seekPosition = 0;
    ProgressBar loadingProgressBar;
    VideoSeekBar videoSeekBar; // 视频的进度条
    TextView startSeekText; // 显示当前播放时长，如：00:32
    TextView endSeekText; // 显示视频总长，如：01:08
    LinearLayout layoutSeekBar; // 进度条区域的布局
    String localFilePath;
    long startTime;
    long videoEventTime; // 事件时间（秒）
    private long lastUpdateTime;
    /**
     * Both are in seconds, as updateProgress feeds them to formatTime and uses them directly as
     * seek bar max and progress.
     */
    int videoTotalTime;
    int videoNowTime;
    private final int delayMillis;
    private boolean isControlsVisible = true;
    private RelativeLayout toolbarLayout;
    private RelativeLayout toolbarTop;
    private TextView eventTimeText; // 事件时间
    private TextView eventTypeText; // 事件类别
    TextView downloadStateText; // 显示文字描述：下载视频或已下载
    TextView resolutionText;
    TextView frameRateText;
    TextView bitRateText;
    private TextView frameCountText;
    private TextView incompleteFrameCountText;
    private RelativeLayout localVideoLayout; // 本地使用VideoView来展示视频
    MyVideoView localVideoView;
    String downloadPath;
    ProgressButton downloadButton; // 显示下载按钮
    private final int requestStoragePermission;
    private final int requestCameraPermission;
    private final int requestAudioPermission;
    private RelativeLayout softMonitorLayout;
    private RelativeLayout hardMonitorLayout; // 硬解码界面
    private ImageButton fullScreenButton;
    private ImageButton fullScreenHardButton;
    private RelativeLayout titleInfoLayout;
    private RelativeLayout noShowLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout playBgLayout;
    private ImageButton localFullScreenButton;
    /**
     * Default 0; it is used to create the RDT link, to open the AVAPI channel and to receive
     * frames, and receiveChannelInfo forwards only this channel's results.
     */
    int rdtChannel; // 使用RDT下载视频，使用的通道，用于创建RDT连接
    FileOutputStream fileOutput;
    int downloadFileSize;
    BufferedOutputStream bufferedFileOutput;
    boolean isRdtReady;
    boolean isDownloaded; //是否已经下载了
    /**
     * Playback offset handed to localVideoView.seekTo after each layout rebuild, so local playback
     * resumes where the previous layout left it.
     */
    int currentPosition;
    boolean isPlaying;
    /**
     * Set once local playback has finished; togglePlayback then rewinds to 0 before restarting.
     */
    boolean isPlaybackEnded;
    boolean isDownloading; // 是否正在下载
    private View.OnClickListener downloadClickListener;
    private View.OnClickListener fullScreenClickListener;
    private View.OnClickListener playPauseClickListener;
    private Runnable delayedProgressTask;
    Runnable progressTask;
    boolean isSeeking;
    private SeekBar.OnSeekBarChangeListener seekChangeListener;
    Runnable rdtInitTask;
    Handler downloadHandler;
    private InterfaceCtrl.SimpleKYSDKListener kysdkListener;
    private IRegisterVideoDataListener videoDataListener;
    /**
     * Local message codes for uiHandler. msgDestroy is sent by onDestroy, and startDownload sends
     * the literals 14 and 11, which equal msgDestroy and msgStateEleven.
     */
    private final int msgPlayStart;
    private final int msgPlayPause;
    private final int msgStateEleven;
    private final int msgStateTwelve;
    private final int msgStateThirteen;
    private final int msgDestroy;
    /**
     * Same object as downloadHandler (assigned in the constructor), so messages sent through
     * either name reach one handler.
     */
    Handler uiHandler;
    Handler rdtHandler;
    InterfaceCtrl.SimpleIRegisterRDTListener rdtListener;

    /**
     * Builds every helper listener and runnable with a reference to this activity, so they are
     * ready before onCreate registers any of them with the camera.
     */
    public PlaybackActivity() {
        portraitWidth = 720;
        landscapeWidth = 1280;
        localFilePath = "";
        startTime = 0L;
        videoEventTime = 0L;
        lastUpdateTime = 0L;
        videoTotalTime = 0;
        videoNowTime = 0;
        delayMillis = 10000;
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        timeFormatArgs = new Object[3];
        scheduler = null;
        isRdtReady = true;
        rdtChannel = 0;
        downloadFileSize = 0;
        isDownloaded = false;
        isPlaying = true;
        isPlaybackEnded = false;
        isDownloading = false;
        downloadClickListener = new PlaybackDownloadClickListener(this);
        fullScreenClickListener = new PlaybackOrientationClickListener(this);
        playPauseClickListener = new PlaybackToggleListener(this);
        delayedProgressTask = new PlaybackDelayRunnable(this);
        progressTask = new ProgressUpdateRunnable(this);
        isSeeking = false;
        seekChangeListener = new PlaybackSeekListener(this);
        requestStoragePermission = 101;
        requestCameraPermission = 102;
        requestAudioPermission = 103;
        rdtInitTask = new ResetFlagRunnable(this);
        downloadHandler = new PlaybackHandler2(this);
        kysdkListener = new PlaybackDataListener(this);
        videoDataListener = new PlaybackVideoListener(this);
        msgPlayStart = 0;
        msgPlayPause = 1;
        msgStateEleven = 11;
        msgStateTwelve = 12;
        msgStateThirteen = 13;
        msgDestroy = 14;
        // Aliases the download handler rather than creating a second one; session, channel,
        // frame-info and IO-control messages all share its switch.
        uiHandler = downloadHandler;
        rdtHandler = new PlaybackHandler(this);
        rdtListener = new PlaybackRdtListener(this);
        isControlsVisible = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 100, which is none of the 101–103 permission codes held in the
        // fields, and only when the first permission was granted. The IO control then carries an
        // extended packet built from the camera channel and the event time bytes.
        if (grantResults.length > 0 && requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (camera != null && eventTime != null) {
                camera.sendIOCtrl(cameraChannel, 1890, ExtendedHeaderBuilder.buildExtendedPacket(cameraChannel, 0, eventTime.toByteArray()));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cancels the task that requestRemotePlayPause and onCreate post 5 seconds after asking the
     * camera to start playback; it is called on destroy so the task cannot run against a finished
     * activity.
     */
    private void removeDelayedTask() {
        if (delayedProgressTask != null) {
            DebugLog.info(TAG, "==== reMoveDelayRun ====");
            //去除延时任务
            uiHandler.removeCallbacks(delayedProgressTask);
        }
    }

    @Override
    public void receiveSessionInfo(final Camera camera, int resultCode) {
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            Message message = uiHandler.obtainMessage();
            message.what = resultCode;
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
        Log.i(TAG, "==== receiveChannelInfo ==== channel = " + sessionChannel + ", rdtChannel = " + rdtChannel + ", resultCode = " + resultCode);
        if (this.camera == camera && sessionChannel == rdtChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            Message message = uiHandler.obtainMessage();
            message.what = resultCode;
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, int frameWidth, int frameHeight, boolean hwCodec) {
        Log.i("testlog", "avChannel = " + sessionChannel + ", mPlaybackChannel = " + playbackChannel + ", videoWidth = " + frameWidth + ", videoHeight = " + frameHeight);
        if (this.camera == camera && sessionChannel == playbackChannel) {
            videoWidth = frameWidth;
            videoHeight = frameHeight;
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] frameData, int frameLength, int frameNo, byte[] frameInfo, boolean isIFrame, int codecId) {
        if (monitor != null && monitor.getClass().equals(NewMediaCodecMonitor.class)) {
            videoWidth = ((NewMediaCodecMonitor) monitor).getVideoWidth();
            videoHeight = ((NewMediaCodecMonitor) monitor).getVideoHeight();
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        if (this.camera == camera && avChannel == playbackChannel) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putInt("videoFPS", frameRate);
            bundle.putLong("videoBPS", bitRate);
            bundle.putInt("frameCount", frameCount);
            bundle.putInt("inCompleteFrameCount", incompleteFrameCount);
            Message message = uiHandler.obtainMessage();
            // Literal code for frame statistics; any new local message code must avoid it, the
            // values 0, 1 and 11–14, and codes the camera may report.
            message.what = 0x63;
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void OnClick() {
        toggleControls();
    }

    @Override
    public void OnSnapshotComplete() {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean isSuccess) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int what) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int nChannel, int resultCode) {
        DebugLog.info(TAG, "==== debugChannelInfo ==== chanel = " + nChannel + " resultCode = " + resultCode);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int msgType, byte[] data) {
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = msgType;
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void retStartChannel(Camera camera, int i, int i1) {

    }

    @Override
    public void zoomSurface(float scale) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int resultCode, int dataSize, byte[] data) {
    }

    @Override
    public void Unavailable() {
        if (isUnavailable) {
            return;
        }
        isUnavailable = true;

        if (monitor != null) {
            monitor.deattachCamera();
        }
        getResources().getConfiguration();
        runOnUiThread(new PlaybackStopShowTask(this));
    }

    @Override
    public void monitorIsReady() {
        if (loadingProgressBar != null) {
            runOnUiThread(new HidePlaybackProgressTask(this));
        }
    }

    // 退出回放界面并返回结果
    private void exitWithResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("event_type", eventType);
        bundle.putByteArray("event_time2", eventTime.toByteArray());
        bundle.putString("event_uuid", eventUuid);
        bundle.putString("file_path", localFilePath);
        bundle.putString("dev_uuid", devUuid);
        bundle.putString("dev_uid", devUid);
        Log.e(TAG, "mFilePath = " + localFilePath);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isDownloaded = isDownloaded();
        Log.i(TAG, "onConfigurationChanged 是否下载了事件：" + isDownloaded);
        if (monitor != null) {
            monitor.deattachCamera();
        }

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout(NewMultiViewActivity.isCodecUnavailable);
            if (titleInfoLayout != null) {
                titleInfoLayout.setVisibility(View.GONE);
            }
            if (noShowLayout != null) {
                noShowLayout.setVisibility(View.GONE);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.GONE);
            }
            // Only one set of fullscreen buttons applies: the stream's two buttons when not
            // downloaded, the local player's button otherwise.
            if (!isDownloaded) {
                if (fullScreenButton != null) {
                    fullScreenButton.setVisibility(View.GONE);
                }
                if (fullScreenHardButton != null) {
                    fullScreenHardButton.setVisibility(View.GONE);
                }
            } else {
                if (localFullScreenButton != null) {
                    localFullScreenButton.setVisibility(View.GONE);
                }
            }
            Log.e(TAG, "---横屏显示---");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout(NewMultiViewActivity.isCodecUnavailable);
            if (titleInfoLayout != null) {
                titleInfoLayout.setVisibility(View.VISIBLE);
            }
            if (noShowLayout != null) {
                noShowLayout.setVisibility(View.VISIBLE);
            }
            if (!isDownloaded) {
                if (fullScreenButton != null) {
                    fullScreenButton.setVisibility(View.VISIBLE);
                }
                if (fullScreenHardButton != null) {
                    fullScreenHardButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (localFullScreenButton != null) {
                    localFullScreenButton.setVisibility(View.VISIBLE);
                }
            }
            Log.e(TAG, "---竖屏显示---");
        }

    }

    /**
     * Stops the periodic progress refresh that postProgressTask starts for local playback.
     */
    final void removeProgressTask() {
        uiHandler.removeCallbacks(progressTask);
    }

    /**
     * Keeps the screen on, goes fullscreen and hides the action bar before inflating the landscape
     * layout, so the video gets the whole display.
     */
    private void setLandscapeLayout(boolean useSoftDecoder) {
        //横屏状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ActionBar ab = getActionBar();
        ab.hide();
        setContentView(R.layout.playback_landscape);
        // Cleared so these info fields stop pointing at views of the replaced portrait content;
        // code that writes them must null-check.
        eventTypeText = null;
        eventTimeText = null;
        resolutionText = null;
        frameRateText = null;
        bitRateText = null;
        frameCountText = null;
        incompleteFrameCountText = null;
        softMonitorLayout = findViewById(R.id.layoutSoftMonitor);
        hardMonitorLayout = findViewById(R.id.layoutHardMonitor);
        localVideoLayout = findViewById(R.id.layout_local_video); // 本地播放视频，使用VideoView。
        localVideoLayout.setOnClickListener(this);
        toolbarLayout = findViewById(R.id.toolbar_layout); //视频播放工具条
        toolbarTop = findViewById(R.id.layoutTitleBar);
        loadingProgressBar = findViewById(R.id.progressBar);
        playPauseButton = findViewById(R.id.btn_playpause); // 视频播放工具条，播放暂停按钮
        startSeekText = findViewById(R.id.text_seek_start); // 视频播放工具条，已播放时间
        endSeekText = findViewById(R.id.text_seek_end); // 视频播放工具条，视频总长
        localVideoView = findViewById(R.id.video_view); // 本地播放器
        videoSeekBar = findViewById(R.id.seek_progress); // 视频进度条

        Log.e(TAG, "横屏：videoTotalTime = " + videoTotalTime);
        // Seek bar range is the total length in seconds; updateProgress then redraws both time
        // labels and the thumb from videoNowTime.
        videoSeekBar.setMax(videoTotalTime);
        updateProgress();
        videoSeekBar.setOnSeekBarChangeListener(seekChangeListener);
        playPauseButton.setOnClickListener(playPauseClickListener);
        // Default pause icon; the branches below replace it with the one matching playState or
        // isPlaying.
        setPlayPauseBackground(true);
        toolbarLayout.setOnTouchListener(new ConsumeTouchListener(PlaybackActivity.this));
        if (!isDownloaded) {
            Log.i(TAG, useSoftDecoder ? "软解" : "硬解");
            if (useSoftDecoder) {
                softMonitorLayout.setVisibility(View.VISIBLE);
                hardMonitorLayout.setVisibility(View.GONE);
                localVideoLayout.setVisibility(View.GONE);
                monitor = findViewById(R.id.softMonitor);
                monitor.SetOnMonitorClickListener(this);
            } else {
                softMonitorLayout.setVisibility(View.GONE);
                hardMonitorLayout.setVisibility(View.VISIBLE);
                localVideoLayout.setVisibility(View.GONE);
                monitor = findViewById(R.id.hardMonitor);
                monitor.SetOnMonitorClickListener(this);
            }
            // Needs a non-null camera whenever the file is not downloaded; otherwise these lines
            // throw.
            monitor.enableDither(camera.mEnableDither);
            monitor.attachCamera(camera, playbackChannel);
            monitor.setMediaCodecListener(this);
            // States 1 (playing) and 3 (requested) show the pause icon; 0 or 2 show play. For
            // example, rotating while paused (2) keeps the play icon.
            if (playState != 3 && playState != 1) {
                setPlayPauseBackground(false);
            } else {
                setPlayPauseBackground(true);
            }
        } else {
            softMonitorLayout.setVisibility(View.GONE);
            hardMonitorLayout.setVisibility(View.GONE);
            localVideoLayout.setVisibility(View.VISIBLE);
            // Null when eventTime is null or devUid is empty; the player is then left without a
            // source.
            String filePath = getLocalFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                localVideoView.setVideoPath(filePath);
                localVideoView.setOnErrorListener(new VideoErrorListener(this));
                Log.i(TAG, "本地横屏播放mCurrentPosition：" + currentPosition + ", mIsPlaying = " + isPlaying);
                localVideoView.seekTo(currentPosition);
                localVideoView.setOnPreparedListener(new PlaybackPreparedListener2(this));
                localVideoView.setOnCompletionListener(new PlaybackCompletionListener2(this));
                if (isPlaying) {
                    setPlayPauseBackground(true);
                } else {
                    setPlayPauseBackground(false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_portrait);

        Bundle bundle = getIntent().getExtras(); //得到传过来的bundle
        // Every extra falls back to a default only when the whole bundle is missing; a present
        // bundle without a key yields null (or 0 for ints).
        devUuid = bundle != null ? bundle.getString("dev_uuid") : "";
        devUid = bundle != null ? bundle.getString("dev_uid") : ""; // 设备Id
        devNickname = bundle != null ? bundle.getString("dev_nickname") : ""; // 设备昵称
        cameraChannel = bundle != null ? bundle.getInt("camera_channel") : -1;
        viewAccount = bundle != null ? bundle.getString("view_acc") : "";
        viewPassword = bundle != null ? bundle.getString("view_pwd") : "";

        eventType = bundle != null ? bundle.getInt("event_type") : -1; // 设置事件类型
        eventUuid = bundle != null ? bundle.getString("event_uuid") : null;

        // eventTime is null only without a bundle, yet the portrait layout and the .png path below
        // call it, so a bundle is required in practice.
        eventTime = bundle != null ? new AVIOCTRLDEFs.STimeDay(bundle.getByteArray("event_time2")) : null;

        if (eventTime != null) {
            // Drops the last three digits of the millisecond time to get seconds; for example
            // 1234567890123 becomes "1234567890" and then 1234567890.
            String videoEventTime2 = String.valueOf(eventTime.getTimeInMillis());
            String startTime2 = videoEventTime2.substring(0, videoEventTime2.length() - 3);
            videoEventTime = Long.valueOf(startTime2); // 去掉毫秒部分
        }

        // Takes the first camera whose session id equals devUuid ignoring case. devUuid must be
        // non-null here, and the listeners registered now are removed in onDestroy.
        for (DeviceCamera cameraTemp : InitCamActivity.cameraList) {
            if (devUuid.equalsIgnoreCase(cameraTemp.getSessionId())) {
                camera = cameraTemp;
                camera.registerIOTCListener(this);
                camera.TK_registerRDTListener(rdtListener);
                camera.SetCameraListener(this);
                camera.registerVideoDataListeners(videoDataListener);
                camera.resetCounter();
                break;
            }
        }

        // Must be known before the layout is built, because the layout picks between the monitor
        // and the VideoView from it.
        isDownloaded = isDownloaded();
        Log.i(TAG, "是否下载了事件：" + isDownloaded);
        setPortraitLayout(NewMultiViewActivity.isCodecUnavailable);
        // Remote mode: sends PLAY_START for the event time, marks the state as requested (3) and
        // posts the delayed task for 5 seconds later; onDestroy removes it if it has not run.
        if (!isDownloaded && camera != null) {
            Log.i(TAG, "31A CMD 请求播放视频 Time：" + eventTime.getLocalTime2() + ", Channel = " + cameraChannel);
            camera.playRecord(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, eventTime.toByteArray());
            camera.registerVideoDataListeners(videoDataListener);
            playState = 3;
            uiHandler.postDelayed(delayedProgressTask, 5000L);
        }

        // Set only when the camera was found. eventTime is required by this point, even when the
        // file is already downloaded.
        if (camera != null) {
            // Internal-storage path in the form <uid>_<cameraChannel>_<localTime>.png; it is only
            // passed back in exitWithResult as "file_path".
            localFilePath = getFilesDir().toString() + "/" + camera.getUid() + "_" + cameraChannel + "_" + eventTime.getLocalTime2() + PNG_SUFFIX;
        }

        // RDT is set up on every create, even when the file is already local; onDestroy ends it
        // with TK_exitRDT.
        initRdt();

    }

    // 播放器界面-竖屏
    private void setPortraitLayout(boolean useSoftDecoder) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActionBar ab = getActionBar();
        ab.hide();
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.titlebar);
        TextView tv = findViewById(R.id.bar_text);
        tv.setText(getText(R.string.dialog_Playback));
        setContentView(R.layout.playback_portrait);
        eventTypeText = findViewById(R.id.txtEventType); // 事件类别
        eventTimeText = findViewById(R.id.txtEventTime); // 事件时间
        resolutionText = findViewById(R.id.txtResolution); // 分辨宽*高
        frameRateText = findViewById(R.id.txtFrameRate);
        bitRateText = findViewById(R.id.txtBitRate);
        startSeekText = findViewById(R.id.text_seek_start); // 视频播放工具条，已播放时间
        endSeekText = findViewById(R.id.text_seek_end); // 视频播放工具条，视频总长
        frameCountText = findViewById(R.id.txtFrameCount);
        incompleteFrameCountText = findViewById(R.id.txtIncompleteFrameCount);
        playPauseButton = findViewById(R.id.btn_playpause); // 播放/暂停按钮
        loadingProgressBar = findViewById(R.id.progressBar);
        layoutSeekBar = findViewById(R.id.layout_seek_progress);
        titleInfoLayout = findViewById(R.id.layout_title_info);
        noShowLayout = findViewById(R.id.layout_no_show);
        bottomLayout = findViewById(R.id.layout_bottom);
        downloadButton = findViewById(R.id.iv_download);
        localVideoLayout = findViewById(R.id.layout_local_video); // 本地播放视频，使用VideoView。
        localVideoView = findViewById(R.id.video_view);
        localFullScreenButton = findViewById(R.id.btn_fullscreen_local);
        videoSeekBar = findViewById(R.id.seek_progress); // 视频进度条
        videoSeekBar.setOnSeekBarChangeListener(seekChangeListener);
        fullScreenButton = findViewById(R.id.btn_FullScreen);
        fullScreenHardButton = findViewById(R.id.btn_FullScreen_Hard);
        softMonitorLayout = findViewById(R.id.layoutSoftMonitor);
        hardMonitorLayout = findViewById(R.id.layoutHardMonitor);
        downloadProgressBar = findViewById(R.id.pb_progress);
        downloadStateText = findViewById(R.id.tv_download_status);
        playBgLayout = findViewById(R.id.layout_play_bg);
        // Download progress runs from 0 to 100 on both the ring and the button; the ring stays
        // hidden until a download reports progress.
        downloadProgressBar.setMax(100);
        downloadProgressBar.setVisibility(View.INVISIBLE);
        // The button is reset on every rebuild, so its progress or disabled state is set again
        // below or by the handler.
        downloadButton.reset();
        downloadButton.setMaxProgress(100);

        Log.e(TAG, "竖屏：videoTotalTime = " + videoTotalTime);
        videoSeekBar.setMax(videoTotalTime);
        updateProgress();
        playPauseButton.setOnClickListener(playPauseClickListener);
        downloadButton.setOnClickListener(downloadClickListener);
        fullScreenButton.setOnClickListener(fullScreenClickListener);
        fullScreenHardButton.setOnClickListener(fullScreenClickListener);
        localFullScreenButton.setOnClickListener(fullScreenClickListener);
        setPlayPauseBackground(true);

        // 事件类型
        String typeText = InitCamActivity.getEventTypeText(PlaybackActivity.this, eventType, false);
        eventTypeText.setText(typeText);

        // The local time string must split on "-" into at least five parts, with part 3 numeric.
        // For example "A-B-C-7-E" gives hour 7 and shows "A/B/C 7:E".
        String localTime = eventTime.getLocalTime2();
        String[] fenge = localTime.split("-");
        int hour = Integer.valueOf(fenge[3]);
        AppUtils.getSystemLanguageTag();
        String newTime = fenge[0] + "/" + fenge[1] + "/" + fenge[2] + " " + fenge[3] + ":" + fenge[4];
        eventTimeText.setText(newTime);
        Log.i(TAG, "事件时间：" + localTime + ", hour = " + hour + ", lang = " + AppUtils.getSystemLanguageTag());
        if (!isDownloaded) {
            Log.i(TAG, useSoftDecoder ? "软解" : "硬解");
            if (useSoftDecoder) {
                softMonitorLayout.setVisibility(View.VISIBLE);
                hardMonitorLayout.setVisibility(View.GONE);
                monitor = findViewById(R.id.softMonitor);
            } else {
                softMonitorLayout.setVisibility(View.GONE);
                hardMonitorLayout.setVisibility(View.VISIBLE);
                monitor = findViewById(R.id.hardMonitor);
            }
            // As in landscape, attaching the monitor needs the camera found in onCreate; the loop
            // there must have matched.
            monitor.enableDither(camera.mEnableDither);
            monitor.attachCamera(camera, playbackChannel);
            monitor.setMediaCodecListener(this);

            if (playState != 3 && playState != 1) {
                setPlayPauseBackground(false);
            } else {
                setPlayPauseBackground(true);
            }
            downloadStateText.setText(getString(R.string.txt_event_download_the_video));
        } else {
            // Downloaded mode: both decoder views are hidden, the local player and its seek bar
            // are shown, and the download button is disabled and relabelled.
            softMonitorLayout.setVisibility(View.GONE);
            hardMonitorLayout.setVisibility(View.GONE);
            localVideoLayout.setVisibility(View.VISIBLE);
            layoutSeekBar.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            downloadStateText.setText(getString(R.string.txt_event_has_download));
            downloadButton.setText(getString(R.string.txt_event_has_download));
            String localPath = getLocalFilePath();
            if (!TextUtils.isEmpty(localPath)) {
                localVideoView.setVideoPath(localPath);
                localVideoView.setOnErrorListener(new PlaybackErrorListener(this));
                Log.i(TAG, "本地竖屏播放mCurrentPosition：" + currentPosition + ", mIsPlaying = " + isPlaying);
                localVideoView.seekTo(currentPosition);
                // Portrait uses its own prepared, completion and error listener classes, separate
                // from the landscape ones, so a change to one must be mirrored in the other.
                localVideoView.setOnPreparedListener(new PlaybackPreparedListener(this));
                localVideoView.setOnCompletionListener(new PlaybackCompletionListener(this));
                if (isPlaying) {
                    setPlayPauseBackground(true);
                } else {
                    setPlayPauseBackground(false);
                }
            }
        }
    }

    // Lays the screen out again for the current orientation.
    final void startPlaybackView(boolean useSoftDecoder) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout(useSoftDecoder);
        } else {
            setPortraitLayout(useSoftDecoder);
        }
    }

    // 切换页面显示或影藏
    private void toggleControls() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (isControlsVisible) {
                isControlsVisible = false;
                if (toolbarLayout != null) {
                    Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_hide);
                    toolbarLayout.startAnimation(animationBottom);
                    toolbarLayout.setVisibility(View.INVISIBLE);
                }
                if (toolbarTop != null) {
                    Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.topbar_slide_hide);
                    toolbarTop.startAnimation(animationTop);
                    toolbarTop.setVisibility(View.GONE);
                }
            } else {
                isControlsVisible = true;
                if (toolbarLayout != null) {
                    Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_show);
                    toolbarLayout.startAnimation(animationBottom);
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
                if (toolbarTop != null) {
                    Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.topbar_slide_show);
                    toolbarTop.startAnimation(animationTop);
                    toolbarTop.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeDelayedTask();
        if (monitor != null) {
            monitor.deattachCamera();
        }
        if (camera != null) {
            DebugLog.debug(TAG, " ==== onDestroy ====");
            camera.TK_exitRDT();
            camera.unregisterIOTCListener(PlaybackActivity.this);
            camera.TK_unRegisterRDTListener(rdtListener);
            camera.unregisterVideoDataListeners(videoDataListener);
            camera.TK_unregisterKYSDKListeners(kysdkListener);
            uiHandler.sendEmptyMessage(msgDestroy);
            if (playbackChannel >= 0) {
                Log.i(TAG, "[onDestroy]-stop channel = " + playbackChannel);
                camera.playRecord(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, eventTime.toByteArray());
                camera.stop(playbackChannel);
                playbackChannel = -1;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int nowOrientation = getResources().getConfiguration().orientation;
            if (nowOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                DebugLog.info(TAG, "==== onKeyDown SCREEN_ORIENTATION_SENSOR_PORTRAIT====");
                runOnUiThread(new PlaybackOrientationRunnable(this));
                return false;
            } else if (nowOrientation == Configuration.ORIENTATION_PORTRAIT) {
                DebugLog.info(TAG, "==== onKeyDown quit====");
                exitWithResult();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isDownloaded) {
            if (camera != null && playState == 1) {
                if (camera != null) {
                    camera.playRecord(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, eventTime.toByteArray());
                    setPlayPauseBackground(true);
                }
                camera.stopListening(playbackChannel);
                camera.stopShow(playbackChannel);
                if (monitor != null) {
                    monitor.deattachCamera();
                }
            }
        } else {
            removeProgressTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDownloaded = isDownloaded();
        LogUtils.I(TAG, "onResume 是否下载了：" + isDownloaded);
    }

    // 是否已经下载了事件文件
    private boolean isDownloaded() {
        boolean isDownloaded = false;
        if (eventTime != null && !TextUtils.isEmpty(devUid)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaiSiRdt/" + devUid + "/";
            path += eventTime.getLocalTime2();
            path += FILE_SUFFIX;
            Log.i(TAG, "[isDownload]-path = " + path);
            File file = new File(path);
            if (file.exists()) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    /**
     * Needs the time labels and seek bar of the current layout to be non-null. For example,
     * videoNowTime 75 and videoTotalTime 3725 show "00:01:15" and "01:02:05".
     */
    private void updateProgress() {
        String videoNowTimeStr = formatTime(videoNowTime);
        String videoTotalTimeStr = formatTime(videoTotalTime);
        Log.i(TAG, "updateProgress videoNowTime = " + videoNowTime + ", videoTotalTime = " + videoTotalTime + ", videoNow = " + videoNowTimeStr + ", videoTotal = " + videoTotalTimeStr);
        startSeekText.setText(videoNowTimeStr);
        endSeekText.setText(videoTotalTimeStr);
        videoSeekBar.setProgress(videoNowTime);
    }

    // 远程回放的播放/暂停请求
    final void requestRemotePlayPause() {
        playPauseButton.setEnabled(false);
        if (playbackChannel < 0) {
            if (camera != null) {
                camera.playRecord(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, eventTime.toByteArray());
                playState = 3;
                uiHandler.postDelayed(delayedProgressTask, 5000L);
            }
        } else {
            if (playState != 1 && playState != 3) {
                if (camera != null) {
                    camera.playRecord(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, eventTime.toByteArray());
                    camera.startListening(playbackChannel, isPlayingFlag);
                    camera.TK_startShow(playbackChannel, true, NewMultiViewActivity.isCodecUnavailable, false);
                    Log.i(TAG, "---startShow 1---");
                    if (monitor != null) {
                        monitor.enableDither(camera.mEnableDither);
                        monitor.attachCamera(camera, playbackChannel);
                        monitor.setMediaCodecListener(PlaybackActivity.this);
                    }
                }

            } else {
                if (camera != null) {
                    camera.playRecord(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, eventTime.toByteArray());
                }
            }
        }
    }

    /**
     * Flips 2 to 1 or 1 to 2 and sets the matching icon; state 3 (or 0) is left unchanged. Any
     * state other than 2 then restarts listening and reattaches the monitor.
     */
    final void updatePlayState() {
        Log.i(TAG, "---[setPlayUI]-mPlaybackChannel = " + playbackChannel + ", state = " + playState);
        if (playbackChannel >= 0 && camera != null) {
            getResources().getConfiguration();
            if (playState == 2) {
                playState = 1;
                setPlayPauseBackground(true);
            } else if (playState == 1) {
                // 正在播放视频，转为暂停状态，更改按钮图标
                playState = 2;
                setPlayPauseBackground(false);
            }

            if (monitor != null) {
                if (playState == 2) {
                    camera.stopListening(playbackChannel);
                    monitor.deattachCamera();
                    Log.i(TAG, "---stopListening 2---");
                } else {
                    camera.startListening(playbackChannel, true);
                    monitor.enableDither(camera.mEnableDither);
                    monitor.attachCamera(camera, playbackChannel);
                    Log.i(TAG, "---startListening 2---");
                }
            }
        }
    }

    /**
     * Detaches the monitor and sends PAUSE unless the state is already paused (2); playState
     * itself is left for updatePlayState to change.
     */
    final void pausePlayback() {
        if (playbackChannel >= 0 && camera != null) {
            if (monitor != null) {
                monitor.deattachCamera();
            }

            Log.e(TAG, "发送暂停播放命令, status = " + playState);
            if (playState != 2) {
                camera.playRecord(cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, eventTime.toByteArray());
            }
        }
    }

    final void postProgressTask() {
        uiHandler.post(progressTask);
    }

    /**
     * Local player only. Pausing also stops the progress task. Resuming after the end rewinds to 0
     * first, clears the end flag and restarts the progress task.
     */
    final void togglePlayback() {
        if (isPlaying) {
            localVideoView.pause();
            setPlayPauseBackground(false);
            isPlaying = false;
            removeProgressTask();
        } else {
            if (isPlaybackEnded) {
                localVideoView.seekTo(0);
            }
            setPlayPauseBackground(true);
            isPlaying = true;
            isPlaybackEnded = false;
            localVideoView.start();
            postProgressTask();
        }
    }

    /**
     * Builds <external storage>/SaiSiRdt/<devUid>/<localTime>.mp4. Without an event time it falls
     * back to the current milliseconds, and the path is kept in the downloadPath field.
     */
    final void startDownload() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaiSiRdt/");
        File file1 = new File(file.getAbsolutePath() + File.separator + devUid);
        // mkdir failures are not checked and a SecurityException is swallowed; a missing directory
        // shows up only when FileOutputStream fails below.
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (SecurityException ignored) {}
        }
        if (!file1.exists()) {
            try {
                file1.mkdir();
            } catch (SecurityException ignored) {}
        }
        // 新建文件.mp4
        String time = eventTime != null ? eventTime.getLocalTime2() : String.valueOf(System.currentTimeMillis());
        String downloadPath = file1.getAbsolutePath() + "/" + time;
        downloadPath += FILE_SUFFIX;
        this.downloadPath = downloadPath;

        if (camera != null) {
            Log.i(TAG, "下载文件, path = " + downloadPath + ", fileSize = " + downloadFileSize);
            // With exactly one EventListActivity instance, the file is written here through a
            // buffered stream that the KYSDK listener fills from frames received on rdtChannel.
            // Otherwise the path and the expected size go to the camera's own downloader.
            if (EventListActivity.instanceCount == 1) {
                if (fileOutput != null) {
                    fileOutput = null;
                }
                if (bufferedFileOutput != null) {
                    bufferedFileOutput = null;
                }

                try {
                    fileOutput = new FileOutputStream(this.downloadPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // On open failure it sends the destroy code and message 11 with argument 0 to
                    // the handler, then returns before any listener is registered.
                    uiHandler.sendEmptyMessage(14);
                    uiHandler.obtainMessage(11, 0).sendToTarget();
                    return;
                }

                bufferedFileOutput = new BufferedOutputStream(fileOutput);
                camera.TK_registerKYSDKListeners(kysdkListener);
                camera.TK_startRecvFrame(rdtChannel, true);
            } else {
                camera.TK_downloadData(downloadPath, downloadFileSize);
            }
        }
    }

    /**
     * Converts milliseconds to mm:ss and wraps minutes at 60, dropping hours. For example
     * 3,725,000 ms gives 3725 s, 62 minutes kept as 2, and 5 seconds, so "02:05".
     */
    private String formatSeconds(int durationMs) {

        durationMs /= 1000;
        int minute = (durationMs) / 60;
        int second = (durationMs) % 60;
        minute %= 60;

        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Static bridge so the helper listener classes can reach the private formatter.
     */
    static String formatTimeText(PlaybackActivity activity, int durationMs) {
        return activity.formatSeconds(durationMs);
    }

    /**
     * Formats whole seconds as HH:MM:SS with no cap on hours. For example 3725 gives 1, remainder
     * 125, then 2 and 5, so "01:02:05"; 360000 gives "100:00:00".
     */
    String formatTime(int i) {
        timeBuilder.setLength(0);
        Object[] args = timeFormatArgs;
        args[0] = i / 3600;
        i = i % 3600;
        args[1] = i / 60;
        args[2] = i % 60 % 60;
        return timeFormatter.format("%1$02d:%2$02d:%3$02d", args).toString().trim();
    }

    /**
     * 初始化RDT
     */
    final void initRdt() {
        if (camera != null) {
            Log.i(TAG, "初始化RDT");
            camera.TK_initRDT();
        }
    }

    /**
     * 创建RDT
     */
    final void createRdt() {
        if (camera != null) {
            Log.i(TAG, "创建RDT");
            camera.TK_createRDT(rdtChannel);
        }
    }

    /**
     * 开启AVAPI下载通道
     */
    final void openDownloadChannel() {
        if (camera != null) {
            Log.i(TAG, "开启AVAPI下载通道");
            camera.start(rdtChannel, viewAccount, viewPassword);
        }
    }

    /**
     * While downloading, disables play, seeking, download and both stream fullscreen buttons.
     * Afterwards it re-enables them, but the download button only if the .mp4 is still absent;
     * both cases show the play icon.
     */
    final void setDownloadUi(boolean isDownloading) {
        this.isDownloading = isDownloading;
        Log.i(TAG, "[setDownloadUI]-isDownloading = " + isDownloading);
        if (isDownloading) {
            if (playPauseButton != null) {
                Log.e(TAG, "To set download UI");
                setPlayPauseBackground(false);
                playPauseButton.setEnabled(false); // 禁止播放
            }
            if (videoSeekBar != null) {
                videoSeekBar.setEnabled(false);
            }
            if (downloadButton != null) {
                downloadButton.setEnabled(false); // 禁止下载
            }
            if (fullScreenButton != null) {
                fullScreenButton.setEnabled(false); // 禁止竖屏转横屏
            }
            if (fullScreenHardButton != null) {
                fullScreenHardButton.setEnabled(false);
            }
            if (downloadStateText != null) {
                downloadStateText.setText(getString(R.string.txt_event_download_the_video));
            }
        } else {
            if (playPauseButton != null) {
                setPlayPauseBackground(false);
                playPauseButton.setEnabled(true); // 允许播放
            }
            if (videoSeekBar != null) {
                videoSeekBar.setEnabled(true);
            }
            if (downloadButton != null && !isDownloaded()) {
                downloadButton.setEnabled(true); // 允许下载
            } else if (downloadButton != null) {
                downloadButton.setEnabled(false);
            }
            if (fullScreenButton != null) {
                fullScreenButton.setEnabled(true);
            }
            if (fullScreenHardButton != null) {
                fullScreenHardButton.setEnabled(true);
            }
        }
    }

    /**
     * 设置播放/暂停按钮图标
     *
     * @param isPlaying true播放视频，false暂停视频
     */
    final void setPlayPauseBackground(boolean isPlaying) {
        if (playPauseButton != null) {
            Configuration configuration = getResources().getConfiguration();
            Log.e(TAG, "setPlayCtrlBg orientation = " + configuration.orientation + ", isPlaying = " + isPlaying + ", btnPlayPause = " + playPauseButton);
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (isPlaying) {
                    playPauseButton.setBackgroundResource(R.drawable.btn_pause);
                    Log.i(TAG, "setPlayCtrlBg - 1");
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.btn_video_play);
                    Log.i(TAG, "setPlayCtrlBg - 2");
                }
            } else {
                if (isPlaying) {
                    playPauseButton.setBackgroundResource(R.drawable.land_pause);
                    Log.i(TAG, "setPlayCtrlBg - 3");
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.land_play);
                    Log.i(TAG, "setPlayCtrlBg - 4");
                }
            }
        }
    }

    /**
     * Returns the current grant; when it is missing it starts the system request and returns
     * false, and the answer arrives later in onRequestPermissionsResult. The context must be an
     * Activity.
     */
    public static boolean checkPermission(Context context, String permission, int requestCode) {
        boolean result;
        result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (!result) {//弹出权限提示框
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_local_video:
                toggleControls();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the media scanner to index the file as video/mp4; the completion callback goes to
     * MediaScanListener2.
     */
    final void scanMediaFile(Context context, String filePath) {

        Log.i(TAG, "更新到相册：" + filePath);
        MediaScannerConnection.scanFile(context,
                new String[]{filePath}, new String[]{"video/mp4"},
                new MediaScanListener2(this));
    }

    /**
     * Builds the same .mp4 path as isDownloaded but does not check that it exists; returns null
     * without an event time or devUid.
     */
    final String getLocalFilePath() {
        String filePath = null;

        if (eventTime != null && !TextUtils.isEmpty(devUid)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SaiSiRdt/" + devUid + "/";
            path += eventTime.getLocalTime2();
            filePath = path + FILE_SUFFIX;
        }

        return filePath;
    }
}
