/*
 * Receives the result of decoding a QR code image. A decoded string opens AddDeviceActivity with
 * that string under SCAN_RESULT, and a failure shows a short toast saying no code was found.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tutk.shamolang.R;
import com.tutk.zxing.QrImageDecoder;

class QrScanResultListener implements QrImageDecoder.Callback
{
    final qr_codeActivity activity;

    QrScanResultListener(qr_codeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDecoded(String result)
    {
        DebugLog.info("qrcode", " 扫描图片成功 result == " + result);
        Intent intent = new Intent().setClass(activity, AddDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SCAN_RESULT", result);
        // Passes on dev_tmptype from the intent that started the scanner, defaulting to 0 when it
        // is absent.
        bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        intent.putExtras(bundle);
        // Started for a result with request code 0.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onDecodeFailed()
    {
        Toast.makeText(activity, activity.getText(R.string.tips_no_qrcode).toString(),
                Toast.LENGTH_SHORT).show();
    }
}
