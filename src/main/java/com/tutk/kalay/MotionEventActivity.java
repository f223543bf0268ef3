/*
 * Shows one motion-event photo for a camera and lets the user download it from the camera, preview
 * it, share it, delete it or add it to the gallery. initViews reads the uid, event time, channel
 * and raw timestamp from the intent, picks the matching DeviceCamera from
 * InitCamActivity.cameraList and registers this activity as its IOTC and RDT listener. Whether the
 * JPEG already exists at the path built from the uid and timestamp decides between loading the
 * preview and sending the download command. Camera callbacks are forwarded as Messages to handler,
 * which MotionEventMessageHandler processes, and each command re-arms a 20-second timeoutTask.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.customview.RoundProgressBar;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.device.ExtendedHeaderBuilder;
import com.tutk.kalay.util.FileProviderUtils;
import com.tutk.shamolang.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MotionEventActivity extends Activity implements View.OnClickListener, IRegisterIOTCListener {

    static final String TAG = "MotionEventActivity";
    /**
     * The camera matched by uid in initViews. It stays null when none matched, and every camera
     * call in this class checks for that and is then skipped.
     */
    DeviceCamera camera;
    /**
     * Session channel used for the RDT transfer. Channel callbacks for other channels are dropped
     * in receiveChannelInfo, and it is also the channel passed to TK_start and TK_startRecvFrame.
     */
    int rdtChannel;
    /**
     * Size handed to TK_downloadData. It starts at 0 and nothing in this class changes it.
     */
    int fileSize;
    private ImageView shareButton;
    private ImageView deleteButton;
    private ImageView downloadButton;
    private ImageView bigImage;
    private TextView eventTypeText;
    private TextView eventTimeText;
    private String eventTime;
    private AVIOCTRLDEFs.STimeDay eventTimeStamp;
    /**
     * Output path of the current download, rebuilt on each startDownload call.
     */
    private String filePath;
    private String deviceUid;
    /**
     * Device channel from the intent (0 when there are no extras), used as the target of the
     * delete and download IO control commands.
     */
    private int channel;
    /**
     * Streams for the frame-by-frame download path, opened in startDownload only when
     * EventListActivity.instanceCount is 1; bufferedOut wraps fileOut.
     */
    FileOutputStream fileOut;
    BufferedOutputStream bufferedOut;
    RoundProgressBar progressBar;
    private final int MSG_DOWNLOAD_DONE = 11;
    private final int MSG_DOWNLOAD_FAILED = 12;
    private final int MSG_DOWNLOAD_SUCCESS = 13;
    private final int MSG_DOWNLOAD_PROGRESS = 14;
    private final int MSG_RDT_STOP = 15;
    /**
     * Same value as the 20000L delay literal used when arming timeoutTask in both command senders.
     */
    private final int TIMEOUT_MS = 20000;
    private Runnable timeoutTask;
    /**
     * Set true when startDownload begins and reset to false if the output file cannot be opened.
     */
    boolean downloading;
    Handler handler;
    InterfaceCtrl.SimpleIRegisterRDTListener rdtListener;
    private InterfaceCtrl.SimpleKYSDKListener kysdkListener;

    public MotionEventActivity() {
        rdtChannel = 0;
        fileSize = 0;
        downloading = false;
        // Handler(Callback) binds to the looper of the constructing thread. The helpers all
        // receive this activity so they can reach its package-private fields and methods.
        handler = new Handler(new MotionEventMessageHandler(this));
        timeoutTask = new MotionEventRunnable(this);
        rdtListener = new MotionEventRdtListener(this);
        kysdkListener = new FrameDownloadListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                Log.i("MotionEventActivity", "---\u5206\u4EAB---");
                // Share, delete and download act only when the photo file already exists on disk;
                // otherwise the click does nothing.
                if (isDownloaded())
                    sharePhoto();
                break;
            case R.id.tv_delete:
                Log.i("MotionEventActivity", "---\u5220\u9664---");
                if (isDownloaded())
                    sendDeleteCommand();
                break;
            case R.id.tv_download:
                Log.i("MotionEventActivity", "---\u4E0B\u8F7D---");
                if (isDownloaded()) {
                    // Same path as getPhotoPath builds. isDownloaded has already ensured that
                    // eventTimeStamp is non-null and deviceUid is non-empty.
                    String s = (new StringBuilder())
                        .append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/SaiSiRdt/").append(deviceUid)
                        .append("/").append((new StringBuilder()).append(eventTimeStamp.getLocalTime2())
                            .append(".jpg").toString()).toString();
                    boolean flag = AppUtils.checkStoragePermission(this);
                    Log.i("MotionEventActivity", (new StringBuilder()).append("\u662F\u5426\u6709\u6743\u9650\uFF1A").append(flag).toString());
                    // The true flag marks a save from this button; deleteEventPhoto rescans with
                    // false.
                    if (flag)
                        scanToGallery(this, s, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getActionBar().hide();
        setContentView(R.layout.activity_motion_event);
        // initViews also triggers the download or preview, so the whole flow starts during
        // onCreate.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // RDT is exited and both listeners are removed before MSG_RDT_STOP is posted, so no
            // further camera callbacks are forwarded to handler after this point.
            camera.TK_exitRDT();
            camera.unregisterIOTCListener(this);
            camera.TK_unRegisterRDTListener(rdtListener);
            handler.sendEmptyMessage(MSG_RDT_STOP);
            Log.i("MotionEventActivity", "---\u53CD\u6CE8\u518CCamera---");
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String permissions[], int grantResults[]) {
        // Only request code 100, the code checkPermission uses in initViews, resumes the flow, and
        // only when the first permission is granted (0 is PERMISSION_GRANTED). The branch repeats
        // initViews: preview an existing file, otherwise request it from the camera.
        if (grantResults.length > 0 && i == 100 && grantResults[0] == 0) {
            if (!isDownloaded())
            {
                // RDT is initialised only when EventListActivity.instanceCount is 0, the same test
                // initViews uses.
                if (EventListActivity.instanceCount == 0)
                    initRdt();
                sendDownloadCommand();
            }
            else
            {
                loadPreview();
            }
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera1, int i, int j) {
        Log.i("MotionEventActivity", (new StringBuilder()).append("==== receiveChannelInfo ==== channel = ").append(i).append(", rdtChannel = ").append(rdtChannel).append(", resultCode = ").append(j).toString());
        // Only callbacks for this activity's camera on rdtChannel are passed on. The result code
        // becomes message.what, so the handler switches directly on it.
        if (camera1 == camera) {
            if (i != rdtChannel)
                return;
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", i);
            Message message = handler.obtainMessage();
            message.what = j;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void receiveFrameData(Camera camera1, int i, int j, int k, boolean flag) {}

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera1, int i, byte frameData[], int j, int k, byte frameInfo[], boolean flag, int l) {}

    @Override
    public void receiveFrameInfo(Camera camera1, int i, long l, int j, int k, int i1, int j1) {}

    @Override
    public void receiveIOCtrlData(Camera camera1, int i, int j, byte data[]) {
        // IO control replies from this camera are forwarded for any channel, unlike
        // receiveChannelInfo. The IO type becomes what and the payload is stored under "data".
        if (camera == camera1) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", i);
            bundle.putByteArray("data", data);
            Message message = new Message();
            message.what = j;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera1, int i) {}

    @Override
    public void retStartChannel(Camera camera1, int i, int j) {}

    @Override
    public void retStartListen(Camera camera1, int i, Boolean boolean1) {}

    /**
     * Removing any pending timeoutTask keeps at most one timeout queued; both command senders call
     * this before postDelayed.
     */
    final void cancelTimeout() {
        if (timeoutTask != null)
            handler.removeCallbacks(timeoutTask);
    }

    /**
     * Like initRdt and startAvChannel, this does nothing when no camera matched the uid.
     */
    final void connectRdt() {
        if (camera != null) {
            Log.i("MotionEventActivity", "\u521B\u5EFARDT");
            camera.TK_connectRDT(rdtChannel);
        }
    }

    /**
     * Deletes the local photo, reports success and rescans the same path. It then broadcasts
     * "delete_photo_action" with the event time string and finishes the activity. A missing file
     * only shows the failure toast.
     */
    final void deleteEventPhoto() {
        String s = getPhotoPath();
        if (!TextUtils.isEmpty(s)) {
            File file = new File(s);
            if (file.exists()) {
                Log.i("MotionEventActivity", "file exists");
                file.delete();
                Toast.makeText(this, getString(R.string.txt_event_remove_success), Toast.LENGTH_SHORT).show();
                String s1 = getPhotoPath();
                if (!TextUtils.isEmpty(s1))
                    scanToGallery(this, s1, false);
                Intent intent = new Intent();
                intent.setAction("delete_photo_action");
                intent.putExtra("delete_time", eventTime);
                sendBroadcast(intent);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.txt_event_remove_failed), Toast.LENGTH_SHORT).show();
                Log.i("MotionEventActivity", "file not exists");
            }
        }
    }

    @Override
    public void debugChannelInfo(Camera camera1, int i, int j) {}

    @Override
    public void debugIOCtrlData(Camera camera1, int i, int j, int k, byte data[]) {}

    @Override
    public void debugSessionInfo(Camera camera1, int i) {}

    /**
     * The path is the external storage root + "/SaiSiRdt/" + uid + "/" + getLocalTime2() + ".jpg";
     * for uid U and local time T it is <root>/SaiSiRdt/U/T.jpg. It returns null when there is no
     * timestamp or uid.
     */
    private String getPhotoPath() {
        if (eventTimeStamp != null && !TextUtils.isEmpty(deviceUid))
            return (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/SaiSiRdt/")
                .append(deviceUid).append("/").append((new StringBuilder()).append(eventTimeStamp.getLocalTime2())
                    .append(".jpg").toString()).toString();
        else
            return null;
    }

    private void initRdt() {
        if (camera != null) {
            Log.i("MotionEventActivity", "\u521D\u59CB\u5316RDT");
            camera.TK_initRDT();
        }
    }

    private void initViews() {
        bigImage = (ImageView) findViewById(R.id.image_motion);
        shareButton = (ImageView) findViewById(R.id.tv_share);
        deleteButton = (ImageView) findViewById(R.id.tv_delete);
        downloadButton = (ImageView) findViewById(R.id.tv_download);
        eventTypeText = (TextView) findViewById(R.id.tv_event_type);
        eventTimeText = (TextView) findViewById(R.id.tv_event_time);
        progressBar = (RoundProgressBar) findViewById(R.id.pb_progress);
        progressBar.setMax(100);
        progressBar.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        // Without extras, uid and time are empty, channel is 0 and there is no timestamp. In that
        // case isDownloaded returns false and both command senders do nothing.
        Bundle bundle = getIntent().getExtras();
        String s;
        String s1;
        if (bundle != null)
            s = bundle.getString("dev_uid");
        else
            s = "";
        deviceUid = s;
        if (bundle != null)
            s1 = bundle.getString("event_time");
        else
            s1 = "";
        eventTime = s1;
        int eventChannel;
        if (bundle != null)
            eventChannel = bundle.getInt("event_channel");
        else
            eventChannel = 0;
        channel = eventChannel;
        if (bundle != null)
            eventTimeStamp = new AVIOCTRLDEFs.STimeDay(bundle.getByteArray("event_time2"));
        else
            eventTimeStamp = null;
        Log.i("MotionEventActivity", (new StringBuilder()).append("\u6536\u5230\u6570\u636E\uFF1Auid = ").append(deviceUid).append(", time = ").append(eventTime).append(", channel = ").append(channel).append(", mEvtTime2 = ").append(eventTimeStamp).toString());
        // Takes the first camera whose uid equals deviceUid, ignoring case, and stops searching.
        DeviceCamera cameras[] = InitCamActivity.cameraList.toArray(new DeviceCamera[InitCamActivity.cameraList.size()]);
        int count = cameras.length;
        for (int j = 0; j < count; j++) {
            DeviceCamera devicecamera = cameras[j];
            if (deviceUid.equalsIgnoreCase(devicecamera.getUid())) {
                camera = devicecamera;
                camera.registerIOTCListener(this);
                camera.TK_registerRDTListener(rdtListener);
                Log.i("MotionEventActivity", "---\u6CE8\u518CCamera---");
                break;
            }
        }

        // The event type label is always looked up with type 1, not taken from the intent.
        String s2 = InitCamActivity.getEventTypeText(this, 1, false);
        eventTypeText.setText(s2);
        if (eventTimeStamp != null) {
            String s5 = eventTimeStamp.getLocalTime2();
            // getLocalTime2 is split on '-' and must yield at least five parts, joined as
            // "p0/p1/p2 p3:p4". Part 3 must also parse as an integer, or valueOf throws.
            String parts[] = s5.split("-");
            int k = Integer.valueOf(parts[3]).intValue();
            AppUtils.getSystemLanguageTag();
            String s7 = (new StringBuilder()).append(parts[0]).append("/").append(parts[1]).append("/").append(parts[2]).append(" ").append(parts[3]).append(":").append(parts[4]).toString();
            eventTimeText.setText(s7);
            Log.i("MotionEventActivity", (new StringBuilder()).append("\u4E8B\u4EF6\u65F6\u95F4\uFF1A").append(s5).append(", hour = ").append(k).append(", lang = ").append(AppUtils.getSystemLanguageTag()).toString());
        }
        // When the permission is missing, checkPermission requests it and
        // onRequestPermissionsResult later makes the same download-or-preview choice, so nothing
        // is sent to the camera until the permission is held.
        if (checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 100))
        {
            if (!isDownloaded())
            {
                if (EventListActivity.instanceCount == 0)
                    initRdt();
                sendDownloadCommand();
            }
            else
            {
                loadPreview();
            }
        } else
        {
            Log.e("MotionEventActivity", "\u6CA1\u6709\u8BFB\u5199\u6743\u9650");
        }
    }

    /**
     * Only the file's existence is checked, not its size or contents, so any file at that path
     * counts as downloaded.
     */
    private boolean isDownloaded() {
        if (eventTimeStamp == null || TextUtils.isEmpty(deviceUid)) {
            return false;
        } else {
            String s = (new StringBuilder())
                .append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/SaiSiRdt/").append(deviceUid)
                .append("/").append((new StringBuilder()).append(eventTimeStamp.getLocalTime2())
                    .append(".jpg").toString()).toString();
            Log.i("MotionEventActivity", (new StringBuilder()).append("[isDownload]-path = ").append(s).toString());
            return (new File(s)).exists();
        }
    }

    /**
     * Decodes the whole file at full size. decodeFile returns null for data it cannot decode,
     * which leaves bigImage with no image.
     */
    final void loadPreview() {
        String s = getPhotoPath();
        if (!TextUtils.isEmpty(s) && (new File(s)).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            bigImage.setImageBitmap(bitmap);
        }
    }

    final void startAvChannel() {
        if (camera != null) {
            Log.i("MotionEventActivity", "\u5F00\u542FAVAPI\u4E0B\u8F7D\u901A\u9053");
            camera.TK_start(rdtChannel);
        }
    }

    /**
     * Creates <root>/SaiSiRdt/<uid>/ one level at a time with mkdir, so the parent folder is made
     * first. SecurityExceptions are swallowed, and a failure only shows later when a file is
     * opened there.
     */
    final void startDownload() {
        downloading = true;
        File file = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/SaiSiRdt/").toString());
        File file1 = new File((new StringBuilder()).append(file.getAbsolutePath()).append(File.separator).append(deviceUid).toString());
        if (!file.exists())
            try {
                file.mkdir();
            }
            catch (SecurityException securityexception) { }
        if (!file1.exists())
            try {
                file1.mkdir();
            }
            catch (SecurityException securityexception1) { }
        String s;
        // Without a timestamp the file is named after System.currentTimeMillis().
        if (eventTimeStamp != null)
            s = eventTimeStamp.getLocalTime2();
        else
            s = String.valueOf(System.currentTimeMillis());
        filePath = (new StringBuilder()).append(file1.getAbsolutePath()).append("/").append(s).append(".jpg").toString();
        if (camera != null) {
            Log.i("MotionEventActivity", (new StringBuilder()).append("\u4E0B\u8F7D\u6587\u4EF6, path = ").append(filePath).append(", fileSize = ").append(fileSize).toString());
            // With exactly one EventListActivity instance, the photo is received frame by frame
            // into bufferedOut through kysdkListener. Otherwise filePath and fileSize are handed
            // to TK_downloadData.
            if (1 == EventListActivity.instanceCount) {
                if (fileOut != null)
                    fileOut = null;
                if (bufferedOut != null)
                    bufferedOut = null;
                try {
                    fileOut = new FileOutputStream(filePath);
                } catch (FileNotFoundException filenotfoundexception) {
                    filenotfoundexception.printStackTrace();
                    downloading = false;
                    // On an open failure, the flag is reset and MSG_DOWNLOAD_FAILED is posted to
                    // handler. No listener is registered and receiving does not start.
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                    return;
                }
                // Reached only when the file was opened, so this stream wraps an open file.
                bufferedOut = new BufferedOutputStream(fileOut);
                // The listener is registered before receiving starts on rdtChannel.
                camera.TK_registerKYSDKListeners(kysdkListener);
                camera.TK_startRecvFrame(rdtChannel, true);
            } else {
                camera.TK_downloadData(filePath, fileSize);
            }
        }
    }

    private void sendDeleteCommand() {
        // Logs an error and sends nothing when the camera or timestamp is missing.
        if (camera == null || eventTimeStamp == null) {
            Log.e("MotionEventActivity", "\u6570\u636E\u9519\u8BEF\uFF01\uFF01");
        } else {
            // Re-arms the 20-second timeout, then sends IO type 1892 with an extended packet built
            // from the channel, 1 and the timestamp bytes. The reply arrives through
            // receiveIOCtrlData.
            cancelTimeout();
            handler.postDelayed(timeoutTask, 20000L);
            Log.i("MotionEventActivity", "\u53D1\u9001\u5220\u9664\u547D\u4EE4");
            DeviceCamera devicecamera = camera;
            int i = channel;
            devicecamera.sendIOCtrl(i, 1892, ExtendedHeaderBuilder.buildExtendedPacket(i, 1, eventTimeStamp.toByteArray()));
            return;
        }
    }

    private void sendDownloadCommand() {
        // Same sequence as sendDeleteCommand but with IO type 1890, and it silently does nothing
        // when the camera or timestamp is missing.
        if (camera != null && eventTimeStamp != null) {
            cancelTimeout();
            handler.postDelayed(timeoutTask, 20000L);
            Log.i("MotionEventActivity", "\u53D1\u9001\u4E0B\u8F7D\u547D\u4EE4");
            DeviceCamera devicecamera = camera;
            int i = channel;
            devicecamera.sendIOCtrl(i, 1890, ExtendedHeaderBuilder.buildExtendedPacket(i, 1, eventTimeStamp.toByteArray()));
        }
    }

    private void sharePhoto() {
        String s = getPhotoPath();
        if (!TextUtils.isEmpty(s) && (new File(s)).exists()) {
            File file = new File(getPhotoPath());
            if (!file.exists()) {
                FileOutputStream fileoutputstream = null;
                try {
                    fileoutputstream = new FileOutputStream(file);

                    Bitmap bitmap = (Bitmap) null;
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (fileoutputstream != null)
                        try {
                            fileoutputstream.close();
                        }
                        catch (IOException ioexception) {
                            ioexception.printStackTrace();
                        }
                }
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.SUBJECT", "share photo");
            intent.putExtra("android.intent.extra.TEXT", "share");
            intent.putExtra("android.intent.extra.TITLE", "Share");
            intent.setFlags(0x10000000);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProviderUtils.getMediaUri(this, file, 0);
                intent.putExtra("android.intent.extra.STREAM", uri);
            } else {
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            }
            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous request with code i and returns false, so the caller continues in
     * onRequestPermissionsResult. context must be an Activity or the cast throws.
     */
    public static boolean checkPermission(Context context, String s, int i) {
        boolean flag;
        if (ContextCompat.checkSelfPermission(context, s) == 0) {
            flag = true;
        } else {
            flag = false;
            ActivityCompat.requestPermissions((Activity) context, (new String[] {
                s
            }), i);
        }
        return flag;
    }

    /**
     * Asks the media scanner to index path s as image/jpg. MediaScanListener3 receives this
     * activity and the flag: true from the download button, false from deleteEventPhoto.
     */
    private void scanToGallery(Context context, String s, boolean flag) {
        Log.i("MotionEventActivity", (new StringBuilder()).append("\u66F4\u65B0\u5230\u76F8\u518C\uFF1A").append(s).toString());
        MediaScannerConnection.scanFile(context, new String[] {
            s
        }, new String[] {
            "image/jpg"
        }, new MediaScanListener3(this, flag));
    }

}
