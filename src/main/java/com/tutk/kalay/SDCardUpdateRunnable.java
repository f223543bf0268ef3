/*
 * Runnable that refreshes the SD card views and then shows the reported sizes, treating status as
 * the total size in MB.
 */
package com.tutk.kalay;

class SDCardUpdateRunnable implements Runnable {
    final SDCardInfoActivity activity;
    final int status;
    final int freeSize;

    SDCardUpdateRunnable(SDCardInfoActivity activity, int status, int freeSize) {
        this.activity = activity;
        this.status = status;
        this.freeSize = freeSize;
    }

    @Override
    public void run() {
        activity.refreshSdCardViews();
        // Both -1 and 0 mean no card and show zero sizes. Any other value, for example 512, sets
        // cardInserted and shows "512 MB" total next to freeSize.
        if (-1 == status) {
            activity.cardInserted = false;
            activity.totalSizeView.setText("0 MB");
            activity.freeSizeView.setText("0 MB");
        }
        else if (status == 0) {
            activity.cardInserted = false;
            activity.totalSizeView.setText("0 MB");
            activity.freeSizeView.setText("0 MB");
        }
        else {
            activity.cardInserted = true;
            activity.totalSizeView.setText(status + " MB");
            activity.freeSizeView.setText(freeSize + " MB");

        }
    }
}
