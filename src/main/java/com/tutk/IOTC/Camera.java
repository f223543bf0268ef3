/*
 * Wraps one remote camera session for an Android app on top of the native IOTC and AV libraries.
 * Static methods reference-count the library setup that every instance shares. Each instance
 * connects to one device id, keeps a list of AVChannel objects, and starts worker threads per
 * channel for control messages, video, audio and talkback. Connecting goes through startConnect,
 * which starts the connect and status-check threads and arms an eight-second ReconnectTask; start
 * then adds a channel and its control threads, and the show, listen, speak and record methods
 * attach further threads to it. Every worker is handed this Camera, and the protected getters
 * expose the session fields and listener lists to it. TK_initIOTC or init must succeed before
 * connecting, and each successful init needs one matching uninit.
 */
package com.tutk.IOTC;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.Build;
import android.provider.MediaStore;
import android.view.TextureView;

import com.tutk.IOTC.camera.CameraMethod;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.libSLC.AcousticEchoCanceler;
import com.tutk.utils.LogUtils;
import com.tutk.utils.PermissionCheck;
import com.tutk.utils.SPUtil;
import com.tutk.utils.TK_Listener;
import com.tutk.utils.ThreadPoolProxy;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements the TK_-prefixed operations of CameraMethod; most unprefixed public methods further
 * down just forward to one of them with defaults filled in.
 */
public class Camera extends CameraMethod {

    /**
     * Connection state codes run from 0 to 13 without gaps; this class defines them but never
     * compares against them itself.
     */
    public static final int CONNECTION_STATE_NONE = 0;

    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;

    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    public static final int CONNECTION_STATE_TIMEOUT = 6;
    public static final int CONNECTION_STATE_UNSUPPORTED = 7;

    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;
    public static final int CONNECTION_STATE_UNKNOWN_LICENSE = 9;
    public static final int CONNECTION_STATE_SLEEP = 10;
    public static final int CONNECTION_STATE_DEVICE_MAX_SESSION = 11;
    public static final int CONNECTION_STATE_POOR_NETWORKSIGNA = 12;
    public static final int CONNECTION_STATE_WRONG_AUTH_KEY = 13;

    /**
     * Authentication mode codes, 0 for password and 1 for token; the token string is kept in
     * mAuthKey through setAuthKey or the four-argument TK_connect.
     */
    public static final int AV_AUTH_PASSWORD = 0;
    public static final int AV_AUTH_TOKEN = 1;

    private static final String TAG = "IOTCamera";
    /**
     * The largest frame size named here is 3072 by 2048, so VIDEO_SUPPORT below works out to
     * 6,291,456 pixels.
     */
    private static final int VIDEO_WIDTH = 3072;

    private static final int VIDEO_HEIGHT = 2048;
    /**
     * Public, static and writable, so flipping it affects every Camera instance at once.
     */
    public static boolean isAVAPI3 = true;
    /**
     * Filled by the context-taking TK_initIOTC: the installed app's version code, and the version
     * code and license flag last stored through SPUtil, which together pick the direct or the
     * pooled init path.
     */
    static long currentVersionCode;
    private static long versionCode;
    private static boolean isCheckLicenseKey;
    static String SP_VERSION_CODE_KEY = "sp_version_code_key";
    static String SP_LICENSE_KEY = "sp_license_key";
    public static final int VIDEO_SUPPORT = 3072 * 2048;
    /**
     * 1.2M pixels
     */
    public static final long DEFAULT_BITMAP_PIXELS = 1200000L;

    public static final int DEFAULT_AV_CHANNEL = 0;
    /**
     * Shared by every initTimeTask call; reMoveInitTimeRun cancels it and sets it back to null,
     * because a cancelled Timer cannot schedule again.
     */
    private static Timer timer;
    /**
     * Multiplied by 16 to size avInitialize, so it only takes effect when TK_setMaxCameraLimit
     * runs before the first successful init.
     */
    private static int mDefaultMaxCameraLimit = 4;
    /**
     * Number of successful initIOTC calls not yet matched by TK_unInitIOTC; the native libraries
     * are set up when it leaves 0 and torn down when it returns to 0.
     */
    private static int mCameraCount = 0;
    /**
     * Built on first use by the context-taking TK_initIOTC and then reused by later calls.
     */
    private static ExecutorService singleThreadExecutor;
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAXIMUM_POOL_SIZE = 2;
    private static final int KEEP_ALIVE_TIME = 60;
    private OnAudioListener mOnAudioListener = null;
    private String mViewAcc;
    private String mViewPwd;
    public boolean mZoom;
    public boolean mEnableDither;
    // Frame counters the app shows as debug figures (received and decoded, video and audio).
    public int receivedVideoFrames, receivedAudioFrames, decodedVideoFrames, decodedAudioFrames;
    /**
     * Decode timings kept only through the setters and getters below, for the worker threads to
     * read and write.
     */
    private int mDecVideoTime;
    private int mDecAudioTime;
    private AudioRecord mAudioRecord;
    private int mMicVol = 100;
    private IOTCAudioTrack mAudioTrack;
    private boolean mInitAudio;
    private boolean mInitPlayAudio;
    /**
     * Starts true and is changed only through setIsFirstFrame.
     */
    private boolean isFirstFrame = true;
    private long IpCamStartTime;
    private AcousticEchoCanceler mAcousticEchoCanceler;
    /**
     * Set by TK_startAcousticEchoCanceler; TK_stopAcousticEchoCanceler clears it only when a
     * canceller object is currently held.
     */
    private boolean mUseAEC;
    private boolean mNoMonitorFlag = false;
    private CameraListener mCameraListener;
    private InterfaceCtrl.SimpleCameraListener mSimpleCameraListener;
    /**
     * Monitor handed out by getmWaitObjectForConnected; TK_disconnect notifies it so one thread
     * waiting on it is woken when the session is torn down.
     */
    private final Object mWaitObjectForConnected = new Object();
    /**
     * All channels of this session, each found by its channel id rather than its list position;
     * iteration holds the list's own lock in most methods, since a synchronized list only guards
     * single calls.
     */
    private List<AVChannel> mAVChannels = Collections.synchronizedList(new Vector<AVChannel>());
    /**
     * Listener lists are synchronized lists behind volatile references; the register methods
     * refuse a listener already present, so each appears at most once.
     */
    private volatile List<InterfaceCtrl.SimpleKYSDKListener> mSimpleKYSDKListeners = Collections.synchronizedList(new Vector<>());
    private volatile List<InterfaceCtrl.SimpleIRegisterVideoDataListener> mSimpleIRegisterVideoDataListeners = Collections.synchronizedList(new Vector<InterfaceCtrl.SimpleIRegisterVideoDataListener>());
    private volatile List<InterfaceCtrl.SimpleIRegisterIOTCListener> mSimpleIRegisterIOTCListeners = Collections.synchronizedList(new Vector<InterfaceCtrl.SimpleIRegisterIOTCListener>());
    private volatile List<InterfaceCtrl.SimpleIRegisterRDTListener> mSimpleIRegisterRDTListeners = Collections.synchronizedList(new Vector<InterfaceCtrl.SimpleIRegisterRDTListener>());
    private volatile List<InterfaceCtrl.OnDecoderYuvListener> mOnDecoderYuvListeners = Collections.synchronizedList(new Vector<InterfaceCtrl.OnDecoderYuvListener>());
    private volatile List<InterfaceCtrl.OnDisplayYuvListener> mOnDisplayYuvListeners = Collections.synchronizedList(new Vector<InterfaceCtrl.OnDisplayYuvListener>());
    private volatile List<InterfaceCtrl.OnDecoderRgbListener> mOnDecoderRgbListeners = Collections.synchronizedList(new Vector<InterfaceCtrl.OnDecoderRgbListener>());
    private volatile List<IRegisterVideoDataListener> mVideoDataListeners = Collections.synchronizedList(new Vector<IRegisterVideoDataListener>());
    private volatile List<IRegisterIOTCListener> mIOTCListeners = Collections.synchronizedList(new Vector<IRegisterIOTCListener>());
    /**
     * Single-slot listeners: registering replaces the previous one and unregistering sets the slot
     * to null.
     */
    private InterfaceCtrl.SimpleIRegisterFrameInfoListener mSimpleIRegisterFrameInfoListener;
    private InterfaceCtrl.SimpleOnAudioListener mSimpleOnAudioListener;
    private InterfaceCtrl.SimpleOnDecodeListener mSimpleOnDecodeListener;
    private IRegisterFrameInfoListener mIRegisterFrameInfoListener;
    private OnDecodeListener mDecodeListener;
    /**
     * Pending ReconnectTask; startConnect cancels and replaces it, ReconnectTask clears it when it
     * runs, and TK_disconnect cancels it.
     */
    private ScheduledFuture connectRunFuture;
    private ThreadConnectDev mThreadConnectDev = null;
    private ThreadCheckDevStatus mThreadChkDevStatus = null;
    /**
     * Session mode, -1 when unset; TK_disconnect resets it to -1.
     */
    private volatile int mSessionMode = -1;
    /**
     * Set through setnGet_SID; ReconnectTask retries only while this is non-negative and mSID is
     * still negative.
     */
    private volatile int nGet_SID = -1;
    /**
     * Session id, -1 when no session is open; TK_isSessionConnected and TK_disconnect treat any
     * value of 0 or more as an open session.
     */
    private volatile int mSID = -1;
    /**
     * One-element arrays so a callee can write a value back into element 0; getbResend and
     * getbTalkResend read that element.
     */
    private volatile int[] bResend = new int[1];
    private volatile int[] bTalkbackResend = new int[1];
    /**
     * True after ReconnectTask has made its one retry and is waiting for the next run to decide
     * whether it timed out.
     */
    private boolean isReConnect = false;
    /**
     * Per-second frame counters, zeroed or incremented through increaseRecvFrmPreSec and
     * increaseDispFrmPreSec.
     */
    private volatile int nRecvFrmPreSec;
    private volatile int nDispFrmPreSec;
    private int nFlowTotalFPSCount = 0;
    private final Object object = new Object();
    private AudioProcess mAudioProcess = new AudioProcess();

    /**
     * Null until TK_initRDT; every RDT method below does nothing while it is null.
     */
    private RDTCtrl mRDTCtrl = null;
    /**
     * Device id used by the connect thread, set by each connect and TK_connect call before
     * startConnect.
     */
    private String mDevUID = "";
    private String mAuthKey;

    /**
     * LAN search with a fixed 2000 ms timeout.
     */
    public static synchronized st_LanSearchInfo[] SearchLAN() {
        return TK_LanSearch(2000);
    }

    /**
     * Static and synchronized, so only one search runs at a time; the one-element array lets the
     * native call report a count, but only the returned array is passed on.
     */
    public static synchronized st_LanSearchInfo[] TK_LanSearch(int timeout_ms) {
        int[] ARRAY_LEN = new int[1];
        st_LanSearchInfo[] mArray;
        mArray = IOTCAPIs.IOTC_Lan_Search(ARRAY_LEN, timeout_ms);
        return mArray;
    }

    private static String TK_getAVAPIsVersion() {
        int tmp = AVAPIs.avGetAVApiVer();
        byte[] bVer = new byte[4];
        StringBuffer avApisVer = new StringBuffer();
        bVer[3] = (byte) tmp;
        bVer[2] = (byte) (tmp >>> 8);
        bVer[1] = (byte) (tmp >>> 16);
        bVer[0] = (byte) (tmp >>> 24);

        // Masking each byte with 0xFF turns it back into 0 to 255, so a byte such as 0xC8 prints
        // as 200 rather than -56.
        avApisVer.append(bVer[0] & 0x000000FF)
                .append('.')
                .append(bVer[1] & 0x000000FF)
                .append('.')
                .append(bVer[2] & 0x000000FF)
                .append('.')
                .append(bVer[3] & 0x000000FF);
        return avApisVer.toString();
    }


    /**
     * Same byte split as TK_getAVAPIsVersion, except the native call writes the packed version
     * into element 0 of the array.
     */
    private static String TK_getIOTCAPIsVerion() {
        int[] tmp = new int[1];
        IOTCAPIs.IOTC_Get_Version(tmp);
        byte[] bVer = new byte[4];
        StringBuffer iotcApisVer = new StringBuffer();
        bVer[3] = (byte) tmp[0];
        bVer[2] = (byte) (tmp[0] >>> 8);
        bVer[1] = (byte) (tmp[0] >>> 16);
        bVer[0] = (byte) (tmp[0] >>> 24);

        iotcApisVer.append(bVer[0] & 0x000000FF)
                .append('.')
                .append(bVer[1] & 0x000000FF)
                .append('.')
                .append(bVer[2] & 0x000000FF)
                .append('.')
                .append(bVer[3] & 0x000000FF);
        return iotcApisVer.toString();
    }

    /**
     * Logs and returns a fixed version string; it is not read from the native libraries.
     */
    public static String TK_getIOTCameraVersion() {
        String VERSION_NAME = "2.5.0.19";
        LogUtils.I(TAG, "[getIOTCamerVersion]-IOTCamera version: " + VERSION_NAME);
        return VERSION_NAME;
    }

    //init iotc
    public static synchronized int TK_initIOTC() {
        return TK_initIOTC("");
    }

    /**
     * Maps a raw int onto the Region constant with the same value; any value matching none of the
     * four returns -1 without calling the native setter.
     */
    public static int TK_setMasterRegion(int regionValue) {
        if (regionValue == Region.REGION_ALL.getValue()) {
            return IOTCAPIs.IOTC_Set_Master_Region(Region.REGION_ALL);
        } else if (regionValue == Region.REGION_CN.getValue()) {
            return IOTCAPIs.IOTC_Set_Master_Region(Region.REGION_CN);
        } else if (regionValue == Region.REGION_EU.getValue()) {
            return IOTCAPIs.IOTC_Set_Master_Region(Region.REGION_EU);
        } else if (regionValue == Region.REGION_US.getValue()) {
            return IOTCAPIs.IOTC_Set_Master_Region(Region.REGION_US);
        }
        return -1;
    }

    /**
     * Only affects the next real library setup, when mCameraCount is 0.
     */
    public static void TK_setMaxCameraLimit(int max) {
        mDefaultMaxCameraLimit = max;
    }

    /**
     * Decrements the init count and deinitializes the AV layer, then IOTC, only when the count
     * reaches 0; a call with the count already at 0 does nothing and returns 0. When deinit runs,
     * the returned value is IOTC_DeInitialize's result.
     */
    public static synchronized int TK_unInitIOTC() {
        int result = 0;
        if (mCameraCount > 0) {
            mCameraCount--;

            if (mCameraCount == 0) {
                result = AVAPIs.avDeInitialize();
                LogUtils.I(TAG, "avDeInitialize() returns " + result);
                result = IOTCAPIs.IOTC_DeInitialize();
                LogUtils.I(TAG, "IOTC_DeInitialize() returns " + result);
            }
        }
        return result;
    }

    /**
     * Reads the installed package's version code, returning 0 when the package cannot be found.
     */
    private static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From Android P the long version code is read; earlier releases only have the int
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.E(TAG, "[getAppVersionCode]-error：" + e.getMessage());
        }
        return appVersionCode;
    }

    public static String getIOTCamerVersion() {
        return TK_getIOTCameraVersion();
    }

    /**
     * Ignores the context and initializes with an empty token.
     */
    public static synchronized int init(Context context) {
        return TK_initIOTC("");
    }

    /**
     * Only the first call, while mCameraCount is 0, sets up the native libraries; later calls just
     * count another user and return 0.
     */
    static synchronized int initIOTC() {

        int result = 0;
        if (mCameraCount == 0) {
            //IOTC
            result = IOTCAPIs.IOTC_Initialize2((int) (System.currentTimeMillis() % 10000 + 10000));
            LogUtils.I(TAG, "IOTC_Initialize2() returns " + result);
            // Returning here skips the count increment, so a failed setup is not counted and the
            // next call tries again.
            if (result < 0) {
                return result;
            }
            //av
            result = AVAPIs.avInitialize(mDefaultMaxCameraLimit * 16);
            LogUtils.I(TAG, "avInitialize() = " + result);
            if (result < 0) {
                return result;
            }
            LogUtils.I(TAG, "=============================================");
            getIOTCamerVersion();
            LogUtils.I(TAG, "=============================================");
        }
        // Incremented on every successful call, so each one needs its own TK_unInitIOTC before the
        // libraries are torn down.
        mCameraCount++;
        return result;
    }

    //init IOTC api init time > 20s,is time out
    static void initTimeTask(final TK_Listener listener) {
        // Schedules an InitTimeoutTask for the listener to run 20000 ms later, on the shared
        // Timer, which is created first if needed.
        InitTimeoutTask initTimeoutTask = new InitTimeoutTask(listener);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(initTimeoutTask, 20000);
    }

    /**
     * Cancels every task on the shared Timer, including timeouts armed for other listeners, and
     * drops it so the next initTimeTask builds a new one.
     */
    static void reMoveInitTimeRun() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Starts the connect thread and the status-check thread only when they are not already
     * running, so repeated calls do not duplicate them. It always leaves exactly one ReconnectTask
     * pending, 8000 ms out.
     */
    private void startConnect() {
        if (mThreadConnectDev == null) {
            mThreadConnectDev = new ThreadConnectDev(this);
            mThreadConnectDev.start();

        }
        if (mThreadChkDevStatus == null) {
            mThreadChkDevStatus = new ThreadCheckDevStatus(this);
            mThreadChkDevStatus.start();
        }
        // A pending ReconnectTask is cancelled before scheduling, so each call restarts the
        // eight-second wait.
        if (connectRunFuture == null) {
            LogUtils.I(TAG, "reConnect---- ThreadPoolProxy.schedule");
            connectRunFuture = ThreadPoolProxy.schedule(new ReconnectTask(), 8 * 1000);
        } else {
            LogUtils.I(TAG, "reConnect----connectRunFuture!=null");
            connectRunFuture.cancel(true);
            connectRunFuture = ThreadPoolProxy.schedule(new ReconnectTask(), 8 * 1000);
        }
    }

    /**
     * Finds the first channel with the given id and starts either the software receive and decode
     * thread pair or the single hardware thread. Calling it for an id with no channel does
     * nothing.
     */
    private void startShowThread(int index, boolean isRecvI, boolean isSoftwareDecode,
                                 boolean isDropFrame, boolean isGetYUV, boolean isGetRGB) {
        LogUtils.E(TAG, "[startShowThread]-runSoftwareDecode = " + isSoftwareDecode
                + ", isGetYUV = " + isGetYUV + ", isGetRGB = " + isGetRGB);
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != index) {
                    continue;
                }
                // Recorded on the channel before the threads start.
                av.setHwDecode(!isSoftwareDecode);
                if (null != av.VideoFrameQueue) {
                    // Frames queued for an earlier display are dropped so the new threads start
                    // from fresh data.
                    av.VideoFrameQueue.removeAll();
                }
                int v = Build.VERSION.SDK_INT;
                //use software decode
                if (v < Build.VERSION_CODES.JELLY_BEAN || isSoftwareDecode) {
                    LogUtils.I(TAG, "Current api Version (" + v + "),run Software Decode. isDropFrame:" + isDropFrame +
                            " avChannel:" + index);
                    if (av.threadRecvVideo == null) {
                        av.threadRecvVideo = new ThreadRecvVideo(av, isRecvI, this);
                        LogUtils.I(TAG, "Start Thread 'Software' Receive Video.   Channel:" + av.getChannel());
                        av.threadRecvVideo.start();
                    }
                    // Applied on every call, so a second call can change P-frame dropping on a
                    // receive thread that is already running.
                    av.threadRecvVideo.dropThePFrame(isDropFrame);
                    if (av.threadDecVideo == null) {
                        av.threadDecVideo = new ThreadDecodeVideo(av, this);
                        LogUtils.I(TAG, "Start Thread 'Software' Decode Video.    Channel:" + av.getChannel());
                        av.threadDecVideo.start();
                        // The callback type is set only when the decode thread is created: YUV
                        // selects 1, RGB selects 3, otherwise 0. A later call asking for a
                        // different output leaves an existing thread's type unchanged.
                        if (isGetYUV) {
                            av.threadDecVideo.setCallBackType(1);
                        } else if (isGetRGB) {
                            av.threadDecVideo.setCallBackType(3);
                        } else {
                            av.threadDecVideo.setCallBackType(0);
                        }

                    }
                }
                //use hard decode
                else {
                    LogUtils.I(TAG, "Current api Version (" + v + "),run Hardware Decode. isDropFrame : " + isDropFrame);
                    // On this path one thread both receives and decodes, as its log text says.
                    if (av.threadMediaCodecRecvVideo == null) {
                        av.threadMediaCodecRecvVideo = new ThreadMediaCodecRecvVideo(av, isRecvI, this);
                        LogUtils.I(TAG, "Start Thread 'Hardware' Receive/Decode Video.    Channel:" + av.getChannel());
                        av.threadMediaCodecRecvVideo.start();
                    }
                    av.threadMediaCodecRecvVideo.dropThePFrame(isDropFrame);
                }
                // Only the first channel with a matching id is handled.
                break;
            }

        }
    }


    /**
     * Tears down every thread of one channel: talkback, listening and display first through the
     * helpers, then any audio threads still set, then the start and control threads. Each thread
     * is signalled with stopThread, interrupted, joined for at most 300 ms and its field set to
     * null. The channel is not removed from mAVChannels here.
     */
    private void stop(AVChannel av) {
        LogUtils.I(TAG, "---- stop ----mChannel:" + av.getChannel());
        // Looks the channel up again by its id in mAVChannels, so talkback is stopped for
        // whichever channel in the list carries that id.
        TK_stopSoundToDevice(av.getChannel());
        stopListening(av);
        stopShow(av);

        // stopListening may have kept these audio threads alive for a running recording; here they
        // are stopped whatever the recording state.
        if (av.threadRecvAudio != null) {
            av.threadRecvAudio.stopThread();
            try {
                av.threadRecvAudio.interrupt();
                av.threadRecvAudio.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            av.threadRecvAudio = null;
        }

        if (av.threadDecodeAudio != null) {
            av.threadDecodeAudio.stopThread();
            try {
                av.threadDecodeAudio.interrupt();
                av.threadDecodeAudio.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            av.threadDecodeAudio = null;
        }

        if (av.mThreadPlayAudio != null) {
            av.mThreadPlayAudio.stopThread();
            try {
                av.mThreadPlayAudio.interrupt();
                av.mThreadPlayAudio.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            av.mThreadPlayAudio = null;
        }

        // All three start and control threads are told to stop before any is joined, so they wind
        // down together instead of one after another.
        if (av.threadStartDev != null) {
            av.threadStartDev.stopThread();
        }
        if (av.threadRecvIOCtrl != null) {
            av.threadRecvIOCtrl.stopThread();
        }
        if (av.threadSendIOCtrl != null) {
            av.threadSendIOCtrl.stopThread();
        }
        if (av.threadRecvIOCtrl != null) {
            try {
                av.threadRecvIOCtrl.interrupt();
                av.threadRecvIOCtrl.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        av.threadRecvIOCtrl = null;
        if (av.threadSendIOCtrl != null) {
            try {
                av.threadSendIOCtrl.interrupt();
                av.threadSendIOCtrl.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        av.threadSendIOCtrl = null;

        if (av.threadStartDev != null) {
            try {
                av.threadStartDev.interrupt();
                av.threadStartDev.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        av.threadStartDev = null;

        // Both frame queues are emptied and the texture view detached, so no stale frame or view
        // survives into a later start on this channel.
        if (av.AudioFrameQueue != null) {
            av.AudioFrameQueue.removeAll();
        }
        av.setmTextureView(null);

        if (av.VideoFrameQueue != null) {
            av.VideoFrameQueue.removeAll();
        }
    }


    /**
     * Turns off speaker playback for a channel. When a channel with this id is recording locally
     * and a decode thread exists, the receive and decode threads only have listening turned off
     * and keep running, so the recording still gets audio. Otherwise the receive, decode and play
     * threads are all stopped. With no receive audio thread the method does nothing.
     */
    private void stopListening(AVChannel av) {

        LogUtils.I(TAG, "--.stopListening--- ch:" + av.getChannel());

        if (av.threadRecvAudio != null) {
            av.setListening(false);
            // The list is searched for a channel with this id, which may be av itself; the return
            // below is taken only when both the recording check and the decode thread check pass.
            if (mAVChannels.size() > 0) {
                for (AVChannel avcheck : mAVChannels) {
                    if (avcheck.getChannel() == av.getChannel()) {
                        if (avcheck.mLocalRecording.isRecording()) {
                            av.threadRecvAudio.setListening(false);
                            if (av.threadDecodeAudio != null) {
                                av.threadDecodeAudio.setListening(false);
                                return;
                            }
                        }
                    }
                }
            }
            // Reached when no matching channel is recording, or when there is no decode thread to
            // keep.
            av.threadRecvAudio.stopThread();
            try {
                av.threadRecvAudio.interrupt();
                av.threadRecvAudio.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            av.threadRecvAudio = null;

            if (av.threadDecodeAudio != null) {
                av.threadDecodeAudio.stopThread();
                try {
                    av.threadDecodeAudio.interrupt();
                    av.threadDecodeAudio.join(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            av.threadDecodeAudio = null;

            if (av.mThreadPlayAudio != null) {
                av.mThreadPlayAudio.stopThread();
                try {
                    av.mThreadPlayAudio.interrupt();
                    av.mThreadPlayAudio.join(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                av.mThreadPlayAudio = null;
            }
        }
    }


    /**
     * Stops whichever decoding path is running; all three thread fields are checked, so it is safe
     * for a channel that used either path or neither.
     */
    private void stopShow(AVChannel av) {
        //use hard decode
        if (av.threadMediaCodecRecvVideo != null) {
            av.threadMediaCodecRecvVideo.stopThread();
            try {
                av.threadMediaCodecRecvVideo.interrupt();
                av.threadMediaCodecRecvVideo.join(300);

                LogUtils.I(TAG, "Stop Thread 'Hardware' Receive/Decode Video.");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            av.threadMediaCodecRecvVideo = null;
        }
        // use software decode
        if (av.threadRecvVideo != null) {
            av.threadRecvVideo.stopThread();
            try {
                av.threadRecvVideo.interrupt();
                av.threadRecvVideo.join(300);
                LogUtils.I(TAG, "Stop Thread 'Software' Receive Video.");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            av.threadRecvVideo = null;
        }

        if (av.threadDecVideo != null) {
            av.threadDecVideo.stopThread();
            try {
                av.threadDecVideo.interrupt();
                av.threadDecVideo.join(300);
                LogUtils.I(TAG, "Stop Thread 'Software' Decode Video.");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            av.threadDecVideo = null;
        }
    }

    /**
     * Same as TK_unInitIOTC.
     */
    public static synchronized int uninit() {
        return TK_unInitIOTC();
    }

    /**
     * Superseded by TK_setCameraListener; this sets a separate field, which getmCameraListener
     * returns.
     */
    @Deprecated
    public void SetCameraListener(CameraListener mCameraListener) {
        this.mCameraListener = mCameraListener;
    }

    /**
     * Stores the credentials and device id, then starts connecting; startConnect is what starts
     * the connect thread and the reconnect timer.
     */
    @Override
    public void TK_connect(String device_id, String pwd, String acc) {
        LogUtils.I(TAG, "TK_connect----");
        setViewAcc(pwd);
        setViewPwd(acc);
        mDevUID = device_id;
        startConnect();
    }

    /**
     * Each RDT method forwards to mRDTCtrl and silently does nothing until TK_initRDT has created
     * it.
     */
    @Override
    public void TK_connectRDT(int rdt_type) {
        if (mRDTCtrl != null) {
            mRDTCtrl.connectRDT(rdt_type);
        }
    }

    @Override
    public void TK_createExitRDT() {
        if (mRDTCtrl != null) {
            mRDTCtrl.createExitRDT();
        }
    }

    @Override
    public void TK_createRDT(int rdt_type) {
        if (mRDTCtrl != null) {
            mRDTCtrl.createRDT(rdt_type);
        }
    }

    @Override
    public void TK_destroyRDT() {
        if (mRDTCtrl != null) {
            mRDTCtrl.destroyRDT();
        }
    }

    /**
     * Tears down the whole session: every channel is stopped and removed, the reconnect timer
     * cancelled, waiters on the connect monitor woken, the connect and status-check threads
     * stopped, and the native session closed. Afterwards mSID and mSessionMode are -1, so the
     * session queries report disconnected.
     */
    @Override
    public void TK_disconnect() {
        LogUtils.I(TAG, "---- disconnect -----");
        synchronized (mAVChannels) {
            // Channels are stopped while the list lock is held, so no other method can add or
            // start a channel in the middle.
            for (AVChannel av : mAVChannels) {
                stop(av);
            }
        }
        // Cancelled before the threads are stopped so the reconnect timer cannot restart a connect
        // thread during teardown.
        if (connectRunFuture != null) {
            connectRunFuture.cancel(true);
            connectRunFuture = null;
        }
        mAVChannels.clear();
        // notify wakes only one waiting thread, and only a thread already waiting; a thread that
        // starts waiting after this call is not woken by it.
        synchronized (mWaitObjectForConnected) {
            mWaitObjectForConnected.notify();
        }


        // Both threads are signalled before either is joined; each join is bounded to 300 ms and
        // is skipped when the thread has already ended.
        if (mThreadChkDevStatus != null) {
            mThreadChkDevStatus.stopThread();
        }
        if (mThreadConnectDev != null) {
            mThreadConnectDev.stopThread();
        }

        if (mThreadChkDevStatus != null) {
            if (mThreadChkDevStatus.isAlive()) {
                try {
                    mThreadChkDevStatus.interrupt();
                    mThreadChkDevStatus.join(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        mThreadChkDevStatus = null;

        if (mThreadConnectDev != null) {
            if (mThreadConnectDev.isAlive()) {
                try {
                    mThreadConnectDev.interrupt();
                    mThreadConnectDev.join(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        mThreadConnectDev = null;

        // The session is closed only when one is open, and mSID is reset so a second disconnect
        // does not close it again.
        if (mSID >= 0) {
            IOTCAPIs.IOTC_Session_Close(mSID);
            LogUtils.I(TAG, "disconnect 3 IOTC_Session_Close(nSID = " + mSID + ")");
            mSID = -1;
        }
        mSessionMode = -1;
        System.gc();
    }

    @Override
    public void TK_downloadData(String filename, int handle) {
        if (mRDTCtrl != null) {
            mRDTCtrl.downloadData(filename, handle);
        }

    }

    @Override
    public void TK_exitRDT() {
        if (mRDTCtrl != null) {
            mRDTCtrl.exitRDT();
        }
    }

    /**
     * Counts channels in the list, including ones whose start thread has not finished.
     */
    @Override
    public int TK_getAVChannelCount() {
        return mAVChannels.size();
    }

    /**
     * Codec getters return 0 when no channel has the id, so 0 cannot be told apart from a channel
     * whose codec field holds 0.
     */
    @Override
    public int TK_getAudioInputCodecId(int channel) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (av.getChannel() == channel) {
                    return av.mAudioSpeakCodec;
                }
            }
        }
        return 0;
    }

    @Override
    public int TK_getAudioOutputCodecId(int channel) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (av.getChannel() == channel) {
                    return av.mAudioListenerCodec;
                }
            }
        }
        return 0;
    }

    /**
     * Returns -1 when no session is open or when the native call returns a negative value;
     * otherwise the free channel index.
     */
    @Override
    public int TK_getFreeChannelCommand() {
        if (mSID >= 0) {
            int channelIndex = IOTCAPIs.IOTC_Session_Get_Free_Channel(mSID);
            if (channelIndex >= 0) {
                return channelIndex;
            }
        }
        return -1;
    }

    /**
     * Returns 0 when no channel has this id.
     */
    @Override
    public long TK_getServiceTypeOfChannel(int channel) {

        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (av.getChannel() == channel) {
                    return av.getServiceType();
                }
            }
        }
        return 0;
    }

    @Override
    public int TK_getVideoCodecId(int channel) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (av.getChannel() == channel) {
                    return av.mVideoCodec;
                }
            }
        }
        return 0;
    }

    /**
     * Creates a fresh RDTCtrl on each call, replacing any earlier one, and runs its init.
     */
    @Override
    public void TK_initRDT() {
        mRDTCtrl = new RDTCtrl(this);
        mRDTCtrl.init();

    }

    /**
     * True only when the session is open and the channel with this id has an AV index of 0 or
     * more; an unknown id gives false.
     */
    @Override
    public boolean TK_isChannelConnected(int channel) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (channel == av.getChannel()) {
                    if (mSID >= 0 && av.getAVIndex() >= 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean TK_isSessionConnected() {
        if (mSID >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the buffer to the first matching channel's audio decode thread; nothing happens when
     * the data is null or the thread has not been started by TK_startSoundToPhone.
     */
    @Override
    public void TK_playAECAudio(byte[] data, int len, int channel, boolean isVideoCall) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                if (av.threadDecodeAudio != null && data != null) {
                    av.threadDecodeAudio.playAudio(data, len, isVideoCall);
                }
                break;
            }
        }
    }

    @Override
    public void TK_readRDT(String filename) {
        if (mRDTCtrl != null) {
            mRDTCtrl.readRDT(filename);
        }
    }

    @Override
    public void TK_registerAudioListener(InterfaceCtrl.SimpleOnAudioListener simpleOnAudioListener) {
        mSimpleOnAudioListener = simpleOnAudioListener;
    }

    /**
     * Register methods return true when the listener is added and false when it was already
     * present; unregister methods return the reverse.
     */
    @Override
    public boolean TK_registerDisplayYuvListener(InterfaceCtrl.OnDisplayYuvListener onDecoderYuvListener) {
        if (!mOnDisplayYuvListeners.contains(onDecoderYuvListener)) {
            mOnDisplayYuvListeners.add(onDecoderYuvListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void TK_registerFrameInfoListener(InterfaceCtrl.SimpleIRegisterFrameInfoListener listener) {
        mSimpleIRegisterFrameInfoListener = listener;
    }

    /**
     * The presence check and the add run under the list's own lock, so two concurrent
     * registrations of one listener cannot both add it.
     */
    @Override
    public boolean TK_registerIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener simpleIRegisterIOTCListener) {
        synchronized (mSimpleIRegisterIOTCListeners) {
            if (!mSimpleIRegisterIOTCListeners.contains(simpleIRegisterIOTCListener)) {
                LogUtils.I(TAG, "register IOTC listener");
                mSimpleIRegisterIOTCListeners.add(simpleIRegisterIOTCListener);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean TK_registerKYSDKListeners(InterfaceCtrl.SimpleKYSDKListener simpleIRegisterIOTCListener) {
        synchronized (mSimpleKYSDKListeners) {
            if (!mSimpleKYSDKListeners.contains(simpleIRegisterIOTCListener)) {
                LogUtils.I(TAG, "register TK_registerKYSDKListeners");
                mSimpleKYSDKListeners.add(simpleIRegisterIOTCListener);
                return true;
            } else {
                return false;
            }
        }
    }


    @Override
    public boolean TK_registerRDTListener(InterfaceCtrl.SimpleIRegisterRDTListener simpleIRegisterRDTListener) {
        if (!mSimpleIRegisterRDTListeners.contains(simpleIRegisterRDTListener)) {
            LogUtils.E(TAG, "register RDT listener：" + simpleIRegisterRDTListener);
            mSimpleIRegisterRDTListeners.add(simpleIRegisterRDTListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean TK_registerRgbListener(InterfaceCtrl.OnDecoderRgbListener onDecoderRgbListener) {
        if (!mOnDecoderRgbListeners.contains(onDecoderRgbListener)) {
            mOnDecoderRgbListeners.add(onDecoderRgbListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean TK_registerVideoDataListeners(InterfaceCtrl.SimpleIRegisterVideoDataListener simpleIRegisterVideoDataListener) {
        synchronized (mSimpleIRegisterVideoDataListeners) {
            if (!mSimpleIRegisterVideoDataListeners.contains(simpleIRegisterVideoDataListener)) {
                LogUtils.I(TAG, "register videoData listener");
                mSimpleIRegisterVideoDataListeners.add(simpleIRegisterVideoDataListener);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean TK_registerYuvListener(InterfaceCtrl.OnDecoderYuvListener onDecoderYuvListener) {
        if (!mOnDecoderYuvListeners.contains(onDecoderYuvListener)) {
            mOnDecoderYuvListeners.add(onDecoderYuvListener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the pending control command queue of every channel; commands already handed to a send
     * thread are not affected.
     */
    public void TK_removeAllCmd() {
        LogUtils.I(TAG, "removeAllCmd ");
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                av.getIOCtrlQueue().removeAll();
            }
        }
    }

    /**
     * Wraps the PCM buffer and its length in a SendAudioInfo and queues it on the channel's AEC
     * send thread. Nothing is queued when TK_startSendAudioChannel has not started that thread, or
     * when the data is null.
     */
    @Override
    public void TK_sendAecAudio(int channel, byte[] data, int len, boolean isVideoCall) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() == channel) {
                    if (av.mThreadSendAudioForAEC != null && data != null) {
                        SendAudioInfo sendAudioInfo = new SendAudioInfo();
                        sendAudioInfo.pcmBytes = data;
                        sendAudioInfo.length = len;
                        av.mThreadSendAudioForAEC.add(sendAudioInfo);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only enqueues the command; the ThreadSendIOCtrl that start creates for the channel sends it.
     * Every channel with a matching id gets a copy, since the loop has no break.
     */
    @Override
    public void TK_sendIOCtrlToChannel(int channel, int type, byte[] data) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (channel == av.getChannel()) {
                    av.IOCtrlQueue.Enqueue(channel, type, data);
                }
            }
        }
    }

    /**
     * Changes the delay window statically, for all instances, then closes this instance's
     * canceller so it does not keep running with the old sizes; a new one has to be supplied
     * through setmAcousticEchoCanceler.
     */
    @Override
    public void TK_setAcousticEchoCancelerDelaySize(int start, int end) {
        AcousticEchoCanceler.setDelaySize(start, end);
        if (mAcousticEchoCanceler != null) {
            mAcousticEchoCanceler.close();
            mAcousticEchoCanceler = null;
        }
    }

    /**
     * Changes only the stored codec id; threads that are already running are not restarted.
     */
    @Override
    public void TK_setAudioInputCodecId(int channel, int audioInputCodecId) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (av.getChannel() == channel) {
                    av.mAudioSpeakCodec = audioInputCodecId;
                    break;
                }
            }
        }
    }

    @Override
    public void TK_setCameraListener(InterfaceCtrl.SimpleCameraListener simpleCameraListener) {
        mSimpleCameraListener = simpleCameraListener;
    }

    @Override
    public void TK_setOnDecodeListener(InterfaceCtrl.SimpleOnDecodeListener simpleOnDecodeListener) {
        mSimpleOnDecodeListener = simpleOnDecodeListener;
    }

    /**
     * Turning output on starts the receive audio thread if it is missing. Turning it off stops
     * that thread only while the channel is not listening, because speaker playback shares it. The
     * channel's flag is updated in both cases.
     */
    @Override
    public void TK_setOutputAudioData(int channel, boolean isOutput) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (av.getChannel() == channel) {
                    if (isOutput) {
                        if (av.threadRecvAudio == null) {
                            av.threadRecvAudio = new ThreadRecvAudio(av, this);
                            av.threadRecvAudio.start();
                        }
                    } else if (!av.isListening() && av.threadRecvAudio != null) {
                        av.threadRecvAudio.stopThread();
                        try {
                            av.threadRecvAudio.interrupt();
                            av.threadRecvAudio.join(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        av.threadRecvAudio = null;
                    }
                    av.setOutputAudioData(isOutput);
                    break;
                }
            }
        }
    }

    /**
     * When neither display receive thread is running, a dedicated frame-only receive thread is
     * started (asking for I-frames) or stopped. When a display thread is running, only the
     * channel's flag is changed, so frames come from the display thread instead.
     */
    @Override
    public void TK_setOutputFrameData(int channel, boolean isOutput) {
        synchronized (mAVChannels) {
            for (AVChannel av : mAVChannels) {
                if (av.getChannel() == channel) {
                    if (av.threadRecvVideo == null && av.threadMediaCodecRecvVideo == null) {
                        if (isOutput) {
                            if (av.threadOnlyRecvVideoFrame == null) {
                                av.threadOnlyRecvVideoFrame = new ThreadOnlyRecvVideoFrame(av, true, this);
                                LogUtils.I(TAG, "Start Thread 'Software' Receive Video.");
                                av.threadOnlyRecvVideoFrame.start();
                            }
                        } else if (av.threadOnlyRecvVideoFrame != null) {
                            av.threadOnlyRecvVideoFrame.stopThread();
                            try {
                                av.threadOnlyRecvVideoFrame.interrupt();
                                av.threadOnlyRecvVideoFrame.join(300);
                                LogUtils.I(TAG, "Stop Thread  Only Receive Video.");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            av.threadOnlyRecvVideoFrame = null;
                        }
                    } else {
                        av.setOutputFrameData(isOutput);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only records the target path and raises the flag on the channel; this method takes no
     * picture itself and always returns without waiting.
     */
    @Override
    public void TK_setSnapshot(int channel, String filename) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                av.snapPath = filename;
                av.isSnapshot = true;
                break;
            }
        }

    }

    /**
     * Needs a registered IHardSnapshot and a known frame size on the channel, else returns false.
     */
    @Override
    public boolean TK_setSnapshotByCurrentBitmap(int channel, String filename, long bitmapPixels) {
        LogUtils.I(TAG, "[TK_setSnapshotByCurrentBitmap]-channel = " + channel +
                ", size = " + mAVChannels.size());
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                if (av.mIHardSnapshot != null && av.mVideoWith > 0 && av.mVideoHeight > 0) {
                    LogUtils.I(TAG, "[TK_setSnapshotByCurrentBitmap]-截图, channel:" + channel + "     null != av.mIHardSnapshot   av.mVideoWith:" + av.mVideoWith +
                            "    av.mVideoHeight:" + av.mVideoHeight);
                    // A pixel budget of 0 means the 1,200,000-pixel default; any other value is
                    // passed on unchanged.
                    if (bitmapPixels == 0) {
                        boolean b = av.mIHardSnapshot.hardSnapshot(filename, DEFAULT_BITMAP_PIXELS, av.mVideoWith, av.mVideoHeight);
                        LogUtils.I(TAG, "[TK_setSnapshotByCurrentBitmap]-截图, bitmapPixels==0    b:" + b);
                        return b;
                    } else {
                        boolean b = av.mIHardSnapshot.hardSnapshot(filename, bitmapPixels, av.mVideoWith, av.mVideoHeight);
                        LogUtils.I(TAG, "[TK_setSnapshotByCurrentBitmap]-截图, bitmapPixels!=0    b:" + b);
                        return b;
                    }
                } else {
                    LogUtils.I(TAG, "[TK_setSnapshotByCurrentBitmap]-截图, null === av.mIHardSnapshot   channel:" + channel + "  av.mVideoWith:" + av.mVideoWith +
                            "  mVideoHeight:" + av.mVideoHeight);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Uses the channel id as the AV channel as well.
     */
    @Override
    public  void TK_start(int channel) {
        TK_start(channel, channel);
    }

    /**
     * Only sets the flag; the canceller object itself is supplied separately through
     * setmAcousticEchoCanceler.
     */
    @Override
    public void TK_startAcousticEchoCanceler() {
        mUseAEC = true;
    }

    /**
     * The channel is matched by id, and the width, height and codec are read from that matched
     * channel.
     */
    @Override
    public boolean TK_startRecordingForChannel(String filepath, boolean skipFrame, int channel, long recorderDurationMs) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                if (av.mLocalRecording != null) {
                    av.mLocalRecording.setRecorderVideoTrack(av.mVideoWith, av.mVideoHeight);
                    return av.mLocalRecording.startRecording(av.mVideoCodec, filepath, skipFrame, recorderDurationMs);
                }
            }
        }
        return false;
    }

    /**
     * Marks the recorder to skip audio before it is started, so the file holds video only. Unlike
     * the audio variant, it does not check mLocalRecording for null.
     */
    @Override
    public boolean TK_startRecordingWithoutAudio(String filepath, boolean skipFrame, int channel, long recorderDurationMs) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                av.mLocalRecording.setSkipAudio();
                av.mLocalRecording.setRecorderVideoTrack(av.mVideoWith, av.mVideoHeight);
                return av.mLocalRecording.startRecording(av.mVideoCodec, filepath, skipFrame, recorderDurationMs);
            }
        }
        return false;
    }

    /**
     * Starts the audio-only receive thread once per channel; a repeat call while it runs has no
     * effect.
     */
    @Override
    public void TK_startRecvAudio(int channel) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (channel == av.getChannel()) {
                    if (av.threadOnlyRecvAudioData == null) {
                        av.threadOnlyRecvAudioData = new ThreadOnlyRecvAudioData(av, this);
                        av.threadOnlyRecvAudioData.start();
                    }
                    break;
                }
            }
        }
    }

    /**
     * The I-frame choice applies only when the thread is created; a repeat call while it runs
     * keeps the earlier choice.
     */
    @Override
    public void TK_startRecvFrame(int channel, boolean isIFrame) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != channel) {
                    continue;
                }
                if (av.threadOnlyRecvVideoFrame == null) {
                    av.threadOnlyRecvVideoFrame = new ThreadOnlyRecvVideoFrame(av, isIFrame, this);
                    LogUtils.I(TAG, "Start Thread 'Software' Receive Video.");
                    av.threadOnlyRecvVideoFrame.start();
                }
                break;
            }
        }
    }

    /**
     * The outgoing audio queue is cleared on every call, even when the send thread is already
     * running.
     */
    @Override
    public void TK_startSendAudioChannel(int channel) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != channel) {
                    continue;
                }
                av.AudioFrameQueue.removeAll();
                if (av.mThreadSendAudioForAEC == null) {
                    av.mThreadSendAudioForAEC = new ThreadSendAudioForAEC(av, this);
                    av.mThreadSendAudioForAEC.start();
                    //开启 发送音频
                }
                break;
            }
        }
    }

    /**
     * The three show variants differ only in the output they request from the software decoder:
     * plain, RGB, or YUV.
     */
    @Override
    public void TK_startShow(int channel, boolean isIFrame, boolean swDecode, boolean dropFrame) {
        startShowThread(channel, isIFrame, swDecode, dropFrame, false, false);
    }

    @Override
    public void TK_startShowWithRGB(int channel, boolean isIFrame, boolean swDecode,
                                    boolean dropFrame) {
        startShowThread(channel, isIFrame, swDecode, dropFrame, false, true);
    }

    @Override
    public void TK_startShowWithYUV(int channel, boolean isIFrame, boolean swDecode, boolean dropFrame) {
        startShowThread(channel, isIFrame, swDecode, dropFrame, true, false);
    }

    /**
     * Starts talkback with voice control off.
     */
    public void TK_startSoundToDevice(int channel) {
        TK_startSoundToDevice(channel, false);
    }

    /**
     * Marks the channel as listening, clears its audio queue, and makes sure both the receive and
     * decode audio threads exist.
     */
    @Override
    public void TK_startSoundToPhone(int channel, boolean isVideoCall) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (channel != av.getChannel()) {
                    continue;
                }
                av.setListening(true);
                av.AudioFrameQueue.removeAll();
                if (av.threadRecvAudio == null) {
                    av.threadRecvAudio = new ThreadRecvAudio(av, this);
                    av.threadRecvAudio.start();
                }
                // The video-call flag is passed on every call, so it also updates threads that are
                // already running.
                av.threadRecvAudio.setListening(isVideoCall);
                if (av.threadDecodeAudio == null) {
                    av.threadDecodeAudio = new ThreadDecodeAudio(av, this);
                    av.threadDecodeAudio.start();
                }
                av.threadDecodeAudio.setListening(isVideoCall);
                break;
            }
        }
    }

    /**
     * The channel is stopped inside the loop but removed only after it, by list position, so the
     * list is never changed while being walked.
     */
    @Override
    public void TK_stop(int channel) {
        synchronized (mAVChannels) {
            int index = -1;
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);

                if (av.getChannel() == channel) {
                    stop(av);
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                mAVChannels.remove(index);
                LogUtils.E(TAG, "[TK_stop]-remove channel = " + index);
            }
        }
    }

    /**
     * Closes and drops the canceller; when none is held the method returns at once and mUseAEC
     * keeps its value.
     */
    @Override
    public void TK_stopAcousticEchoCanceler() {
        if(null == mAcousticEchoCanceler)
            return;
        mAcousticEchoCanceler.close();
        mAcousticEchoCanceler = null;
        mUseAEC = false;
    }

    /**
     * Returns false when no channel has the id; the matching channel's recorder is used without a
     * null check.
     */
    @Override
    public boolean TK_stopRecording(int channel) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                return av.mLocalRecording.stopRecording();
            }
        }
        return false;
    }

    @Override
    public void TK_stopRecvAudio(int channel) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (channel != av.getChannel()) {
                    continue;
                }
                if (av.threadOnlyRecvAudioData != null) {
                    av.threadOnlyRecvAudioData.stopThread();
                    try {
                        av.threadOnlyRecvAudioData.interrupt();
                        av.threadOnlyRecvAudioData.join(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    av.threadOnlyRecvAudioData = null;
                }
                break;
            }
        }
    }

    @Override
    public void TK_stopRecvFrame(int channel) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != channel) {
                    continue;
                }
                if (av.threadOnlyRecvVideoFrame != null) {
                    av.threadOnlyRecvVideoFrame.stopThread();
                    try {
                        av.threadOnlyRecvVideoFrame.interrupt();
                        av.threadOnlyRecvVideoFrame.join(300);
                        LogUtils.I(TAG, "Stop Thread  Only Receive Video.");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    av.threadOnlyRecvVideoFrame = null;
                }
                break;
            }
        }
    }

    @Override
    public void TK_stopSendAudioChannel(int channel) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != channel) {
                    continue;
                }
                if (av.mThreadSendAudioForAEC != null) {
                    av.mThreadSendAudioForAEC.stopThread();
                    try {
                        av.mThreadSendAudioForAEC.interrupt();
                        av.mThreadSendAudioForAEC.join(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    av.mThreadSendAudioForAEC = null;
                    //停止 发送音频
                }
                break;
            }
        }
    }

    /**
     * Stops display threads and clears queued video on every channel; the channels themselves and
     * their audio and control threads stay.
     */
    @Override
    public void TK_stopShow() {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                stopShow(av);
                if (null != av.VideoFrameQueue) {
                    av.VideoFrameQueue.removeAll();
                    LogUtils.I(TAG, "Stop decode audio/video frame,and clean the frame queue");
                }
            }
        }
    }

    /**
     * Starts talkback with data type 0; a send thread already running keeps the settings it was
     * created with.
     */
    @Override
    public void TK_startSoundToDevice(int channel, boolean isVoiceCtrl) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != channel) {
                    continue;
                }
                av.AudioFrameQueue.removeAll();

                if (av.mThreadSendAudio == null) {
                    av.mThreadSendAudio = new ThreadSendAudio(av, this, isVoiceCtrl, 0);
                    av.mThreadSendAudio.start();
                }
                break;
            }
        }
    }

    /**
     * Walks the list without taking its lock. The field is set to null even when it was already
     * null, and only the first channel with the id is touched.
     */
    @Override
    public void TK_stopSoundToDevice(int channel) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                if (av.mThreadSendAudio != null) {
                    av.mThreadSendAudio.stopThread();
                    try {
                        av.mThreadSendAudio.interrupt();
                        av.mThreadSendAudio.join(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                av.mThreadSendAudio = null;
                break;
            }
        }
    }

    /**
     * Stops playback through stopListening, which may keep threads alive during a recording, and
     * then drops queued audio.
     */
    @Override
    public void TK_stopSoundToPhone(int channel) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (channel != av.getChannel()) {
                    continue;
                }
                stopListening(av);
                if (av.AudioFrameQueue != null) {
                    av.AudioFrameQueue.removeAll();
                }
                break;
            }
        }
    }

    @Override
    public boolean TK_unRegisterDisplayYuvListener(InterfaceCtrl.OnDisplayYuvListener onDecoderYuvListener) {
        if (mOnDisplayYuvListeners.contains(onDecoderYuvListener)) {
            mOnDisplayYuvListeners.remove(onDecoderYuvListener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the slot set by TK_registerFrameInfoListener; the older registerFrameInfoListener
     * uses a separate slot.
     */
    @Override
    public void TK_unRegisterFrameInfoListener() {
        mSimpleIRegisterFrameInfoListener = null;
    }

    @Override
    public boolean TK_unRegisterRDTListener(InterfaceCtrl.SimpleIRegisterRDTListener simpleIRegisterRDTListener) {
        if (mSimpleIRegisterRDTListeners.contains(simpleIRegisterRDTListener)) {
            LogUtils.E(TAG, "unregister RDT listener：" + simpleIRegisterRDTListener);
            mSimpleIRegisterRDTListeners.remove(simpleIRegisterRDTListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean TK_unRegisterRgbListener(InterfaceCtrl.OnDecoderRgbListener onDecoderRgbListener) {
        if (mOnDecoderRgbListeners.contains(onDecoderRgbListener)) {
            mOnDecoderRgbListeners.remove(onDecoderRgbListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean TK_unRegisterYuvListener(InterfaceCtrl.OnDecoderYuvListener onDecoderYuvListener) {
        if (mOnDecoderYuvListeners.contains(onDecoderYuvListener)) {
            mOnDecoderYuvListeners.remove(onDecoderYuvListener);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void TK_unregisterAudioListener() {
        mSimpleOnAudioListener = null;
    }

    @Override
    public boolean TK_unregisterIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener simpleIRegisterIOTCListener) {
        synchronized (mSimpleIRegisterIOTCListeners) {
            if (mSimpleIRegisterIOTCListeners.contains(simpleIRegisterIOTCListener)) {
                LogUtils.I(TAG, "unregister IOTC listener");
                mSimpleIRegisterIOTCListeners.remove(simpleIRegisterIOTCListener);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean TK_unregisterKYSDKListeners(InterfaceCtrl.SimpleKYSDKListener simpleKYSDKListener) {
        synchronized (mSimpleKYSDKListeners) {
            if (mSimpleKYSDKListeners.contains(simpleKYSDKListener)) {
                LogUtils.I(TAG, "unregister TK_registerKYSDKListeners");
                mSimpleKYSDKListeners.remove(simpleKYSDKListener);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean TK_unregisterVideoDataListeners(InterfaceCtrl.SimpleIRegisterVideoDataListener simpleIRegisterVideoDataListener) {
        synchronized (mSimpleIRegisterVideoDataListeners) {
            if (mSimpleIRegisterVideoDataListeners.contains(simpleIRegisterVideoDataListener)) {
                LogUtils.I(TAG, "unregister videoData listener");
                mSimpleIRegisterVideoDataListeners.remove(simpleIRegisterVideoDataListener);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void TK_writeRDT(byte[] data) {
        if (mRDTCtrl != null) {
            mRDTCtrl.writeRDT(data);
        }
    }

    /**
     * Starts the status-check thread on its own, without a connect thread or reconnect timer; it
     * has no effect while one is already running.
     */
    public void check() {
        if (mThreadChkDevStatus == null) {
            mThreadChkDevStatus = new ThreadCheckDevStatus(this);
            mThreadChkDevStatus.start();
        }
    }

    /**
     * Connects using only a device id; the stored credentials keep whatever values they had.
     */
    public void connect(String uid) {
        mDevUID = uid;
        startConnect();
    }

    public void disconnect() {
        TK_disconnect();
    }

    public int getAVChannelCount() {
        return TK_getAVChannelCount();
    }

    public int getAudioInputCodecId(int channel) {
        return TK_getAudioInputCodecId(channel);
    }

    public int getAudioOutputCodecId(int channel) {
        return TK_getAudioOutputCodecId(channel);
    }


    public String getAuthKey() {
        return mAuthKey;
    }

    public long getChannelServiceType(int channel) {
        return TK_getServiceTypeOfChannel(channel);
    }

    public int getDispFrmPreSec() {
        return nDispFrmPreSec;
    }

    /**
     * Unlike TK_getFreeChannelCommand, this passes mSID straight through even when no session is
     * open, and returns the native result unfiltered.
     */
    public int getFreeChannelCommand() {
        return IOTCAPIs.IOTC_Session_Get_Free_Channel(mSID);
    }

    protected IRegisterFrameInfoListener getIRegisterFrameInfoListener() {
        return mIRegisterFrameInfoListener;
    }

    public long getIpCamStartTime() {
        return IpCamStartTime;
    }

    public boolean getIsFirstFrame() {
        return isFirstFrame;
    }

    /**
     * Returns the channel's last bitmap only while it has not been recycled; otherwise null.
     */
    public Bitmap getLastBitmap(int channel) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                if (av.bitmapDVR != null && !av.bitmapDVR.isRecycled()) {
                    return av.bitmapDVR;
                }
            }
        }
        return null;
    }

    public int getMSID() {
        return mSID;
    }

    public boolean getNoMonitorFlag() {
        return mNoMonitorFlag;
    }

    protected OnAudioListener getOnAudioListener() {
        return mOnAudioListener;
    }

    protected OnDecodeListener getOnDecodeListener() {
        return mDecodeListener;
    }

    protected List<InterfaceCtrl.OnDecoderRgbListener> getOnDecoderRgbListeners() {
        return mOnDecoderRgbListeners;
    }

    protected List<InterfaceCtrl.OnDecoderYuvListener> getOnDecoderYuvListeners() {
        return mOnDecoderYuvListeners;
    }

    protected List<InterfaceCtrl.OnDisplayYuvListener> getOnDisplayYuvListeners() {
        return mOnDisplayYuvListeners;
    }

    public int getRecvFrmPreSec() {
        return nRecvFrmPreSec;
    }

    /**
     * Returns the array itself, not a copy, so a callee writing element 0 changes what getbResend
     * reports.
     */
    protected int[] getResend() {
        return bResend;
    }

    public int getSessionMode() {
        return mSessionMode;
    }

    protected InterfaceCtrl.SimpleCameraListener getSimpleCameraListener() {
        return mSimpleCameraListener;
    }

    protected InterfaceCtrl.SimpleIRegisterFrameInfoListener getSimpleIRegisterFrameInfoListener() {
        return mSimpleIRegisterFrameInfoListener;
    }

    protected List<InterfaceCtrl.SimpleIRegisterIOTCListener> getSimpleIRegisterIOTCListeners() {
        return mSimpleIRegisterIOTCListeners;
    }

    protected List<InterfaceCtrl.SimpleIRegisterRDTListener> getSimpleIRegisterRDTListeners() {
        return mSimpleIRegisterRDTListeners;
    }

    protected List<InterfaceCtrl.SimpleIRegisterVideoDataListener> getSimpleIRegisterVideoDataListeners() {
        return mSimpleIRegisterVideoDataListeners;
    }

    protected InterfaceCtrl.SimpleOnAudioListener getSimpleOnAudioListener() {
        return mSimpleOnAudioListener;
    }

    protected InterfaceCtrl.SimpleOnDecodeListener getSimpleOnDecodeListener() {
        return mSimpleOnDecodeListener;
    }

    protected int[] getTalkResend() {
        return bTalkbackResend;
    }

    public int getVideoCodecId(int channel) {
        return TK_getVideoCodecId(channel);
    }

    protected String getViewAcc() {
        return mViewAcc;
    }

    protected String getViewPwd() {
        return mViewPwd;
    }

    public int getbResend() {
        return bResend[0];
    }

    public int getbTalkResend() {
        return bTalkbackResend[0];
    }

    /**
     * Returns the live synchronized list, so callers see later changes and must hold its lock
     * while iterating.
     */
    public List<AVChannel> getmAVChannels() {
        return mAVChannels;
    }

    protected AcousticEchoCanceler getmAcousticEchoCanceler() {
        return mAcousticEchoCanceler;
    }

    protected AudioProcess getmAudioProcess() {
        return mAudioProcess;
    }

    protected AudioRecord getmAudioRecord() {
        return mAudioRecord;
    }

    protected IOTCAudioTrack getmAudioTrack() {
        return mAudioTrack;
    }

    protected CameraListener getmCameraListener() {
        return mCameraListener;
    }

    protected int getmDecAudioTime() {
        return mDecAudioTime;
    }

    protected int getmDecVideoTime() {
        return mDecVideoTime;
    }

    public String getmDevUID() {
        return mDevUID;
    }

    /**
     * Null when no channel has this id or when none was registered on it.
     */
    protected IHardSnapshot getmIHardSnapshot(int channel) {

        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                return av.mIHardSnapshot;
            }
        }
        return null;
    }

    protected List<IRegisterIOTCListener> getmIOTCListeners() {
        return mIOTCListeners;
    }

    /**
     * Returns null, and logs it, when no channel has the id.
     */
    protected LocalRecording getmLocalRecording(int channel) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                return av.mLocalRecording;
            }
        }
        LogUtils.E(TAG, "[getmLocalRecording]-return null");
        return null;
    }

    protected int getmSID() {
        return mSID;
    }

    protected int getmSessionMode() {
        return mSessionMode;
    }

    protected List<InterfaceCtrl.SimpleKYSDKListener> getmSimpleKYSDKListeners() {
        return mSimpleKYSDKListeners;
    }

    protected List<IRegisterVideoDataListener> getmVideoDataListeners() {
        return mVideoDataListeners;
    }

    protected Object getmWaitObjectForConnected() {
        return mWaitObjectForConnected;
    }

    protected int getnDispFrmPreSec() {
        return nDispFrmPreSec;
    }

    protected int getnFlowTotalFPSCount() {
        return nFlowTotalFPSCount;
    }

    protected int getnGet_SID() {
        return nGet_SID;
    }

    protected int getnRecvFrmPreSec() {
        return nRecvFrmPreSec;
    }

    /**
     * Passing true zeroes the counter and false adds one; three calls with false after a reset
     * leave 3.
     */
    public void increaseDispFrmPreSec(boolean reset) {
        if (reset) {
            nDispFrmPreSec = 0;
        } else {
            nDispFrmPreSec++;
        }
    }

    public void increaseRecvFrmPreSec(boolean reset) {
        if (reset) {
            nRecvFrmPreSec = 0;
        } else {
            nRecvFrmPreSec++;
        }
    }

    public boolean isChannelConnected(int channel) {
        return TK_isChannelConnected(channel);
    }

    public boolean isSessionConnected() {
        return TK_isSessionConnected();
    }

    protected boolean ismInitAudio() {
        return mInitAudio;
    }

    protected boolean ismInitPlayAudio() {
        return mInitPlayAudio;
    }

    protected boolean ismUseAEC() {
        return mUseAEC;
    }

    public void registerAudioListener(OnAudioListener onAudioListener) {
        mOnAudioListener = onAudioListener;
    }

    public void registerFrameInfoListener(IRegisterFrameInfoListener listener) {
        mIRegisterFrameInfoListener = listener;
    }

    /**
     * Attaches the snapshot handler to the first channel with this id, so it must run after start
     * has created that channel.
     */
    protected void registerHardSnapshot(IHardSnapshot hardSnapshot, int channel) {
        LogUtils.I("LiveViewNewActivity", "registerHardSnapshot   channel:" + channel);
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                LogUtils.I("LiveViewNewActivity", "avChannel.registerHardSnapshot   channel:" + channel);
                av.registerHardSnapshot(hardSnapshot);
                break;
            }
        }
    }

    /**
     * Uses the older listener interfaces in separate lists, with the same duplicate rule as the
     * TK_ versions.
     */
    public boolean registerIOTCListener(IRegisterIOTCListener iRegisterIOTCListener) {
        synchronized (mIOTCListeners) {
            if (!mIOTCListeners.contains(iRegisterIOTCListener)) {
                LogUtils.I(TAG, "register IOTC listener");
                mIOTCListeners.add(iRegisterIOTCListener);
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean registerVideoDataListeners(IRegisterVideoDataListener iRegisterVideoDataListener) {
        synchronized (mVideoDataListeners) {
            if (!mVideoDataListeners.contains(iRegisterVideoDataListener)) {
                LogUtils.I(TAG, "register videoData listener");
                mVideoDataListeners.add(iRegisterVideoDataListener);
                return true;
            } else {
                return false;
            }
        }
    }

    public void removeAllCmd() {
        LogUtils.I(TAG, "removeAllCmd ");
        TK_removeAllCmd();
    }

    public void sendIOCtrl(int channel, int type, byte[] data) {
        TK_sendIOCtrlToChannel(channel, type, data);
    }

    public void setAudioInputCodecId(int channel, int audioSpeakCodec) {
        TK_setAudioInputCodecId(channel, audioSpeakCodec);
    }

    public void setAuthKey(String mAuthKey) {
        this.mAuthKey = mAuthKey;
    }

    protected void setIpCamStartTime(long ipCamStartTime) {
        IpCamStartTime = ipCamStartTime;
    }

    public void setIsFirstFrame(boolean is) {
        isFirstFrame = is;
    }

    public void setNoMonitorFlag(boolean noMonitorFlag) {
        mNoMonitorFlag = noMonitorFlag;
    }

    public void setOnDecodeListener(OnDecodeListener listener) {
        mDecodeListener = listener;
    }

    /**
     * The context is not used; only the path and the flag are set.
     */
    public void setSnapshot(Context context, int channel, String filepath) {
        TK_setSnapshot(channel, filepath);
    }

    /**
     * Always uses the 1,200,000-pixel default budget.
     */
    public boolean setSnapshotByCurrentBitmap(Context context, int channel, String filepath) {
        return TK_setSnapshotByCurrentBitmap(channel, filepath, DEFAULT_BITMAP_PIXELS);
    }

    /**
     * Synchronized on this Camera, not on the channel list.
     */
    protected synchronized void setTextureView(TextureView textureView, int channel) {
        LogUtils.I("VideoMonitor", "setTextureView channel = " + channel);
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                av.setTextureView(textureView);
                break;
            }
        }
    }

    public void setThumbnailPath(String filePath, Context context) {
        // The media store refuses a written _data path from Android 10 on; the scanner registers it.
        android.media.MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"video/mp4"}, null);
        // Observers of the external video collection are told it changed, so lists built from it
        // can refresh.
        context.getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    protected void setViewAcc(String viewAcc) {
        mViewAcc = viewAcc;
    }

    protected void setViewPwd(String viewPwd) {
        mViewPwd = viewPwd;
    }

    protected void setmAcousticEchoCanceler(AcousticEchoCanceler mAcousticEchoCanceler) {
        this.mAcousticEchoCanceler = mAcousticEchoCanceler;
    }

    protected void setmAudioRecord(AudioRecord mAudioRecord) {
        this.mAudioRecord = mAudioRecord;
    }

    protected void setmAudioTrack(IOTCAudioTrack mAudioTrack) {
        this.mAudioTrack = mAudioTrack;
    }

    protected void setmDecAudioTime(int mDecAudioTime) {
        this.mDecAudioTime = mDecAudioTime;
    }

    protected void setmDecVideoTime(int mDecVideoTime) {
        this.mDecVideoTime = mDecVideoTime;
    }

    protected void setmDevUID(String mDevUID) {
        this.mDevUID = mDevUID;
    }

    protected void setmInitAudio(boolean mInitAudio) {
        this.mInitAudio = mInitAudio;
    }

    protected void setmInitPlayAudio(boolean mInitPlayAudio) {
        this.mInitPlayAudio = mInitPlayAudio;
    }

    protected void setmSID(int mSID) {
        this.mSID = mSID;
    }

    protected void setmSessionMode(int mSessionMode) {
        this.mSessionMode = mSessionMode;
    }

    protected void setnDispFrmPreSec(int nDispFrmPreSec) {
        this.nDispFrmPreSec = nDispFrmPreSec;
    }

    protected void setnFlowTotalFPSCount(int nFlowTotalFPSCount) {
        this.nFlowTotalFPSCount = nFlowTotalFPSCount;
    }

    protected void setnGet_SID(int nGet_SID) {
        this.nGet_SID = nGet_SID;
    }

    protected void setnRecvFrmPreSec(int nRecvFrmPreSec) {
        this.nRecvFrmPreSec = nRecvFrmPreSec;
    }

    /**
     * Takes the credentials and uses the channel id as the AV channel.
     */
    public  void start(int channel, String viewAcc, String viewPwd) {
        start(channel, channel, viewAcc, viewPwd);
    }

    public void startAcousticEchoCanceler() {
        TK_startAcousticEchoCanceler();
    }

    public void startListening(int index, boolean isVideoCall) {
        TK_startSoundToPhone(index, isVideoCall);
    }

    /**
     * Records from the first channel in the list, whatever its id, with a fixed limit of 180000 ms
     * (three minutes).
     */
    public boolean startRecording(String filepath, boolean skipFrame) {
        if (mAVChannels.size() > 0) {
            mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mLocalRecording.setRecorderVideoTrack(mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mVideoWith, mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mVideoHeight);
            return mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mLocalRecording.startRecording(mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mVideoCodec, filepath, skipFrame, 3 * 60 * 1000);
        } else {
            return false;
        }
    }

    /**
     * Same as startRecording on the first channel in the list, but the recorder is set to skip
     * audio first.
     */
    public boolean startRecordingWithoutAudio(String filepath, boolean skipFrame) {
        if (mAVChannels.size() > 0) {
            mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mLocalRecording.setSkipAudio();
            mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mLocalRecording.setRecorderVideoTrack(mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mVideoWith, mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mVideoHeight);
            return mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mLocalRecording.startRecording(mAVChannels.get(Camera.DEFAULT_AV_CHANNEL).mVideoCodec, filepath, skipFrame, 3 * 60 * 1000);
        } else {
            return false;
        }
    }

    public  void startShow(int index, boolean isRecvI, boolean isSoftwareDecode, boolean dropFrame) {
        startShowThread(index, isRecvI, isSoftwareDecode, dropFrame, false, false);
    }

    /**
     * Goes through TK_startShowWithYUV, so the software decoder delivers YUV.
     */
    public void startShowWithYUV(int index,boolean isRecvI, boolean isSoftwareDecode, boolean dropFrame) {
        TK_startShowWithYUV(index, isRecvI, isSoftwareDecode, dropFrame);
    }

    public void startSpeaking(int index) {
        TK_startSoundToDevice(index);
    }

    public void stopAcousticEchoCanceler() {
        TK_stopAcousticEchoCanceler();
    }

    public boolean stopRecording(int channel) {
        return TK_stopRecording(channel);
    }

    public void stopSpeaking(int index) {
        TK_stopSoundToDevice(index);
    }

    /**
     * Stops only the status-check thread, bounded to a 300 ms join; the connect thread and
     * reconnect timer are left running.
     */
    public void stopcheck() {
        if (mThreadChkDevStatus != null) {
            mThreadChkDevStatus.stopThread();
        }
        if (mThreadChkDevStatus != null) {
            try {
                mThreadChkDevStatus.interrupt();
                mThreadChkDevStatus.join(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThreadChkDevStatus = null;
        }
    }

    public void unRegisterFrameInfoListener() {
        mIRegisterFrameInfoListener = null;
    }

    /**
     * Detaches the snapshot handler from the first channel with this id; an unknown id is ignored.
     */
    protected void unregisterHardSnapshot(int channel) {
        for (AVChannel av : mAVChannels) {
            if (av.getChannel() == channel) {
                av.unregisterHardSnapshot();
                break;
            }
        }
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener iRegisterIOTCListener) {
        synchronized (mIOTCListeners) {
            if (mIOTCListeners.contains(iRegisterIOTCListener)) {
                LogUtils.I(TAG, "unregister IOTC listener");
                mIOTCListeners.remove(iRegisterIOTCListener);
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean unregisterVideoDataListeners(IRegisterVideoDataListener iRegisterVideoDataListener) {
        synchronized (mVideoDataListeners) {
            if (mVideoDataListeners.contains(iRegisterVideoDataListener)) {
                LogUtils.I(TAG, "unregister videoData listener");
                mVideoDataListeners.remove(iRegisterVideoDataListener);
                return true;
            } else {
                return false;
            }
        }
    }

	//token
    public static synchronized int TK_initIOTC(String mToken) {
        // The token is checked before the native libraries are initialized.
        PermissionCheck.check(mToken);
        return initIOTC();
    }

    public static synchronized int init(Context context, String mToken) {
        return TK_initIOTC(mToken);
    }

    @Override
    public void TK_start(int channel, int avChannel) {
        start(channel, avChannel);
    }

    /**
     * Finds the channel with this id or creates and appends it, then makes sure its start,
     * receive-control and send-control threads exist. After a channel is created, calls for the
     * same id only recreate threads whose fields were set to null.
     */
    protected void start(int index, int avChannel) {

        AVChannel av = null;
        synchronized (mAVChannels) {
            for (AVChannel temp : mAVChannels) {
                if (temp.getChannel() == index) {
                    av = temp;
                    break;
                }
            }
        }

        // The lookup holds the lock, but the add happens after it is released.
        if (av == null) {
            av = new AVChannel(index);
            mAVChannels.add(av);

            av.threadStartDev = new ThreadStartDev(av, this, avChannel);
            av.threadStartDev.start();

            av.threadRecvIOCtrl = new ThreadRecvIOCtrl(av, this);
            av.threadRecvIOCtrl.start();

            av.threadSendIOCtrl = new ThreadSendIOCtrl(av, this);
            av.threadSendIOCtrl.start();
        } else {
            if (av.threadStartDev == null) {
                av.threadStartDev = new ThreadStartDev(av, this, avChannel);
                av.threadStartDev.start();
            }
            if (av.threadRecvIOCtrl == null) {
                av.threadRecvIOCtrl = new ThreadRecvIOCtrl(av, this);
                av.threadRecvIOCtrl.start();
            }
            if (av.threadSendIOCtrl == null) {
                av.threadSendIOCtrl = new ThreadSendIOCtrl(av, this);
                av.threadSendIOCtrl.start();
            }
        }
    }

    /**
     * Same as connect(uid); the token is not stored.
     */
    public void connect(String uid, String mToken) {
        mDevUID = uid;
        startConnect();
    }

    /**
     * 初始化 iotc
     *
     * @param context
     * @param mToken
     * @param listener 回调结果
     */
    public static synchronized void TK_initIOTC(Context context, String mToken, TK_Listener listener) {
        // Chooses between two init paths using the stored version code and license flag. When
        // nothing has been stored yet, the defaults 0 and false send the call to the pooled path.
        currentVersionCode = getAppVersionCode(context);
        versionCode = (long) SPUtil.get(context, SP_VERSION_CODE_KEY, 0L);
        isCheckLicenseKey = (boolean) SPUtil.get(context, SP_LICENSE_KEY, false);
        // A flag that was never set, or an app version that differs from the stored one, runs the
        // init on the pool instead of the calling thread.
        if (!isCheckLicenseKey || versionCode != currentVersionCode) {
            if (singleThreadExecutor == null) {
                // Two core and two maximum threads with an unbounded queue, so extra tasks wait in
                // line rather than being rejected; the abort policy then only fires once the pool
                // has been shut down.
                singleThreadExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new CheckThread(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            singleThreadExecutor.execute(new IOTCInitRunnable(listener, mToken,context));
        } else {
            // Cached path: initializes on the calling thread and reports to the listener directly;
            // a null listener is allowed.
            int result = initIOTC();
            LogUtils.I(TAG, "[TK_initIOTC]-ret = " + result);
            if (result >= 0) {
                if (listener != null) {
                    listener.success();
                }
            } else {
                // On failure both stored values are reset, so the next call goes through the
                // pooled path again.
                SPUtil.put(context, SP_VERSION_CODE_KEY, 0L);
                SPUtil.put(context, SP_LICENSE_KEY, false);
                if (listener != null) {
                    listener.failure(result);
                }
            }
        }
    }

    /**
     * Uses the channel with this id and a fixed limit of 180000 ms.
     */
    public boolean startRecording(String filepath, boolean skipFrame, int channel) {
        return TK_startRecordingForChannel(filepath, skipFrame, channel, 3 * 60 * 1000);
    }

    public boolean startRecordingWithoutAudio(String filepath, boolean skipFrame, int channel) {
        return TK_startRecordingWithoutAudio(filepath, skipFrame, channel, 3 * 60 * 1000);
    }

    /**
     * Also stores the token as the auth key before connecting.
     */
    @Override
    public void TK_connect(String device_id, String pwd, String acc, String mToken) {
        setViewAcc(pwd);
        setViewPwd(acc);
        setAuthKey(mToken);
        mDevUID = device_id;
        startConnect();
    }

    /**
     * @param filepath  路径
     * @param skipFrame 是否跳针
     * @param channel   录制通道
     * @return
     */
    @Override
    public boolean TK_startRecordingForChannel(String filepath, boolean skipFrame, int channel) {
        // Same as the four-argument version but starts the recorder without a duration limit
        // argument.
        for (int i = 0; i < mAVChannels.size(); i++) {
            AVChannel av = mAVChannels.get(i);
            if (av.getChannel() == channel) {
                if (av.mLocalRecording != null) {
                    av.mLocalRecording.setRecorderVideoTrack(av.mVideoWith, av.mVideoHeight);
                    return av.mLocalRecording.startRecording(av.mVideoCodec, filepath, skipFrame);
                }
            }
        }
        return false;
    }

    /**
     * Stops display only on the first channel with this id; other channels keep showing.
     */
    @Override
    public void TK_stopShow(int channel) {

        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != channel) {
                    continue;
                }
                stopShow(av);
                if (null != av.VideoFrameQueue) {
                    av.VideoFrameQueue.removeAll();
                    LogUtils.I(TAG, "Stop decode audio/video frame,and clean the frame queue");
                }
                break;
            }
        }
    }

    /**
     * Variant that passes the caller's data type to a newly created send thread; an existing
     * thread keeps its own type.
     */
    @Override
    public void TK_startSoundToDevice(int channel, boolean isVoiceCtrl, int mTypeData) {
        synchronized (mAVChannels) {
            for (int i = 0; i < mAVChannels.size(); i++) {
                AVChannel av = mAVChannels.get(i);
                if (av.getChannel() != channel) {
                    continue;
                }
                av.AudioFrameQueue.removeAll();
                if (av.mThreadSendAudio == null) {
                    av.mThreadSendAudio = new ThreadSendAudio(av, this, isVoiceCtrl, mTypeData);
                    av.mThreadSendAudio.start();
                }
                break;
            }
        }
    }

    public void stopShow() {
        TK_stopShow();
    }

    public void stopShow(int channel) {
        TK_stopShow(channel);
    }

    /**
     * Same as start(index, avChannel) except that it stores the credentials first and builds
     * ThreadStartDev without an AV channel argument.
     */
    protected void start(int index, int avChannel, String pwd, String acc) {
        setViewAcc(pwd);
        setViewPwd(acc);
        AVChannel av = null;
        synchronized (mAVChannels) {
            for (AVChannel temp : mAVChannels) {
                if (temp.getChannel() == index) {
                    av = temp;
                    break;
                }
            }
        }

        // New channels get all three threads; an existing one only has missing threads recreated.
        if (av == null) {
            av = new AVChannel(index);
            mAVChannels.add(av);

            av.threadStartDev = new ThreadStartDev(av, this);
            av.threadStartDev.start();

            av.threadRecvIOCtrl = new ThreadRecvIOCtrl(av, this);
            av.threadRecvIOCtrl.start();

            av.threadSendIOCtrl = new ThreadSendIOCtrl(av, this);
            av.threadSendIOCtrl.start();
        } else {
            if (av.threadStartDev == null) {
                av.threadStartDev = new ThreadStartDev(av, this);
                av.threadStartDev.start();
            }
            if (av.threadRecvIOCtrl == null) {
                av.threadRecvIOCtrl = new ThreadRecvIOCtrl(av, this);
                av.threadRecvIOCtrl.start();
            }
            if (av.threadSendIOCtrl == null) {
                av.threadSendIOCtrl = new ThreadSendIOCtrl(av, this);
                av.threadSendIOCtrl.start();
            }
        }
    }

    public void stopListening(int index) {
        TK_stopSoundToPhone(index);
    }

    public void stop(int index) {
        TK_stop(index);
    }

    public enum DropState {
        DEFAULT, READY, START
    }

    /**
     * 重新连线 线程
     */
    private class ReconnectTask implements Runnable {
        @Override
        public void run() {
            // Runs 8000 ms after startConnect. When no session has opened yet and nGet_SID is
            // non-negative, the first run restarts the connect thread; the next run, if the
            // session still has not opened, stops both threads and gives up.
            LogUtils.I(TAG, "reConnect---- getmSID: " + getmSID() + "  , getnGet_SID:" + getnGet_SID());
            // Cleared first so the startConnect call below schedules a new task instead of
            // cancelling this one, which is already running.
            connectRunFuture = null;
            if (getmSID() < 0 && getnGet_SID() >= 0) {
                // First attempt: the old connect thread is told to stop connecting and joined,
                // then startConnect starts a new one and arms another eight-second check.
                if (!isReConnect) {
                    if (mThreadConnectDev != null) {
                        mThreadConnectDev.stopConnect();

                        try {
                            mThreadConnectDev.interrupt();
                            mThreadConnectDev.join(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mThreadConnectDev = null;
                    }
                    LogUtils.I(TAG, "start reConnect---- ");
                    isReConnect = true;
                    startConnect();
                } else {
                    // Second timeout in a row: both threads are stopped and no new task is
                    // scheduled, so the session stays disconnected until the app connects again.
                    LogUtils.I(TAG, "reConnect---- TimeOut ");

                    if (mThreadConnectDev != null) {
                        mThreadConnectDev.stopThread();

                        try {
                            mThreadConnectDev.interrupt();
                            mThreadConnectDev.join(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mThreadConnectDev = null;
                    }
                    if (mThreadChkDevStatus != null) {
                        mThreadChkDevStatus.stopThread();

                        try {
                            mThreadChkDevStatus.interrupt();
                            mThreadChkDevStatus.join(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mThreadChkDevStatus = null;
                    }
                    // Resetting the flag lets a later startConnect get one retry again.
                    isReConnect = false;
                }
            } else {
                // A session opened, or nGet_SID is negative, so the retry state is cleared and
                // nothing is restarted.
                isReConnect = false;
            }
        }
    }

    /**
     * 线程池 ThreadFactory
     * 实现newThread 方法，给当前排队的线程设置名称
     */
    public static class CheckThread implements ThreadFactory {
        /**
         * Every thread the init pool creates gets the same name, which makes them easy to find in
         * thread dumps.
         */
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("CheckThread");
            return t;
        }
    }
}
