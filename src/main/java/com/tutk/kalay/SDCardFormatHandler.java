/*
 * Handles messages for the SD card screen. Code 897 carries the device's reply to a format
 * request, 1 hides the progress layout after 1500 ms, and 2 reloads the card information. A
 * successful format queues both 1 and 2 on the activity's formatHandler; a failure queues only 1,
 * so the earlier card info stays on screen.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.tutk.shamolang.R;

class SDCardFormatHandler extends Handler {
    final SDCardInfoActivity activity;

    SDCardFormatHandler(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        // The array is read for every message but used only by 897; such messages must carry at
        // least five bytes, or data[4] throws.
        final byte[] data = msg.getData().getByteArray("data");
        switch (msg.what) {
            case 1:
                activity.formatHandler.postDelayed(new HideProgressRunnable(this), 1500L);
                break;
            case 2:
                activity.refreshSdCardInfo();
                break;
            case 897:
                // format response: byte 4 is the result code, 0 means success
                activity.stopTimeout();
                // The byte is sign-extended into an int, so any non-zero byte, including 0x80 and
                // above, counts as failure.
                final int result = data[4];
                if (result == 0) {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.resultIcon.setVisibility(View.VISIBLE);
                    activity.resultIcon.setImageResource(R.drawable.ic_success);
                    activity.resultText.setVisibility(View.GONE);
                    activity.formatHandler.sendEmptyMessage(1);
                    activity.formatHandler.sendEmptyMessage(2);
                } else {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.resultIcon.setVisibility(View.VISIBLE);
                    activity.resultIcon.setImageResource(R.drawable.ic_failed);
                    activity.resultText.setVisibility(View.VISIBLE);
                    activity.resultText.setText(activity.getString(R.string.txt_formating_SDcard_failed));
                    activity.formatHandler.sendEmptyMessage(1);
                }
                Log.i(activity.TAG, "\u683c\u5f0f\u5316SD\u5361\uff1a" + ((result == 0) ? "\u6210\u529f" : "\u5931\u8d25"));
                break;
        }
    }
}
