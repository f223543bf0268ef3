/*
 * Decode callback for the QR scanner. It keeps the decoded text up to the first '/', e.g.
 * "ABC123/xyz" becomes "ABC123", and text without '/' is kept whole. It then opens
 * AddDeviceActivity with that text as SCAN_RESULT, forwarding the scanner intent's dev_tmptype
 * extra (default 0).
 */
package com.tutk.kalay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.tutk.zxing.ViewfinderView;

class ScanResultListener implements ViewfinderView.OnDecodeListener {

    ScanResultListener(qr_codeActivity qr_codeactivity) {
        this.activity = qr_codeactivity;
    }

    @Override
    public void onDecoded(Result result, Bitmap barcode) {
        String s2;
        String aBarcodeData[];
        Intent intent;
        Bundle bundle;
        s2 = result.getText();
        aBarcodeData = s2.split("/");

        s2 = aBarcodeData[0];
        intent = new Intent().setClass(activity, AddDeviceActivity.class);
        bundle = new Bundle();
        bundle.putString("SCAN_RESULT", s2);
        bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    final qr_codeActivity activity;
}
