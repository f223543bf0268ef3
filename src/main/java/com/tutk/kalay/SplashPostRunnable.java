/*
 * Moves a ProcessExitTask onto the splash screen's UI thread when run from any thread.
 */
package com.tutk.kalay;

class SplashPostRunnable implements Runnable {
    final SplashScreenActivity activity;

    SplashPostRunnable(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.runOnUiThread(new ProcessExitTask(this));
    }
}
