package com.tutk.kalay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.tutk.shamolang.R;

/**
 * Access-point setup: with the phone on the camera's Wi-Fi, Next looks for the one camera on the LAN
 * and opens the add screen for it. The add screen's result is passed back to the caller.
 */
public class SetUpDeviceActivity extends Activity {

    Button setUpNextButton;
    Handler handler = new SetUpDeviceHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_up_device);
        setUpNextButton = (Button) findViewById(R.id.btn_SetUpNext);
        setUpNextButton.setOnClickListener(new NetworkCheckClickListener(this));
    }

    /**
     * False when there is no active network at all, not only when it is disconnected.
     */
    final boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When LanSerchActivity.passResultOn does not pass the result back, Next is enabled again
        // so the user can retry.
        if (!LanSerchActivity.passResultOn(this, resultCode, data)) {
            setUpNextButton.setEnabled(true);
        }
    }
}
