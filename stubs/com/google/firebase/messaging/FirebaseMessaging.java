// Stands in for Firebase's FirebaseMessaging (firebase-messaging): hands out the instance token as
// a gms Task and deletes it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private boolean autoInitEnabled;

    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public Task<String> getToken() {
        // The task is already complete here, whereas Firebase's completes later, once the token is
        // fetched.
        return Tasks.forResult(FirebaseInstanceId.getInstance().getToken());
    }

    public Task<Void> deleteToken() {
        FirebaseInstanceId.getInstance().deleteInstanceId();
        return Tasks.forResult(null);
    }
}
