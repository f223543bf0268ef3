/*
 * Drives the set-up Next flow on the handler's thread. Code 10 shows a check-Wi-Fi OkDialog2 and
 * re-enables the Next button. Code 11 runs a LAN search and, when exactly one device is found,
 * opens AddDeviceActivity for it. Other codes are ignored.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.shamolang.R;

class SetUpDeviceHandler extends Handler {
    final SetUpDeviceActivity activity;

    SetUpDeviceHandler(SetUpDeviceActivity setupActivity) {
        activity = setupActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                Log.i("SetUpDeviceActivity", "handler1 = 10");
                AlertDialog NoNetworkDialog = new OkDialog2(activity, activity.getText(R.string.tips_checkwifi).toString(), activity.getText(R.string.ok).toString());
                NoNetworkDialog.setCanceledOnTouchOutside(false);
                NoNetworkDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                NoNetworkDialog.show();
                // BTN ENABLE
                activity.setUpNextButton.setEnabled(true);
                break;
            case 11:
                Log.i("SetUpDeviceActivity", "handler1 = 11");
                // SearchLAN is called directly inside handleMessage, so the handler's thread waits
                // until the search returns.
                st_LanSearchInfo[] NetcSearchResultArr = Camera.SearchLAN();

                // Null or empty results show the not-found dialog; more than one device is sent
                // back through code 10, so the user sees the check-Wi-Fi dialog instead.
                if (NetcSearchResultArr != null && NetcSearchResultArr.length > 0) {
                    // CHECK RESULT TYPE
                    if (NetcSearchResultArr.length > 1) {
                        // ERROR
                        activity.handler.sendMessage(activity.handler.obtainMessage(10, ""));
                    } else {
                        // trim strips leading and trailing characters up to and including space,
                        // which covers NUL padding in the UID bytes; the bytes are decoded with
                        // the platform default charset.
                        String apUid = new String(NetcSearchResultArr[0].UID).trim();
                        // START ADDDEVICEACTIVITY
                        Intent addDeviceActivity = new Intent();
                        addDeviceActivity.setClass(activity, AddDeviceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("apuid", apUid);
                        // dev_tmptype is carried over from the intent that opened this activity
                        // and defaults to 0 when absent.
                        bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
                        DebugLog.info("SetUpDeviceActivity", "btn_SetUpNext UID = " + apUid);
                        addDeviceActivity.putExtras(bundle);
                        // The Next button is not re-enabled on this path; the result returns with
                        // request code 0.
                        activity.startActivityForResult(addDeviceActivity, 0);
                    }
                } else {
                    AlertDialog NoCameraDialog = new OkDialog2(activity, activity.getText(R.string.txt_Cant_Found_Device).toString(), activity.getText(R.string.ok).toString());
                    NoCameraDialog.setCanceledOnTouchOutside(false);
                    NoCameraDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    NoCameraDialog.show();
                    // BTN ENABLE
                    activity.setUpNextButton.setEnabled(true);
                }
                break;
        }
    }
}
