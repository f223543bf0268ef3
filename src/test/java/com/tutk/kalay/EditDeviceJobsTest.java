/*
 * Exercises EditDeviceActivity, opened with the intent that the live view's settings icon
 * produces, against a camera connected through SettingsCameras with password pass1234. Setup waits
 * until the Wi-Fi row names the camera's access point. The tests cover time sync with and without
 * a reply, the debug-mode switch, factory reset and removing the camera. They also cover the
 * device-info and SD-card screens that the edit screen launches.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.IOTC.StandInCameras;
import com.tutk.shamolang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The edit-device screen as the live view's settings icon opens it, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EditDeviceActivity screen;

    @Before
    public void open() {
        SettingsCameras.connect(app, "pass1234");
        Intent open = SettingsCameras.editDeviceFromLiveView(app);
        // Confirms that the settings icon targets the edit screen before building it from that
        // intent.
        assertEquals(EditDeviceActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(EditDeviceActivity.class, open).setup().get();
        // The camera's Wi-Fi list (833) names the AP it is linked to.
        SettingsCameras.waitFor(() -> "standin-ap".equals(screen.wifiInfoText.getText().toString()));
    }

    @After
    public void close() {
        SettingsCameras.disconnect();
    }

    @Test
    public void timeSyncDebugModeAndFactoryReset() {
        screen.findViewById(R.id.layoutTime).performClick();
        // Waits for a four-digit year, month, day, hours, minutes and seconds, in the form
        // yyyy-MM-dd HH:mm:ss.
        SettingsCameras.waitFor(() -> screen.timeText.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        Switch debug = screen.findViewById(R.id.swDebugMode);
        // The switch is set pressed before the check change, as a real tap would leave it.
        debug.setPressed(true);
        debug.setChecked(true);
        assertEquals(View.VISIBLE, screen.loadingLayout.getVisibility());
        SettingsCameras.waitFor(() -> screen.loadingLayout.getVisibility() == View.GONE);
        // The switch must stay on once the loading overlay is gone.
        assertTrue(debug.isChecked());

        screen.findViewById(R.id.layoutFactory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(View.VISIBLE, screen.loadingLayout.getVisibility());
        SettingsCameras.waitFor(() -> screen.loadingLayout.getVisibility() == View.GONE);
        // No toast means the reset showed no error.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void timeSyncWithoutReplyShowsFailureAfter20s() {
        // With the camera switched off nothing answers, so the screen must move from the syncing
        // text to the failure text.
        StandInCameras.setCameraOn(SettingsCameras.UID, false);
        screen.findViewById(R.id.layoutTime).performClick();
        assertEquals(app.getString(R.string.txtTimeSyncing), screen.timeText.getText().toString());
        // Advances the main looper clock by 20 s without waiting in real time, which lets the
        // screen's timeout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(app.getString(R.string.txtTimeSyncFailed), screen.timeText.getText().toString());
    }

    @Test
    public void removeCameraBroadcastsDeleteAndReturns1() {
        screen.findViewById(R.id.layoutRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // The first broadcast must be deleteReceiver, carrying the device name as dev_uuid along
        // with the UID.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("deleteReceiver", sent.getAction());
        assertEquals(SettingsCameras.device.name, sent.getStringExtra("dev_uuid"));
        assertEquals(SettingsCameras.UID, sent.getStringExtra("dev_uid"));
        // Removal ends the screen with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceInfoAndSdCardFormat() {
        screen.findViewById(R.id.layoutInfo).performClick();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The info screen fills asynchronously; a non-empty model field marks the reply's arrival.
        SettingsCameras.waitFor(() -> info.modelText.getText().length() > 0);
        assertEquals("IPCAM-SI", info.modelText.getText().toString());
        assertEquals("StandIn", info.vendorText.getText().toString());
        assertEquals("1.0.0.0", info.versionText.getText().toString());

        screen.findViewById(R.id.layout_format).performClick();
        SDCardInfoActivity sd = Robolectric.buildActivity(SDCardInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Waits for cardInserted, after which the total size must read 4096 MB.
        SettingsCameras.waitFor(() -> sd.cardInserted);
        assertEquals("4096 MB", sd.totalSizeView.getText().toString());
        sd.findViewById(R.id.btnFormat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(View.VISIBLE, sd.progressLayout.getVisibility());
        SettingsCameras.waitFor(() -> sd.resultIcon.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ic_success, shadowOf(sd.resultIcon.getDrawable()).getCreatedFromResId());
        // After a further 1.5 s of looper time, the progress overlay must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, sd.progressLayout.getVisibility());
    }
}
