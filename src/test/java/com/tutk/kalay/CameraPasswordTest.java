/*
 * Drives the view-password change from EditDeviceActivity into SecurityPwdActivity, for a camera
 * connected through SettingsCameras. Empty and mismatched entries must each show their dialog and
 * leave the camera's password unchanged. A valid entry must then be stored by the camera. The
 * result is passed back to the edit screen, which must reconnect with the new password and leave
 * by the back key with code 5. A fresh connection using the old password must then be refused.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.StandInCameras;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.shamolang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** Changing the camera's view password from the edit-device screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraPasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        // Ends the connection that SettingsCameras.connect opened for the test.
        SettingsCameras.disconnect();
    }

    private static void enter(SecurityPwdActivity a, String old, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.edtOldPwd)).setText(old);
        ((EditText) a.findViewById(R.id.edtNewPwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.edtConfirmPwd)).setText(confirm);
        // The title bar's right button submits the three fields.
        a.findViewById(R.id.bar_right_imgBtn).performClick();
    }

    private static String dialogText() {
        // Refusals and the success notice are all shown as dialogs, so the check reads the text
        // view of the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString();
    }

    @Test
    public void changeViewPasswordRefusesBadEntriesThenCameraTakesOnlyTheNewOne() {
        SettingsCameras.connect(app, "pass1234");
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, SettingsCameras.editDeviceFromLiveView(app)).setup().get();
        edit.findViewById(R.id.layoutPwd).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        SecurityPwdActivity pwd = Robolectric.buildActivity(SecurityPwdActivity.class, open).setup().get();

        enter(pwd, "", "abcd1234", "abcd1234");
        assertEquals(app.getString(R.string.tips_all_field_can_not_empty), dialogText());
        enter(pwd, "pass1234", "abcd1234", "abcd9999");
        assertEquals(app.getString(R.string.tips_new_passwords_do_not_match), dialogText());
        // A confirmation that differs only in letter case does not match either.
        ShadowDialog.reset();
        enter(pwd, "pass1234", "abcd1234", "ABCD1234");
        assertEquals(app.getString(R.string.tips_new_passwords_do_not_match), dialogText());
        assertEquals("pass1234", StandInCameras.getPassword(SettingsCameras.UID));

        enter(pwd, "pass1234", "abcd1234", "abcd1234");
        // The change is confirmed asynchronously, so the test waits until the success dialog
        // appears.
        SettingsCameras.waitFor(() -> app.getString(R.string.txt_pwd_change_success).equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSingle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        assertEquals("abcd1234", StandInCameras.getPassword(SettingsCameras.UID));

        // Back on the edit screen the camera reconnects with the new password.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
        // Runs the work posted by the result handling before waiting for the channel.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsCameras.waitFor(() -> SettingsCameras.camera.isChannelConnected(0));
        assertEquals("abcd1234", SettingsCameras.device.password);
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving with the back key must end the edit screen with result code 5.
        assertEquals(5, shadowOf(edit).getResultCode());
        AtomicInteger state = new AtomicInteger();
        // A separate probe connection with the old password must be refused with the
        // wrong-password channel state.
        DeviceCamera old = new DeviceCamera("probe", SettingsCameras.UID, "admin", "pass1234");
        old.registerIOTCListener(new IRegisterIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int channel, int result) {
                state.set(result);
            }
        });
        old.connect(SettingsCameras.UID);
        old.start(0, "admin", "pass1234");
        SettingsCameras.waitFor(() -> state.get() == Camera.CONNECTION_STATE_WRONG_PASSWORD);
        old.disconnect();
    }
}
