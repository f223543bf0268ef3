package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tutk.IOTC.StandInCameras;
import com.tutk.shamolang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Motion detection, its sensitivity and the recording mode, as the edit-device screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class MotionAndRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EditDeviceActivity edit;

    @Before
    public void open() {
        SettingsCameras.connect(app, "pass1234");
        edit = Robolectric.buildActivity(EditDeviceActivity.class, SettingsCameras.editDeviceFromLiveView(app)).setup().get();
        // Waits for a recording mode of 0 or more, which marks the camera's answer as read, before
        // any test looks at it.
        SettingsCameras.waitFor(() -> edit.recordingMode >= 0);
    }

    @After
    public void close() {
        // Clears the shared camera and device lists and uninitialises the camera layer, so the
        // next test connects afresh.
        SettingsCameras.disconnect();
    }

    /**
     * Each call consumes the next started intent, so it opens a fresh screen that waits for its
     * own reply; the spinner going away marks that reply.
     */
    private EventSettingsActivity openEventSettings() {
        edit.findViewById(R.id.layoutEvent).performClick();
        EventSettingsActivity ev = Robolectric.buildActivity(EventSettingsActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        SettingsCameras.waitFor(() -> ev.loadingLayout.getVisibility() == View.GONE);
        return ev;
    }

    @Test
    public void motionDetectionOnOffAndSensitivity() {
        EventSettingsActivity ev = openEventSettings();
        assertFalse(ev.motionSwitch.isChecked());
        ev.motionSwitch.performClick();
        SettingsCameras.waitFor(() -> !ev.active);
        assertTrue(ev.motionSwitch.isChecked());
        assertEquals("Max", ev.sensText.getText().toString());

        ev.findViewById(R.id.layoutSens).performClick();
        Intent open = shadowOf(ev).getNextStartedActivity();
        // 3 is the value the sensitivity list is given for Max.
        assertEquals(3, open.getIntExtra("sens", -1));
        SensitivityActivity sens = Robolectric.buildActivity(SensitivityActivity.class, open).setup().get();
        // Position 1 is the Medium entry, as the label checked below shows.
        shadowOf((ListView) sens.findViewById(R.id.lvTimeZone)).performItemClick(1);
        SettingsCameras.waitFor(sens::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sens).getResultCode());
        // Delivered by hand, since Robolectric does not pass a finished activity's result back to
        // its caller.
        shadowOf(ev).receiveResult(open, Activity.RESULT_OK, shadowOf(sens).getResultIntent());
        assertEquals("Medium", ev.sensText.getText().toString());

        // Opened again, the screen shows what the camera now holds; then motion detection goes off.
        EventSettingsActivity again = openEventSettings();
        assertTrue(again.motionSwitch.isChecked());
        assertEquals("Medium", again.sensText.getText().toString());
        again.motionSwitch.performClick();
        SettingsCameras.waitFor(() -> !again.active);
        assertEquals(app.getString(R.string.txtRecordOff), again.sensText.getText().toString());
        EventSettingsActivity last = openEventSettings();
        // The reply cancels the timeout armed at opening, so 20 s on nothing has changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(last.motionSwitch.isChecked());

        // A camera that does not answer: after 20 s the spinner goes and the switch stays off.
        StandInCameras.setCameraOn(SettingsCameras.UID, false);
        edit.findViewById(R.id.layoutEvent).performClick();
        EventSettingsActivity silent = Robolectric.buildActivity(EventSettingsActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // Moves the looper clock 20 s so that the timeout comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.GONE, silent.loadingLayout.getVisibility());
        assertFalse(silent.motionSwitch.isChecked());
    }

    @Test
    public void recordingModeIsSetAndReadBack() {
        assertEquals(0, edit.recordingMode);
        edit.findViewById(R.id.touch_layout).performClick();
        Intent open = shadowOf(edit).getNextStartedActivity();
        SetRecModeActivity rec = Robolectric.buildActivity(SetRecModeActivity.class, open).setup().get();
        shadowOf((ListView) rec.findViewById(R.id.lvTimeZone)).performItemClick(2);
        SettingsCameras.waitFor(rec::isFinishing);
        // Item 2 is chosen and the result is handed back to the edit screen, which takes it as its
        // new mode.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(rec).getResultIntent());
        assertEquals(2, edit.recordingMode);

        // A new edit screen reads the mode from the camera, so seeing 2 shows the camera kept it.
        EditDeviceActivity reopened = Robolectric.buildActivity(EditDeviceActivity.class, SettingsCameras.editDeviceFromLiveView(app)).setup().get();
        SettingsCameras.waitFor(() -> reopened.recordingMode == 2);
    }
}
