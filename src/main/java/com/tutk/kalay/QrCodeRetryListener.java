/*
 * Click handler that reopens the image picker on the QR-code screen through its openImagePicker
 * method.
 */
package com.tutk.kalay;

import android.view.View;

class QrCodeRetryListener implements View.OnClickListener {
    QrCodeRetryListener(qr_codeActivity qr_codeactivity) {
        activity = qr_codeactivity;
    }

    public void onClick(View view) {
        activity.openImagePicker();
    }

    final qr_codeActivity activity;
}
