/*
 * Runs NewMultiViewActivity under Robolectric with one stored camera. It checks that two settings
 * flows leave the shared lists, the camera registry and the device table consistent.
 * mainScreenWith seeds the camera in StandInCameras and in the database, sets the task list,
 * builds the activity and waits until the camera is listed and connected on channel 0. close()
 * dereferences main, so every test has to call mainScreenWith first. close() then resets the
 * process-wide statics and calls Camera.uninit.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.IOTC.BehindLicence;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.StandInCameras;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Settings jobs that end on the main screen: the security code prompt and removing a camera. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSettingsTest {
    /**
     * The same UID goes to StandInCameras, the device row and the edit intent, so all three refer
     * to one camera.
     */
    private static final String UID = "SETTINGSMAINSCREEN01";
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<NewMultiViewActivity> main;

    @After
    public void close() {
        main.pause().stop().destroy();
        // The main screen marks the hardware codec unavailable for the whole process.
        NewMultiViewActivity.isCodecUnavailable = false;
        // Each listed camera is disconnected before the list is cleared, since clearing drops the
        // only references this test reaches them by.
        for (DeviceCamera camera : InitCamActivity.cameraList) {
            camera.disconnect();
        }
        InitCamActivity.cameraList.clear();
        InitCamActivity.deviceList.clear();
        StandInCameras.clearCameras();
        // Runs last, after every camera is disconnected and the registry is emptied.
        Camera.uninit();
    }

    /** A stored camera the main screen lists and connects, behind a passed licence check. */
    private void mainScreenWith(String password) {
        // Runs before the activity is built, so the check already counts as passed when setup
        // starts the cameras.
        BehindLicence.passed();
        StandInCameras.clearCameras();
        StandInCameras.addCamera(UID, "admin", password, "Door");
        // The password is written into the device row, and the test later reads it back through
        // deviceList.
        new DatabaseManager(app).insertDevice("Door", UID, "", "", "admin", password, 3, 0, 0, 0);
        // The host's task list, which the main screen reads on resume.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, NewMultiViewActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        main = Robolectric.buildActivity(NewMultiViewActivity.class).setup();
        // Both tests start only once exactly one camera is listed and its channel 0 reports
        // connected.
        SettingsCameras.advanceUntil(() -> InitCamActivity.cameraList.size() == 1 && InitCamActivity.cameraList.get(0).isChannelConnected(0));
    }

    private static String dialogText() {
        // A missing dialog and a dialog without tvText both give an empty string. The waits then
        // keep polling instead of throwing.
        TextView text = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tvText);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void securityCodeReplacesTheDefaultPassword() {
        mainScreenWith("admin");
        // With "admin" as the stored password, the main screen shows the change-default-password
        // message; this polls until that text appears.
        SettingsCameras.waitFor(() -> app.getString(R.string.txt_change_default_password).equals(dialogText()));
        // The single button opens the password input dialog, which then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSingle).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edtOldPassword)).setText("admin");
        ((EditText) input.findViewById(R.id.edtNewPassword)).setText("abcd1234");
        ((EditText) input.findViewById(R.id.edtConfirmPassword)).setText("abcd1234");
        // After OK, the new password must reach both the camera registry and the entry in
        // deviceList.
        input.findViewById(R.id.btnOK).performClick();
        SettingsCameras.waitFor(() -> app.getString(R.string.txt_Change_Password_Success).equals(dialogText()));
        assertEquals("abcd1234", StandInCameras.getPassword(UID));
        assertEquals("abcd1234", InitCamActivity.deviceList.get(0).password);
    }

    @Test
    public void removedCameraLeavesTheMainScreenAndTheTable() {
        mainScreenWith("pass1234");
        DeviceInfo device = InitCamActivity.deviceList.get(0);
        // The extras carry the UID, the device name under "dev_uuid", the account, the password
        // and channel 0.
        Intent open = new Intent(app, EditDeviceActivity.class).putExtra("dev_uid", UID).putExtra("dev_uuid", device.name)
                .putExtra("view_acc", "admin").putExtra("view_pwd", "pass1234").putExtra("camera_channel", 0);
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, open).setup().get();
        // Tapping remove opens a confirmation dialog, and its OK button performs the removal.
        edit.findViewById(R.id.layoutRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // Runs the main-thread work posted by the removal so the lists and the table are settled
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InitCamActivity.deviceList.isEmpty());
        assertTrue(InitCamActivity.cameraList.isEmpty());
        // A query with no columns or selection counts every row, so zero means the only device row
        // was deleted.
        assertEquals(0, new DatabaseManager(app).getReadableDb().query("device", null, null, null, null, null, null).getCount());
    }
}
