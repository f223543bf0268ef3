/*
 * Handles replies to a password change sent from SecurityPwdActivity. Message 819, logged as the
 * set-password response, is acted on only while the activity's loading flag is set: the flag is
 * cleared, the timeout cancelled and a little-endian result code read. Zero saves the new password
 * in the local database and shows a success dialog whose OK button returns it through
 * DialogOkListener; any other code shows a failure toast.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

class PasswordResultHandler extends Handler
{
    final SecurityPwdActivity activity;
    
    PasswordResultHandler(SecurityPwdActivity act)
    {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg){
    	Bundle bundle = msg.getData();
		byte[] byteArrayData = bundle.getByteArray("data");
		
		switch(msg.what){
		case 819:
			// Clearing loading first turns any later or duplicate reply into a no-op.
			if(activity.loading){
				activity.loading = false;
				activity.cancelTimeout();
				byte[] bResult = new byte[4];
				// Only the first 4 bytes are read; bytes 01 00 00 00 decode to 1, which takes the
				// failure branch.
				System.arraycopy(byteArrayData, 0, bResult, 0, bResult.length);
				int result = Packet.byteArrayToInt_Little(bResult);
				DebugLog.info("SPasswordActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_RESP ==== result =" + result);
				if(result == 0){
					// Stops listening to the camera once the change has succeeded.
					activity.camera.unregisterIOTCListener(activity);
					DatabaseManager dbManager;
					dbManager = new DatabaseManager(activity);
					dbManager.updateDeviceLocalPw(activity.deviceInfo.uid, activity.newPwd);
					
					activity.loadingLayout.setVisibility(View.GONE);
					OkDialog2 dialog = new OkDialog2(activity, activity.getText(R.string.txt_pwd_change_success).toString(), activity.getText(R.string.ok).toString());
			        dialog.setCanceledOnTouchOutside(false);
			        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
			        dialog.show();
			        Button btnOK = (Button) dialog.findViewById(R.id.btnSingle);
			        btnOK.setOnClickListener(new DialogOkListener(this, dialog));
				}
				else{
					activity.loadingLayout.setVisibility(View.GONE);
	            	Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail).toString(),
				    		Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
