/*
 * Copies lifecycle events into SaisiApplication's package fields. Creation and destruction of
 * InitCamActivity raise and lower mainActivityCount. Each resume records the activity, and a pause
 * clears it only if it is still the recorded one.
 */
package com.tutk.kalay.bean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tutk.kalay.InitCamActivity;

/**
 * Keeps SaisiApplication's resumed activity and the number of main screens (InitCamActivity) alive.
 */
class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    final SaisiApplication application;

    ActivityTracker(SaisiApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof InitCamActivity) {
            // The count tracks instances, not just whether one exists, so two main screens must
            // both be destroyed before it falls back to 0.
            application.mainActivityCount++;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        application.resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause that arrives after another activity has already resumed leaves that newer
        // activity in place. For example, if B resumes before A pauses, resumedActivity stays B.
        if (application.resumedActivity == activity) {
            application.resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof InitCamActivity) {
            // Paired with the increment in onActivityCreated: two instances created and one
            // destroyed leave the count at 1.
            application.mainActivityCount--;
        }
    }
}
