/*
 * Drives the app from LiveViewActivity's event-list button into EventListActivity,
 * PlaybackActivity and MotionEventActivity. The camera is registered with StandInCameras, and its
 * recordings are added with StandInRecordings. Setup passes the licence step through
 * BehindLicence, connects a DeviceCamera and adds it to InitCamActivity.cameraList. Each screen
 * opened through open() is recorded newest first, so teardown can destroy them before it clears
 * the static lists, recordings and cameras and uninitialises the SDK. waitFor advances the main
 * looper in step with real time, so background replies and posted UI work both progress.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.BehindLicence;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.StandInCameras;
import com.tutk.IOTC.StandInRecordings;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.view.DatePickerDialog;
import com.tutk.shamolang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Event lists, playback, clip download and motion snapshots against the stand-in camera, reached
 * from the live view's event-list button.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsPlaybackTest {
    private static final String UID = "EVENTSTANDIN0000001";
    /**
     * One minute in milliseconds, used to place events relative to now.
     */
    private static final long MINUTE = 60_000L;
    /**
     * Taken once per test, so every event time and every later check use the same reference
     * instant.
     */
    private final long now = System.currentTimeMillis();
    private DeviceCamera camera;
    /**
     * Controllers in newest-first order, for teardown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void connect() {
        BehindLicence.passed();
        // The main screen switches to software decoding, whose decoder is native and cannot load
        // here: playback runs on the hardware (MediaCodec) path.
        NewMultiViewActivity.isCodecUnavailable = false;
        StandInCameras.addCamera(UID, "admin", "888888", "Door");
        camera = new DeviceCamera("Door", UID, "admin", "888888");
        camera.connect(UID);
        camera.start(Camera.DEFAULT_AV_CHANNEL, "admin", "888888");
        // The camera goes into the shared static list, which teardown clears again.
        InitCamActivity.cameraList.add(camera);
        waitFor(() -> camera.isChannelConnected(0));
        // Lets the clip and snapshot downloads write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void disconnect() {
        for (ActivityController<?> controller : opened) {
            // Skips controllers whose activity is already destroyed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        InitCamActivity.cameraList.clear();
        InitCamActivity.deviceList.clear();
        camera.disconnect();
        // Recordings and cameras are cleared after the disconnect, and the SDK is released last.
        StandInRecordings.clearEvents();
        StandInCameras.clearCameras();
        Camera.uninit();
    }

    /** Lets the main looper's clock run with real time until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // A 20-second real-time limit; each round advances the looper 10 ms and sleeps 10 ms, so
        // background threads keep pace with the looper clock.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the live view as the camera list does and taps its event-list button. */
    private ActivityController<EventListActivity> openEventList() {
        // The device record the live view is opened for, keyed by the session id that is also sent
        // as dev_uuid.
        InitCamActivity.deviceList.add(new DeviceInfo(1, camera.getSessionId(), "Door", UID, "admin", "888888", "", 3, 0, null, 0, 0, 0, 1, 0));
        Intent live = new Intent(RuntimeEnvironment.getApplication(), LiveViewActivity.class);
        live.putExtra("dev_uid", UID);
        live.putExtra("dev_uuid", camera.getSessionId());
        live.putExtra("dev_nickname", "Door");
        live.putExtra("conn_status", "Online");
        live.putExtra("view_acc", "admin");
        live.putExtra("view_pwd", "888888");
        live.putExtra("camera_channel", 0);
        ActivityController<LiveViewActivity> liveView = open(LiveViewActivity.class, live);
        // Runs pending main-looper work before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        liveView.get().findViewById(R.id.btn_eventlist).performClick();
        // The button starts the event list for a result, and its intent is reused to build that
        // screen.
        Intent intent = shadowOf(liveView.get()).getNextStartedActivityForResult().intent;
        // The live view is paused and stopped, as happens when a new screen covers it.
        liveView.pause().stop();
        ActivityController<EventListActivity> controller = open(EventListActivity.class, intent);
        // Returns only after the first search has finished.
        waitFor(() -> !controller.get().searching);
        return controller;
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        // Inserted at the front, so teardown destroys the most recently opened screen first.
        opened.add(0, controller);
        return controller;
    }

    private static void search(EventListActivity list, int wheelItem) {
        list.findViewById(R.id.img_search).performClick();
        // Selects the wheel entry by index; in the first test, 4 opens the custom date-range
        // dialog.
        list.searchWheel.setCurrentItem(wheelItem);
        list.findViewById(R.id.btn_search_ok).performClick();
    }

    private static View cell(RecyclerView recycler, int row, int cellId) {
        // Measures and lays out at 1080x1920 so the recycler binds view holders; without a layout,
        // no holder would be found for the row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(row).itemView.findViewById(cellId);
    }

    private static String pickDate(Button button, int daysFromNow) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromNow);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.date_picker_ok).performClick();
        return button.getText().toString();
    }

    @Test
    public void listsEventsOfTheChosenRangeAndRefusesAnEndBeforeTheStart() {
        StandInRecordings.addEvent(UID, now - 30 * MINUTE, 0, 60);
        StandInRecordings.addEvent(UID, now - 5 * 60 * MINUTE, 0, 60);
        // Of these, the two type-0 events inside the last day make up the opening list.
        StandInRecordings.addEvent(UID, now - 3 * 24 * 60 * MINUTE, 0, 60);
        StandInRecordings.addEvent(UID, now - 10 * MINUTE, 1, 10);
        EventListActivity list = openEventList().get();
        // Opens on the last day's full-time recordings, newest first.
        assertEquals(2, list.getAllEvents().size());
        assertTrue(list.getAllEvents().get(0).timeDay.getTimeInMillis() > list.getAllEvents().get(1).timeDay.getTimeInMillis());

        search(list, 0);
        waitFor(() -> !list.searching);
        assertEquals(1, list.getAllEvents().size());

        search(list, 4);
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        Button endDate = custom.findViewById(R.id.btn_end_date);
        String end = endDate.getText().toString();
        // An end date two days back leaves the end button's text unchanged, so that choice was
        // refused.
        assertEquals(end, pickDate(endDate, -2));
        // A start date four days back is accepted, and the button's text changes.
        assertFalse(end.equals(pickDate((Button) custom.findViewById(R.id.btn_start_date), -4)));
        custom.findViewById(R.id.btn_custom_ok).performClick();
        waitFor(() -> !list.searching);
        assertEquals(3, list.getAllEvents().size());
    }

    @Test
    public void playsBackARecordingWithPauseResumeAndSeek() {
        StandInRecordings.addEvent(UID, now - 10 * MINUTE, 0, 120);
        EventListActivity list = openEventList().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view_full);
        // The adapter reports two items; the cell at position 1 is tapped to open playback.
        assertEquals(2, recycler.getAdapter().getItemCount());
        cell(recycler, 1, R.id.item_recycler_img1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        PlaybackActivity playback = open(PlaybackActivity.class, intent).get();
        // playState is static, so it is read from the class rather than the instance.
        waitFor(() -> PlaybackActivity.playState == 1 && playback.videoNowTime > 0);
        // The 120-second length given to addEvent must reach the player as videoTotalTime.
        assertEquals(120, playback.videoTotalTime);

        playback.playPauseButton.performClick();
        // The first tap must move playState to 2, and the second tap must bring it back to 1.
        waitFor(() -> PlaybackActivity.playState == 2);
        playback.playPauseButton.performClick();
        waitFor(() -> PlaybackActivity.playState == 1);

        SeekBar.OnSeekBarChangeListener seek = shadowOf(playback.videoSeekBar).getOnSeekBarChangeListener();
        // Start and stop tracking are called around setProgress, just as a user drag produces
        // them.
        seek.onStartTrackingTouch(playback.videoSeekBar);
        playback.videoSeekBar.setProgress(90);
        seek.onStopTrackingTouch(playback.videoSeekBar);
        waitFor(() -> playback.videoNowTime >= 90);
        // 90 s reads as 00:01:30, so once the position has passed 90 the label must begin with
        // 00:01:3.
        assertTrue(playback.startSeekText.getText().toString().startsWith("00:01:3"));
    }

    @Test
    public void downloadsAClipToTheEventFileAndPlaysItLocally() throws Exception {
        long time = now - 10 * MINUTE;
        StandInRecordings.addEvent(UID, time, 0, 20);
        EventListActivity list = openEventList().get();
        cell((RecyclerView) list.findViewById(R.id.recycler_view_full), 1, R.id.item_recycler_img1).performClick();
        PlaybackActivity playback = open(PlaybackActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).get();

        // Where the download folder can't be made (a file stands in its place) the download fails.
        File folder = new File(Environment.getExternalStorageDirectory(), "SaiSiRdt/" + UID);
        // The parent must exist for createNewFile to work, and delete() clears any empty folder or
        // file already at the path.
        folder.getParentFile().mkdirs();
        folder.delete();
        assertTrue(folder.createNewFile());
        playback.findViewById(R.id.iv_download).performClick();
        waitFor(() -> playback.getString(R.string.txt_event_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, neither download flag may remain set.
        assertFalse(playback.isDownloading || playback.isDownloaded);
        // Removing the blocking file lets the second attempt create the folder.
        assertTrue(folder.delete());

        playback.findViewById(R.id.iv_download).performClick();
        File clip = new File(Environment.getExternalStorageDirectory(), "SaiSiRdt/" + UID + "/"
                + playback.eventTime.getLocalTime2() + ".mp4");
        waitFor(() -> playback.isDownloaded && !playback.isDownloading);
        // The saved bytes must match the recording's video as StandInRecordings supplies it; the
        // same call with true supplies the snapshot bytes checked later.
        assertArrayEquals(StandInRecordings.file(UID, time, false), Files.readAllBytes(clip.toPath()));
        assertEquals(View.VISIBLE, playback.findViewById(R.id.layout_local_video).getVisibility());
    }

    @Test
    public void motionListShowsThumbnailsAndASnapshotIsFetchedSavedAndDeleted() throws Exception {
        long time = now - 20 * MINUTE;
        StandInRecordings.addEvent(UID, time, 1, 10);
        StandInRecordings.addEvent(UID, now - 40 * MINUTE, 1, 10);
        ActivityController<EventListActivity> controller = openEventList();
        EventListActivity list = controller.get();
        // Only a touch-down is sent to motionDetectView, and the test then expects a finished
        // search with both type-1 events filtered in.
        list.motionDetectView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> !list.searching);
        assertEquals(2, list.getFilteredEvents().size());
        RecyclerView recycler = list.findViewById(R.id.recycler_view_motion);
        ImageView thumbnail = (ImageView) cell(recycler, 1, R.id.item_recycler_img1);
        // Before any snapshot is fetched, the cell shows the default motion drawable.
        assertEquals(R.drawable.item_motion_default, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        thumbnail.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        MotionEventActivity motion = open(MotionEventActivity.class, intent).get();
        File photo = new File(Environment.getExternalStorageDirectory(), "SaiSiRdt/" + UID + "/"
                + new AVIOCTRLDEFs.STimeDay(intent.getByteArrayExtra("event_time2")).getLocalTime2() + ".jpg");
        waitFor(() -> photo.exists() && !motion.downloading);
        assertArrayEquals(StandInRecordings.file(UID, time, true), Files.readAllBytes(photo.toPath()));

        motion.findViewById(R.id.tv_download).performClick();
        // Tapping save must pass the photo's path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));

        // After the list is paused and resumed, the cell must show something other than the
        // default drawable.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(R.drawable.item_motion_default == shadowOf(((ImageView) cell(recycler, 1, R.id.item_recycler_img1)).getDrawable()).getCreatedFromResId());

        motion.findViewById(R.id.tv_delete).performClick();
        // Deleting must remove the photo, drop the event from the filtered list and finish the
        // motion screen.
        waitFor(() -> !photo.exists() && list.getFilteredEvents().size() == 1);
        assertTrue(motion.isFinishing());
    }
}
