/*
 * Runs after the splash screen. If the owning activity has no permission granted, it kills its own
 * process. Otherwise a partner package goes through checkPrivacyAndLaunch, and any other opens the
 * main activity directly.
 */
package com.tutk.kalay;

class ProcessExitTask implements Runnable {
    final SplashPostRunnable owner;

    ProcessExitTask(SplashPostRunnable splashPostRunnable) {
        this.owner = splashPostRunnable;
    }

    @Override
    public void run() {
        if (!this.owner.activity.permissionGranted) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        if (this.owner.activity.isPartnerPackage) {
            this.owner.activity.checkPrivacyAndLaunch();
        } else {
            this.owner.activity.launchMainActivity();
        }
    }
}
