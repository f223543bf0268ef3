/*
 * Fills the model, version and vendor labels of the device info screen from two texts given at
 * construction plus the activity's version string at run time; run it on the UI thread since it
 * touches views.
 */
package com.tutk.kalay;

class DeviceInfoUpdateRunnable implements Runnable {
    final DeviceInfoActivity activity;
    final String firstText;
    final String secondText;

    DeviceInfoUpdateRunnable(DeviceInfoActivity activity, String firstText, String secondText) {
        this.activity = activity;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void run() {
        activity.modelText.setText(this.firstText);
        activity.versionText.setText(activity.version);
        activity.vendorText.setText(this.secondText);
    }
}
