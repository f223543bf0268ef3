/*
 * Tests the camera's Wi-Fi settings in two flows. One is for an added camera, through
 * EditDeviceActivity and DeviceWiFiInfoActivity; the other is for a new camera during add, through
 * SetWiFiDialogActivity. Both pick the single listed access point, enter a password and tap
 * connect. The started SetWiFiStatusActivity is run by runStatus, and its result is fed back to
 * the calling screen. Afterwards the added camera's new SSID must show on a reopened edit screen,
 * and the new camera's result must carry a database id.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tutk.IOTC.StandInCameras;
import com.tutk.shamolang.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera's Wi-Fi: access point list, connect and status, for an added camera and during add. */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        SettingsCameras.disconnect();
    }

    /** Runs SetWiFiStatusActivity until it reports back: 835, the 10 s wait, the reconnect, the 2 s toast. */
    private static Intent runStatus(Intent open) {
        SetWiFiStatusActivity status = Robolectric.buildActivity(SetWiFiStatusActivity.class, open).setup().get();
        // Advances until the status screen finishes by itself.
        SettingsCameras.advanceUntil(status::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        Intent result = shadowOf(status).getResultIntent();
        // add_status true marks a successful join; the intent is returned so the caller can pass
        // it on.
        assertTrue(result.getBooleanExtra("add_status", false));
        return result;
    }

    @Test
    public void addedCameraJoinsAnotherNetwork() {
        SettingsCameras.connect(app, "pass1234");
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, SettingsCameras.editDeviceFromLiveView(app)).setup().get();
        edit.findViewById(R.id.layoutWifi).performClick();
        DeviceWiFiInfoActivity wifi = Robolectric.buildActivity(DeviceWiFiInfoActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ListView list = wifi.findViewById(R.id.lvWiFi);
        // The access point list loads asynchronously, and exactly one entry is expected.
        SettingsCameras.waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // Tapping the entry fills the SSID field with its name.
        assertEquals("standin-ap", wifi.ssidInput.getText().toString());

        // The SSID is typed over, so the request must carry the typed name rather than the listed
        // one.
        wifi.ssidInput.setText("home-net");
        ((EditText) wifi.findViewById(R.id.edtPW)).setText("wifipass1");
        wifi.findViewById(R.id.btn_WifiCon).performClick();
        Intent open = shadowOf(wifi).getNextStartedActivity();
        assertEquals("home-net", open.getStringExtra("ssid"));
        // The status result is handed back as if the started screen had returned, which must
        // finish the Wi-Fi screen with the SSID in its result.
        shadowOf(wifi).receiveResult(open, Activity.RESULT_OK, runStatus(open));
        SettingsCameras.waitFor(wifi::isFinishing);
        assertEquals("home-net", shadowOf(wifi).getResultIntent().getStringExtra("ssid"));

        EditDeviceActivity reopened = Robolectric.buildActivity(EditDeviceActivity.class, SettingsCameras.editDeviceFromLiveView(app)).setup().get();
        // A freshly built edit screen must show home-net as its Wi-Fi text once it has loaded.
        SettingsCameras.waitFor(() -> "home-net".equals(reopened.wifiInfoText.getText().toString()));
    }

    @Test
    public void newCameraGetsWifiDuringAddAndIsStored() {
        SettingsCameras.connect(app, "pass1234");
        // A second camera, not yet in the app, which the add flow reaches with the extras below.
        StandInCameras.addCamera("SETTINGSNEWCAM000002", "admin", "new12345", "New");
        Intent add = new Intent(app, SetWiFiDialogActivity.class).putExtra("dev_nickname", "New")
                .putExtra("dev_uid", "SETTINGSNEWCAM000002").putExtra("view_acc", "admin").putExtra("view_pwd", "new12345")
                .putExtra("camera_channel", 0).putExtra("dev_type", 0);
        SetWiFiDialogActivity wifi = Robolectric.buildActivity(SetWiFiDialogActivity.class, add).setup().get();
        ListView list = wifi.findViewById(R.id.lvWiFi);
        SettingsCameras.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        ((EditText) wifi.findViewById(R.id.edtPW)).setText("wifipass1");
        wifi.findViewById(R.id.btn_WifiCon).performClick();
        Intent open = shadowOf(wifi).getNextStartedActivity();
        assertEquals("standin-ap", open.getStringExtra("ssid"));
        Intent result = runStatus(open);
        // A positive db_id shows that the new camera was saved during the status step.
        assertTrue(result.getLongExtra("db_id", 0) > 0);
        shadowOf(wifi).receiveResult(open, Activity.RESULT_OK, result);
        // A successful result must finish the add screen.
        assertTrue(wifi.isFinishing());
    }
}
