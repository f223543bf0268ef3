/*
 * Opens the tone list and the Wi-Fi password entry directly by intent and checks what each
 * returns. The tone test plays a pick through ShadowMediaPlayer, leaves with the back key, and
 * then checks the returned file name, the saved position and that the shared player is gone. The
 * password test checks that a blank entry is refused and that the returned password is trimmed.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.tutk.shamolang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Screens nothing in the app opens, started by intent as the host would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListScreensTest {

    @Test
    public void toneListPlaysTheChosenToneAndReturnsIt() {
        ActivityController<ToneListActity> c = Robolectric.buildActivity(ToneListActity.class, new Intent()).setup();
        ToneListActity a = c.get();
        Uri uri = Uri.parse("android.resource://" + a.getPackageName() + "/" + R.raw.ring02);
        // ShadowMediaPlayer plays only sources it knows, so this registers ring02's resource URI
        // with a 500 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, uri), new ShadowMediaPlayer.MediaInfo(500, 0));
        ListView list = a.findViewById(R.id.lvTimeZone);
        assertEquals(4, list.getAdapter().getCount());

        // Position 2 is ring02, as the returned name below shows.
        shadowOf(list).performItemClick(2);
        assertTrue(ToneListActity.player.isPlaying());
        // The back key, not the click, returns the chosen tone and leaves the static player null.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("ring02.mp3", shadowOf(a).getResultIntent().getStringExtra("sound"));
        assertEquals(2, a.getSharedPreferences("tone_shpreference", 0).getInt("pos", -1));
        assertEquals(null, ToneListActity.player);

        // Opened again and left without a pick, it keeps and returns the saved tone.
        ToneListActity again = Robolectric.buildActivity(ToneListActity.class, new Intent()).setup().get();
        // With no pick made, the tone comes from position 2, saved in tone_shpreference.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("ring02.mp3", shadowOf(again).getResultIntent().getStringExtra("sound"));
    }

    @Test
    public void wifiPasswordEntryRefusesBlankAndReturnsTrimmedPassword() {
        EditDevicePasswordActy a = Robolectric.buildActivity(EditDevicePasswordActy.class, new Intent()).setup().get();
        EditText field = a.findViewById(R.id.edtPwd);
        // Spaces alone count as blank, so the screen stays open and shows a dialog.
        field.setText("   ");
        a.findViewById(R.id.bar_right_btn).performClick();
        assertFalse(a.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The padded value comes back trimmed.
        field.setText(" secret1 ");
        a.findViewById(R.id.bar_right_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("secret1", shadowOf(a).getResultIntent().getStringExtra("pwd"));
    }
}
