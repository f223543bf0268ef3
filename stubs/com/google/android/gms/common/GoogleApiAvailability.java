// Stands in for GoogleApiAvailability (play-services-base): whether Google Play services can be
// used. Here they are present whenever the FCM stand-in has a Firebase app.
package com.google.android.gms.common;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class GoogleApiAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        try {
            FirebaseApp.getInstance();
            return SUCCESS;
        } catch (IllegalStateException e) {
            return SERVICE_MISSING;
        }
    }
}
