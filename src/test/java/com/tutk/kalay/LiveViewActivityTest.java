/*
 * Robolectric tests run LiveViewActivity against a camera held by StandInCameras. open() saves
 * that camera in the database and in InitCamActivity's lists, then launches the activity with the
 * extras the main list sends. The tests wait for live frames and then drive buttons, dialogs,
 * rotation, reconnects and timed prompts. setUp prepares storage, permissions, an H.264 decoder
 * and the audio classes. tearDown pauses, stops and destroys the activity, disconnects the camera
 * and resets the shared statics. waitFor hands the TextureView a SurfaceTexture each round,
 * because Robolectric never provides one, and moves the clock forward; later jumps it forward at
 * once.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.IOTC.BehindLicence;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.StandInCameras;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Live view of a camera of the main list, opened by the main list's intent, behind a passed licence check. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewActivityTest {
    /**
     * Used for both the StandInCameras entry and the database row, so dbColumn can find the row by
     * it.
     */
    static final String UID = "STANDINCAM00000001AA";
    DeviceCamera camera;
    DeviceInfo device;
    /**
     * Null until open runs, so tearDown skips shutdown for a test that failed before opening.
     */
    ActivityController<LiveViewActivity> controller;
    LiveViewActivity activity;

    @Before
    public void setUp() {
        StandInCameras.clearCameras();
        BehindLicence.passed();
        // The phone: a mounted card with room, storage/audio permissions, an H.264 decoder whose
        // buffers hold a camera frame, and audio classes loaded before the stream threads start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage reports 500000 of its 1000000 blocks free and available, enough for
        // snapshots and recordings.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Input and output buffers are 1 << 20 = 1,048,576 bytes each, and every input is copied
        // to the output unchanged.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        new AudioTrack(3, 8000, 4, 2, 1024, 1).release();
    }

    @After
    public void tearDown() {
        // Skips an activity that is already destroyed, so destroy is not called on it twice.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        if (camera != null) camera.disconnect();
        InitCamActivity.cameraList.clear();
        InitCamActivity.deviceList.clear();
        NewMultiViewActivity.isCodecUnavailable = false;
        Camera.uninit();
    }

    /** A camera of the main list (table row, camera and device entry) opened as NewMultiViewActivity.openLiveView does. */
    void open(String cameraPassword, String listPassword) {
        StandInCameras.addCamera(UID, "admin", cameraPassword, "Front");
        // Separate camera and list passwords let a test open a camera with the wrong saved
        // password. insertDevice returns the row id that DeviceInfo is built with.
        long id = new DatabaseManager(RuntimeEnvironment.getApplication()).insertDevice("Front", UID, "", "", "admin", listPassword, 3, 0, 0, 0);
        camera = new DeviceCamera("Front", UID, "admin", listPassword);
        device = new DeviceInfo(id, camera.getSessionId(), "Front", UID, "admin", listPassword, "", 3, 0, null, 0, 0, 0, 1, 0);
        InitCamActivity.cameraList.add(camera);
        InitCamActivity.deviceList.add(device);
        Intent intent = new Intent();
        // Extras are paired with DeviceInfo fields as the main list pairs them; for example
        // "dev_nickname" carries device.model, the name the rename test changes.
        intent.putExtra("dev_uid", device.uid);
        intent.putExtra("dev_uuid", device.name);
        intent.putExtra("dev_nickname", device.model);
        intent.putExtra("conn_status", device.account);
        intent.putExtra("view_acc", device.macAddress);
        intent.putExtra("view_pwd", device.password);
        intent.putExtra("camera_channel", device.videoHeight);
        controller = Robolectric.buildActivity(LiveViewActivity.class, intent).setup();
        activity = controller.get();
    }

    void awaitLive() {
        // Live means the stream has started, at least one frame has arrived and a video width is
        // known; only then is the online overlay expected to be hidden.
        waitFor(() -> activity.isLiveStarted && activity.frameCount > 0 && activity.videoWidth > 0);
        assertEquals(View.GONE, activity.onlineLayout.getVisibility());
    }

    /** The host's part: a shown TextureView gets its SurfaceTexture (Robolectric renders nothing). */
    void showSurface() {
        if (activity.hardMonitor instanceof TextureView) {
            TextureView view = (TextureView) activity.hardMonitor;
            // Only a view that is attached and has no texture yet gets one, so repeated calls keep
            // the first texture. The listener is told the texture is 640×360.
            if (view.getSurfaceTexture() == null && view.isAttachedToWindow()) {
                view.setSurfaceTexture(new SurfaceTexture(0));
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(view.getSurfaceTexture(), 640, 360);
            }
        }
    }

    void waitFor(BooleanSupplier condition) {
        // Real-time deadline of 20 s. Each round gives the view its surface and advances the clock
        // 20 ms, then sleeps 20 ms so camera threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            showSurface();
            // Robolectric's clock (which the app and the SDK read) runs along while waiting.
            later(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so tests can call waitFor without declaring
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the clock on at once (idleFor would also draw every frame of the spinning progress bar). */
    void later(Duration duration) {
        ShadowSystemClock.advanceBy(duration);
        // Runs every main-looper message that falls due once the clock has moved.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(View view) {
        // performClick returns true only when a click listener ran, so clicking a view with no
        // listener fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * One helper for dialogs: a non-null text fills the EditText, and a null text clicks the view.
     */
    void clickIn(Dialog dialog, int id, String text) {
        if (text != null) ((EditText) dialog.findViewById(id)).setText(text);
        else click(dialog.findViewById(id));
    }

    String tip() {
        // Null when the tip is hidden, so assertions also check that it is showing.
        return activity.recordingTipText.getVisibility() == View.VISIBLE ? activity.recordingTipText.getText().toString() : null;
    }

    String dbColumn(String column) {
        // Reads the column from the first row for UID; open() must already have inserted that row.
        Cursor c = new DatabaseManager(activity).getReadableDb().query("device", new String[]{column}, "dev_uid = ?", new String[]{UID}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void liveVideoListenSnapshotAndRecord() {
        open("Passw0rd1", "Passw0rd1");
        awaitLive();
        // The H.264 decoder was accepted, so the flag stays false.
        assertFalse(NewMultiViewActivity.isCodecUnavailable);

        click(R.id.btn_sound);
        // The first click starts listening; the button must be enabled again once starting has
        // finished, and the second click stops playback.
        waitFor(() -> !activity.isSoundStarting);
        assertTrue(activity.isPlayingSound && activity.soundButton.isEnabled());
        click(R.id.btn_sound);
        assertFalse(activity.isPlayingSound);

        click(R.id.button_snapshot);
        String path = activity.snapshotPath;
        // A snapshot of channel 0 is saved under Snapshot/<UID>/CH1/ on external storage.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/Snapshot/" + UID + "/CH1/"));
        // Saved, then handed to the media scanner (whose reply, message 98, Robolectric never sends).
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // Decoding the file back proves a valid image was written.
        assertNotNull(BitmapFactory.decodeFile(path));

        click(R.id.button_recording);
        waitFor(() -> activity.recordingLayout.getVisibility() == View.VISIBLE);
        // The recording reuses the snapshot path, with the file under Record/ and "png" changed to
        // "mp4".
        File mp4 = new File(activity.snapshotPath.replace("png", "mp4"));
        assertTrue(mp4.getPath().startsWith(Environment.getExternalStorageDirectory() + "/Record/" + UID + "/CH1/"));
        // The recorder's track starts at the camera's next I-frame (and, with audio arriving, once
        // the AAC format is known); its first frame in the file shows it has.
        waitFor(() -> mp4.length() > 0);
        click(R.id.button_recording);
        // Stopping clears isRecording at once and shows the end tip, and the file keeps its
        // written frames.
        assertFalse(activity.isRecording);
        assertEquals(activity.getString(R.string.live_record_end), tip());
        assertTrue(mp4.length() > 0);
    }

    @Test
    public void qualityLightAndFlipGoThroughTheirRequests() {
        open("Passw0rd1", "Passw0rd1");
        awaitLive();
        // Copy-on-write because the listener adds from the camera's thread while the test thread
        // reads the list.
        List<Integer> replies = new CopyOnWriteArrayList<>();
        camera.TK_registerIOTCListener(new InterfaceCtrl.SimpleIRegisterIOTCListener() {
            @Override
            public void receiveIOCtrlData(Camera c, int ch, int type, byte[] data) {
                replies.add(type);
            }
        });

        click(R.id.button_QVGA);
        assertEquals(View.VISIBLE, activity.videoQualityLayout.getVisibility());
        // Each pair holds a button id and the qualityMode the camera should then report: MIN gives
        // 5 and MAX gives 1.
        for (int[] pick : new int[][]{{R.id.btnMIN, 5}, {R.id.btnMAX, 1}}) {
            click(pick[0]);
            waitFor(() -> replies.contains(801));
            later(Duration.ofMillis(500));
            // The camera now reports the picked level (803 sets qualityMode from its byte 4).
            activity.qualityMode = -1;
            camera.requestStreamCtrl(0);
            waitFor(() -> activity.qualityMode == pick[1]);
            // Cleared so the next pick, and the light and flip steps below, wait for replies of
            // their own.
            replies.clear();
        }
        // MAX, the last level picked, is shown in the selected colour.
        assertEquals(activity.getResources().getColor(R.color.color_live_quality_selected), ((TextView) activity.findViewById(R.id.btnMAX)).getCurrentTextColor());

        boolean wasOn = activity.isInfraredOn;
        click(R.id.button_light);
        waitFor(() -> replies.contains(1873));
        // The light button toggles infrared once its reply, type 1873, arrives.
        assertEquals(!wasOn, activity.isInfraredOn);

        click(R.id.button_upside);
        // The flip tip shows straight after the click, before the camera's reply, type 881.
        assertEquals(activity.getString(R.string.txt_screen_flip), tip());
        waitFor(() -> replies.contains(881));
        assertEquals(1, activity.sleepCount);
    }

    @Test
    public void fullScreenAndBackThenRenameFromTheTitle() {
        open("Passw0rd1", "Passw0rd1");
        awaitLive();
        click(R.id.btn_FullScreen);
        // Full screen asks for sensor landscape; rotate then applies the landscape configuration,
        // whose layout still shows the title.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        rotate("+land", Configuration.ORIENTATION_LANDSCAPE);
        assertEquals("Front", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT);
        // A tap on the video in landscape brings the toolbar back.
        activity.OnClick();
        assertEquals(View.VISIBLE, activity.toolbarLayout.getVisibility());
        // Back in full screen returns false and switches the requested orientation back to
        // portrait instead of leaving.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        rotate("+port", Configuration.ORIENTATION_PORTRAIT);

        click(R.id.bar_text);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // An empty name is refused with a dialog, and the device keeps its old name.
        clickIn(rename, R.id.edtText, "");
        clickIn(rename, R.id.btnOK, null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tips_all_field_can_not_empty), ((TextView) refused.findViewById(R.id.tvText)).getText().toString());
        assertEquals("Front", device.model);

        click(R.id.bar_text);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        // A valid name reaches the title bar, the device list and the dev_nickname column.
        clickIn(rename, R.id.edtText, "Porch");
        clickIn(rename, R.id.btnOK, null);
        assertEquals("Porch", activity.titleText.getText().toString());
        assertEquals("Porch", InitCamActivity.deviceList.get(0).model);
        assertEquals("Porch", dbColumn("dev_nickname"));
    }

    @Test
    public void opensWhileThePhoneIsHeldInLandscape() {
        // Qualifiers are set before open, so the activity is created with the landscape layout
        // from the start.
        RuntimeEnvironment.setQualifiers("+land");
        open("Passw0rd1", "Passw0rd1");
        awaitLive();
        assertEquals("Front", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // After a landscape start, hardMonitor must be the view from the current layout.
        assertEquals(activity.findViewById(R.id.hardMonitor), activity.hardMonitor);
    }

    void rotate(String qualifiers, int orientation) {
        // New qualifiers make resources resolve for the new orientation. The copied configuration,
        // with its orientation changed, is then handed to the controller.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        // Waits until video is decoding again and hardMonitor has been bound to the view of the
        // new layout.
        waitFor(() -> activity.videoWidth > 0 && activity.findViewById(R.id.hardMonitor) == activity.hardMonitor);
    }

    @Test
    public void reconnectsAfterTheCameraDrops() {
        open("Passw0rd1", "Passw0rd1");
        awaitLive();
        // Switching the camera off must move the status to disconnected, stop the stream and show
        // the play image.
        StandInCameras.setCameraOn(UID, false);
        waitFor(() -> activity.getString(R.string.connstus_disconnect).equals(activity.connStatus));
        assertFalse(activity.isLiveStarted);
        assertEquals(View.VISIBLE, activity.playImage.getVisibility());

        StandInCameras.setCameraOn(UID, true);
        // Once the camera is back, tapping the online overlay reconnects and live video resumes.
        click(R.id.rl_online);
        awaitLive();
        assertEquals(activity.getString(R.string.connstus_connected), activity.connStatus);
    }

    @Test
    public void wrongPasswordPromptReconnectsWithTheEnteredPassword() {
        // The list holds a wrong password, so the connection ends in the password-error status;
        // tapping the overlay then opens the retry prompt.
        open("Passw0rd1", "Wrongpass1");
        waitFor(() -> activity.getString(R.string.txt_error_pwd).equals(activity.connStatus));
        click(R.id.rl_online);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ctxRetryPassword), ((TextView) prompt.findViewById(R.id.txt_titiletip)).getText().toString());
        clickIn(prompt, R.id.edtText, "Passw0rd1");
        clickIn(prompt, R.id.btnOK, null);
        // The entered password is saved to the view_pwd column, and the camera then reconnects
        // with it.
        assertEquals("Passw0rd1", dbColumn("view_pwd"));
        awaitLive();
    }

    @Test
    public void defaultPasswordPromptChangesTheCameraPassword() {
        // Both sides use "888888", which brings up the change-default-password prompt once
        // connected.
        open("888888", "888888");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OkDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_change_default_password), ((TextView) prompt.findViewById(R.id.tvText)).getText().toString());
        clickIn(prompt, R.id.btnSingle, null);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        clickIn(change, R.id.edtOldPwd, "888888");
        clickIn(change, R.id.edtNewPwd, "Passw0rd9");
        clickIn(change, R.id.edtConfirmPwd, "Passw0rd9");
        clickIn(change, R.id.btnOK, null);
        // The new password must reach the device entry, the camera and the database, and a success
        // dialog follows.
        waitFor(() -> "Passw0rd9".equals(device.password));
        assertEquals("Passw0rd9", StandInCameras.getPassword(UID));
        assertEquals("Passw0rd9", dbColumn("view_pwd"));
        assertEquals(activity.getString(R.string.txt_Change_Password_Success), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void thirtyMinutePromptRestartsTheStreamOrLeaves() {
        open("Passw0rd1", "Passw0rd1");
        awaitLive();
        // After 30 minutes of live view the warning dialog must be showing.
        later(Duration.ofMinutes(30));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CancelableWarningDialog && prompt.isShowing());
        // The stop posted on resume is replaced, not doubled, when the camera connects.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CancelableWarningDialog && d.isShowing()).count());
        assertEquals(activity.getString(R.string.txtliveview), ((TextView) prompt.findViewById(R.id.tvText)).getText().toString());
        clickIn(prompt, R.id.btnOK, null);
        // Set to -1 so that waiting for a positive count proves new frames arrived after OK.
        activity.frameCount = -1;
        later(Duration.ofMillis(500));
        waitFor(() -> activity.frameCount > 0);
        assertFalse(activity.isFinishing());

        // Another 30 minutes brings the prompt back, and Cancel finishes the activity.
        later(Duration.ofMinutes(30));
        clickIn(ShadowDialog.getLatestDialog(), R.id.btnCancel, null);
        assertTrue(activity.isFinishing());
    }
}
