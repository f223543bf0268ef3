/*
 * Shows a short toast on the SD card screen saying the card information could not be obtained; it
 * changes no views or state.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.R;

class SDCardUnavailableRunnable implements Runnable {
    final SDCardInfoActivity activity;

    SDCardUnavailableRunnable(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getResources().getString(R.string.txt_Cannot_obtain_SDCard), Toast.LENGTH_SHORT).show();
    }
}
