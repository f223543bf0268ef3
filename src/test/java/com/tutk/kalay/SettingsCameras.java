package com.tutk.kalay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tutk.IOTC.BehindLicence;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.StandInCameras;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** One stored camera, connected the way the main screen connects it, behind a passed licence check. */
final class SettingsCameras {
    static final String UID = "SETTINGSSTANDIN00001";
    static DeviceCamera camera;
    static DeviceInfo device;

    static void connect(Context context, String password) {
        // The licence check is passed before any camera is made.
        BehindLicence.passed();
        StandInCameras.clearCameras();
        StandInCameras.addCamera(UID, "admin", password, "Door");
        // The database row id is carried into DeviceInfo.
        long id = new DatabaseManager(context).insertDevice("Door", UID, "", "", "admin", password, 3, 0, 0, 0);
        camera = new DeviceCamera("Door", UID, "admin", password);
        device = new DeviceInfo(id, camera.getSessionId(), "Door", UID, "admin", password, "", 3, 0, null, 0, 0, 0, 1, 0);
        // The lists are static, so they are emptied first; the camera and its device are then the
        // only entries.
        InitCamActivity.cameraList.clear();
        InitCamActivity.deviceList.clear();
        InitCamActivity.cameraList.add(camera);
        InitCamActivity.deviceList.add(device);
        camera.connect(UID);
        camera.start(0, "admin", password);
        // Returns only once channel 0 is connected, or fails after 10 s.
        waitFor(() -> camera.isChannelConnected(0));
    }

    static void disconnect() {
        // Undoes connect in reverse order: channel first, then the session, then the lists and the
        // table.
        camera.stop(0);
        camera.disconnect();
        InitCamActivity.cameraList.clear();
        InitCamActivity.deviceList.clear();
        StandInCameras.clearCameras();
        Camera.uninit();
    }

    /** The intent the live view's settings icon sends. */
    static Intent editDevice(Context context) {
        // Needs connect to have run, as device is set there; before that device.name throws a
        // NullPointerException.
        return new Intent(context, EditDeviceActivity.class).putExtra("dev_uid", UID).putExtra("dev_uuid", device.name)
                .putExtra("dev_nickname", device.model).putExtra("conn_status", "Online").putExtra("view_acc", "admin")
                .putExtra("view_pwd", device.password).putExtra("camera_channel", 0);
    }

    /** The intent the live view's settings icon sends, taken from a live view opened as the main list opens it. */
    static Intent editDeviceFromLiveView(Context context) {
        // The live view gets the same extras, with its class put in place of the edit screen.
        ActivityController<LiveViewActivity> live = Robolectric.buildActivity(LiveViewActivity.class,
                editDevice(context).setClass(context, LiveViewActivity.class)).setup();
        live.get().findViewById(R.id.bar_right_imgBtn).performClick();
        Intent open = shadowOf(live.get()).getNextStartedActivity();
        // The live view is torn down once its intent is taken, so its lifecycle ends before the
        // edit screen is built.
        live.pause().stop().destroy();
        return open;
    }

    /** Runs the main looper until the camera's replies have done their work. */
    static void waitFor(BooleanSupplier done) {
        // Ten seconds of wall-clock time, not of looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs only tasks already due; the looper's clock does not move, so delayed tasks need
            // advanceUntil.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the camera's own threads time to post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** As waitFor, letting the main looper's clock run 100 ms per step, so delayed steps come due. */
    static void advanceUntil(BooleanSupplier done) {
        waitFor(() -> {
            // Each check moves the looper's clock 100 ms; the 10 s wall-clock limit still holds,
            // so a 2 s delay takes 20 checks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }
}
