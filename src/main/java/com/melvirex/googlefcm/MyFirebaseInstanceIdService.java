/*
 * Receives Firebase instance-ID token refreshes, copies the new token into the static
 * PushRegistry.token field, and, only when InitCamActivity.pushMode is 2, marks it as changed,
 * saves it and registers it again.
 */
package com.melvirex.googlefcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tutk.kalay.InitCamActivity;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private final String logTag= MyFirebaseInstanceIdService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is not written to the log
        Log.i(logTag, "Refreshed token: " + (refreshedToken != null ? "<received>" : "null"));
        saveToken(refreshedToken);


    }
    private void saveToken(String token)
    {
        PushRegistry.token = token;
        if( InitCamActivity.pushMode == 2)
        {
            PushRegistry.token = token;
            PushRegistry.tokenChanged = true;
            PushRegistry.save(this);
            PushRegistry.register(this);
        }
    }

}
