/*
 * Handles the camera's Wi-Fi replies on the dialog activity. A list reply is parsed into the
 * shared static wifiApList, dropping entries whose SSID decodes to empty, and the screen is
 * refreshed; a set reply with result 0 saves the device, stores the SSID and password as the
 * activity result and schedules listTimeoutTask 10 seconds later.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

class WiFiHandler extends Handler {
   final SetWiFiDialogActivity activity;

   WiFiHandler(SetWiFiDialogActivity activity)
   {
      this.activity = activity;
   }
   public void handleMessage(Message msg)
   {
      Bundle b = msg.getData();
      byte bytes[] = b.getByteArray("data");
      DebugLog.info("SetWiFiActivity", 
    		  "==== recvice handleMessage run ==== + msg.what"+msg.what);
      switch(msg.what)
      {
      case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:
          // The first four bytes hold the entry count in little-endian order; each entry then
          // takes getTotalSize() bytes.
          int counter = Packet.byteArrayToInt_Little(bytes, 0);
          int len = AVIOCTRLDEFs.SWifiAp.getTotalSize();
          DebugLog.info("SetWiFiActivity", "  recvice IOTYPE_USER_IPCAM_LISTWIFIAP_RESP");
          // The list is cleared even when the reply turns out to be unusable.
          SetWiFiDialogActivity.wifiApList.clear();
          // At least 40 bytes are needed: the 4-byte count plus one entry's 32 SSID bytes and 4
          // single-byte fields.
          if(counter>0&&bytes.length>=40){
          
          for(int i=0; i<counter; i++)
          {
              // Entry i starts at i*len+4; for i=0 the SSID fills bytes 4-35, then signal is 36,
              // mode 37, enctype 38 and status 39.
              int pos = i*len+4;
              // Stops when the payload is shorter than the count claims, instead of reading past
              // its end.
              if (pos + 32 + 4 > bytes.length) {
            	break;
          	  }
              byte[] tmp = new byte[32];
              System.arraycopy(bytes, pos, tmp, 0, 32);
              pos += 32;
              byte signal = bytes[pos];

              byte mode = bytes[++pos];
              byte enctype = bytes[++pos];
              byte status = bytes[++pos];
              
              if (!TextUtils.isEmpty(SetWiFiDialogActivity.decodeSsid(tmp))) {
            	  SetWiFiDialogActivity.wifiApList.add(
                          new AVIOCTRLDEFs.SWifiAp(tmp, signal, mode, enctype, status));
              }
              
              // Any entry with status 1 to 4 marks the scan finished and, while passwordHidden is
              // set, refreshes the adapter.
              if(status>=1&&status<=4){
            	  activity.scanFinished = true;
            	  if(activity.passwordHidden){
		              activity.adapter.notifyDataSetChanged();
            	  }
              }
          }

          if(activity.scanFinished){
        	  
          }
      }
      else{
    	  // After this failure branch the shared steps below still run, so the list screen is
    	  // still updated from the cleared list.
    	  activity.loadingLayout.setVisibility(View.GONE);
    	  AlertDialog dlg = new OkDialog2(activity, 
        		  activity.getText(R.string.tips_failed_get_wifilist).toString(), 
        		  activity.getText(R.string.ok).toString());
    		dlg.setCanceledOnTouchOutside(false);
    		dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
    		dlg.show();
      }
      
      if(activity.passwordHidden)
      {
      	  activity.loadingLayout.setVisibility(View.GONE);
          activity.passwordHidden = false;
          activity.destroyed = false;                     
          activity.removeTimeoutCallback();
      }
      
      activity.loadingLayout.setVisibility(View.GONE);
      activity.updateWifiList();	        
      break;
      case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_RESP:	        	
    	// A reply shorter than the 4-byte result code is ignored.
    	if (bytes == null || bytes.length < 4) {
    		break;
    	}
    	byte[] resBytes = new byte[4];
    	System.arraycopy(bytes, 0, resBytes, 0, 4);
    	int res = Packet.byteArrayToInt_Little(resBytes);
    	
        // Only result 0 is acted on; any other code leaves the pending timeout callback in place
        // and shows nothing.
        if(res==0){
        		
        		activity.removeTimeoutCallback();
            	DatabaseManager manager = new DatabaseManager(activity);
            	
            	long db_id = manager.insertDevice(activity.devNickname, 
            			  activity.devUid, "", "", "admin", 
            			  activity.viewPassword, 3, 
            			  activity.channel, activity.devType, 0);
            	
            	DebugLog.info("SetWiFiActivity", "==== dev_nickname ==== "+activity.devNickname);
            	Bundle bundle = new Bundle();
            	bundle.putLong("db_id", db_id);
            	bundle.putString("ssid", activity.ssid);
            	bundle.putString("ssidpw", activity.ssidPassword);
            	Intent intent = new Intent();
            	intent.putExtras(bundle);
            	activity.setResult(Activity.RESULT_OK, intent);
            	                  	            	
            	activity.passwordHidden = false;
                activity.destroyed = false;      
                DebugLog.info("SetWiFiActivity", "10s finish() start");
	            // The task is posted on the activity's own handler 10000 ms later, matching the
	            // "10s" in the log line above.
	            activity.handler.postDelayed(activity.listTimeoutTask, 10000);
        }
        break;
      }
   }
}
