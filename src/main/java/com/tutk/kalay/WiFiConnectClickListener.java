/*
 * Validates the Wi-Fi form and starts the status screen. Both fields are trimmed and copied into
 * the dialog activity; an empty SSID shows an OK warning, an empty password asks for confirmation
 * through OkCancelDialog2 with the activity as callback, and otherwise the keyboard is hidden, the
 * security mode and encryption type are chosen and SetWiFiStatusActivity is started for a result.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

class WiFiConnectClickListener implements View.OnClickListener {
   final SetWiFiDialogActivity dialogActivity;

   WiFiConnectClickListener(SetWiFiDialogActivity dlgActivity)
   {
      this.dialogActivity = dlgActivity;
   }

   public void onClick(View v)
   {
      // The static initFlag is cleared on every click, before any validation.
      InitCamActivity.initFlag = false;
      this.dialogActivity.ssid = this.dialogActivity.ssidEdit.getText().toString().trim();
      this.dialogActivity.ssidPassword = this.dialogActivity.passwordEdit.getText().toString().trim();
      
      // Because of the trim, a whitespace-only SSID counts as empty here.
      if(this.dialogActivity.ssid.length()==0){
		  AlertDialog dlg = new OkDialog2(dialogActivity, 
				  dialogActivity.getText(R.string.txt_select_Wifi).toString(), 
				  dialogActivity.getText(R.string.ok).toString());
		  dlg.setCanceledOnTouchOutside(false);
		  dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
		  dlg.show();
		  dlg.getWindow().setLayout((int)dialogActivity.getResources().getDimension(
	                R.dimen.dimen_dialog_cancel_ok_width),LinearLayout.LayoutParams.WRAP_CONTENT);
		  }else if(this.dialogActivity.ssidPassword.length()==0){
	  		
			  // The callback is static on OkCancelDialog2, so it is set before the dialog exists;
			  // the activity must implement OkCancelCallback.
			  OkCancelDialog2.setCallback(dialogActivity);
	  		
	  		AlertDialog dlg = new OkCancelDialog2(dialogActivity, 
	  				dialogActivity.getText(R.string.txtWifiPasswordInNeed).toString(), 
	  				dialogActivity.getText(R.string.ok).toString(),
	  				dialogActivity.getText(R.string.Cancel).toString());
	  		dlg.setCanceledOnTouchOutside(false);
	  		dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
	  		dlg.show();
	  		}else{
	  			InputMethodManager imm = (InputMethodManager)dialogActivity.getSystemService(
	  					Context.INPUT_METHOD_SERVICE);
	  			imm.hideSoftInputFromWindow(dialogActivity.ssidEdit.getWindowToken(), 0);
	  			imm.hideSoftInputFromWindow(dialogActivity.passwordEdit.getWindowToken(), 0);

	            // Both stay 0 whenever camera is null. With a selected row, say index 2, they come
	            // from wifiApList entry 2; with no selection (-1) they fall back to 1 and 6.
	            byte mode = 0;
	            byte enctype = 0;
	            if(this.dialogActivity.selectedIndex > -1){
	                AVIOCTRLDEFs.SWifiAp ap = SetWiFiDialogActivity.wifiApList.get(this.dialogActivity.selectedIndex);
	                if(this.dialogActivity.camera != null)
	                {
	                    mode = ap.mode;
	                    enctype = ap.enctype;
	                }
	            }else{
	                if(this.dialogActivity.camera != null)
	                {
	                    mode = 1;
	                    enctype = 6;
	                }
	            }
	            
	            LogUtils.I(
	            		"SetWiFiStatusActivity", "mode = "+mode+", enctype = "+enctype);
	            
	            Intent intent = new Intent(dialogActivity, SetWiFiStatusActivity.class);
	            intent.putExtra("dev_uid", this.dialogActivity.devUid);
	            intent.putExtra("dev_nickname",this.dialogActivity.devNickname);
	            intent.putExtra("view_acc",this.dialogActivity.viewAccount);
	            intent.putExtra("view_pwd",this.dialogActivity.viewPassword);
	            intent.putExtra("dev_type",this.dialogActivity.devType);
	            intent.putExtra("ssid",this.dialogActivity.ssid);
	            intent.putExtra("ssidPwd",this.dialogActivity.ssidPassword);
	            intent.putExtra("mode", mode);
	            intent.putExtra("enctype", enctype);
	            // The status activity must read these exact extra keys; mode and enctype go in as
	            // bytes, and request code 0 routes the result back here.
	            this.dialogActivity.startActivityForResult(intent, 0);
	  			}
   }
}
