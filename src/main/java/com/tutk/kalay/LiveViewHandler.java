package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

@SuppressWarnings("deprecation")
class LiveViewHandler extends Handler {
    final LiveViewActivity activity;

    LiveViewHandler(LiveViewActivity activity){
        this.activity = activity;
    }

    /**
     * Bounds guard for the IO-control payloads. A null or short array returns false, so the case
     * breaks out before any index or arraycopy can throw.
     */
    private static boolean hasLength(byte[] data, int length) {
        return data != null && data.length >= length;
    }

     @Override
     public void handleMessage(Message msg) {
         // Every case reads the same bundle keys. A missing "ret" becomes -1, so a result message
         // with no value counts as a failure in case 97.
         Bundle bundle = msg.getData();
         int avChannel = bundle.getInt("avChannel");
         byte[] data = bundle.getByteArray("data");
         int ret = bundle.getInt("ret", -1);
         Boolean starListenRet = bundle.getBoolean("listenRet", false);

         // Filled only by IOTC_Session_Check in the debug branch of case 99. Other cases leave it
         // empty.
         St_SInfo stSInfo = new St_SInfo();
         switch (msg.what) {
         
             case 1: // connecting

                 AppLog.info("LiveViewActivity", "==== CONNECTION_STATE_CONNECTING run ==== ");
                 activity.resetConnectionUi();
                 // An empty branch on purpose: if the session and the selected channel are already
                 // up, the "connecting" label is not shown over a live connection.
                 if (activity.camera.isSessionConnected() && activity.camera.isChannelConnected(activity.selectedChannel)) {
                 } else {
                     activity.connStatus = activity.getText(R.string.connstus_connecting).toString();
                     if(activity.txtConnStatus != null){
                         activity.txtConnStatus.setText(activity.connStatus);
                         activity.txtConnStatus.setBackgroundResource(R.drawable.btn_corners_connecting);
                     }
                     activity.updateConnectionStatus(activity.connStatus);
                 }
                 break;
             
             
             case 2: // connected

                 AppLog.info("LiveViewActivity", "==== CONNECTION_STATE_CONNECTED run ==== isAutoRunLive = " + NewMultiViewActivity.isAutoRunLive);

                 // The event must be for the selected channel and both session and channel must be
                 // up. Otherwise a connected event from another channel could start the wrong
                 // stream.
                 if (activity.camera.isSessionConnected() && avChannel == activity.selectedChannel && activity.camera.isChannelConnected(activity.selectedChannel)) {
                     activity.onChannelReady();

                     activity.connStatus = activity.getText(R.string.connstus_connected).toString();
                     if(activity.txtConnStatus != null){
                         activity.txtConnStatus.setText(activity.connStatus);
                         activity.txtConnStatus.setBackgroundResource(R.drawable.btn_corners_online);
                     }

                     // Asks the device for its stream settings. The reply comes back as case 803
                     // and sets videoQuality.
                     activity.camera.requestStreamCtrl(activity.deviceInfo.channel);
                     
                     // With auto-run on, live view starts right away. Otherwise only the status
                     // text is updated and the user starts playback.
                     if((NewMultiViewActivity.isAutoRunLive)){
                        NewMultiViewActivity.isAutoRunLive = true;

                         activity.connectingLayout.setVisibility(View.GONE);

                         // Both monitors are detached before startLiveView, so neither view keeps
                         // drawing from an earlier attach.
                         if (activity.portraitMonitor != null) {
                             activity.portraitMonitor.deattachCamera();
                         }

                         if (activity.landscapeMonitor != null) {
                             activity.landscapeMonitor.deattachCamera();
                         }

                        activity.startLiveView();

                         // Live view is stopped by autoStopRunnable after 1,800,000 ms, which is
                         // 30 minutes.
                         activity.handler.postDelayed(activity.autoStopRunnable, 1800000L);

                         activity.handler.postDelayed(new DefaultPasswordCheckTask(this),0);
                     }else{
                        activity.updateConnectionStatus(activity.connStatus);
                     }

                 } else {
                     // The session is up but the channel is not, so the channel is started again
                     // with the stored view credentials.
                     if (activity.camera.isSessionConnected()) {
                         activity.camera.start(0, activity.deviceInfo.viewAccount, activity.deviceInfo.viewPassword);
                     }
                 }
                 break;
             
             
             // Codes 3 and 10 both show the disconnect text. Any later difference between them
             // belongs here.
             case 3:
             case 10: // device offline
                 
                 Log.e("LiveViewActivity", "---设备离线了---");

                 activity.resetConnectionUi();
                 activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
                 if(activity.txtConnStatus != null){
                     activity.txtConnStatus.setText(activity.connStatus);
                     activity.txtConnStatus.setBackgroundResource(R.drawable.btn_corners_connecting);
                 }
                 activity.updateConnectionStatus(activity.connStatus);
                 break;
                 


             case 5: // wrong password

                 activity.resetConnectionUi();

                 activity.connStatus = activity.getText(R.string.txt_error_pwd).toString();
                 if(activity.txtConnStatus != null){
                     activity.txtConnStatus.setText(activity.connStatus);
                     activity.txtConnStatus.setBackgroundResource(R.drawable.btn_corners_connecting);
                 }
                 activity.updateConnectionStatus(activity.connStatus);
                 break;
                 

             case 4:
             case 6:
             case 8: // disconnected

                 activity.resetConnectionUi();
                 activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
                 if(activity.txtConnStatus != null){
                     activity.txtConnStatus.setText(activity.connStatus);
                     activity.txtConnStatus.setBackgroundResource(R.drawable.btn_corners_connecting);
                 }
                 activity.updateConnectionStatus(activity.connStatus);
                 break;


             


     //*************************IOCtrl Receive********************************
             case 803: // IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP

                 if (!hasLength(data, 5))
                     break;
                 // Byte 4 of the response holds the quality level. The first 4 bytes are not read
                 // here.
                 byte videoQuality = data[4];
                 AppLog.info("LiveViewActivity", " IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP videoQuality = " + videoQuality);

                 activity.videoQuality = videoQuality;
                 activity.showVideoQuality(videoQuality);
                 break;

             case 801: // IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP

                 if (!hasLength(data, 4))
                     break;
                 byte[] bResult = new byte[4];
                 System.arraycopy(data, 0, bResult, 0, 4);
                 // The first 4 bytes are a little-endian result code, and 0 means success. On
                 // success the videoQuality already stored is shown again.
                 int ret1 = Packet.byteArrayToInt_Little(bResult);
                 AppLog.info("LiveViewActivity", " IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP ret = " + ret1);
                 if (ret1 == 0)
                     activity.showVideoQuality(activity.videoQuality);
                 
                 break;

                 
                case 1873: // LED switch response

                    AppLog.info("LiveViewActivity", " IOTYPE_SML_GET_LED_RESP  ");

                    if (!hasLength(data, 4))
                        break;
                    // Result code in bytes 0 to 3. Anything other than 0 undoes the optimistic
                    // isLightOn toggle made before the request.
                    int ret2 = Packet.byteArrayToInt_Little(data, 0);

                    if (ret2 == 0) {
                        if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {

                            // Landscape and portrait use different drawables for the same light
                            // state.
                            if (activity.isLightOn)
                                activity.btnLight.setBackgroundResource(R.drawable.btn_infrared_lamp_h_2);
                            else
                                activity.btnLight.setBackgroundResource(R.drawable.btn_land_led_switch);
                        } else {
                               if (activity.isLightOn)
                                   activity.btnLight.setBackgroundResource(R.drawable.btn_infrared_lamp_h);
                               else
                                   activity.btnLight.setBackgroundResource(R.drawable.btn_light_switch);
                        }

                        // Turning the light on also posts 101 to this handler, which shows the
                        // infrared tip.
                        if (activity.isLightOn) {
                            Message msgmsg = activity.handler.obtainMessage();
                            msgmsg.what = 101;
                            activity.handler.sendMessage(msgmsg);
                        }
                    } else {
                        activity.isLightOn = !activity.isLightOn;
                    }


                    break;

                 case 1875: // LED state response
                     AppLog.info("LiveViewActivity", " IOTYPE_SML_GET_LED_RESP  ");
                     if (!hasLength(data, 5))
                         break;
                     // Layout: bytes 0 to 3 hold the result, and byte 4 holds the state, where 0
                     // means the light is on.
                     int ret3 = Packet.byteArrayToInt_Little(data, 0);

                     if (ret3 == 0) {
                         int status = data[4];

                         if (status == 0)// led on
                             activity.isLightOn = true;
                         else // led off
                             activity.isLightOn = false;

                         if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
                             if (activity.isLightOn)
                                 activity.btnLight.setBackgroundResource(R.drawable.btn_infrared_lamp_h);
                             else
                                 activity.btnLight.setBackgroundResource(R.drawable.btn_land_led_switch);
                         } else {
                                if (activity.isLightOn)
                                 activity.btnLight.setBackgroundResource(R.drawable.btn_infrared_lamp_h);
                             else
                                 activity.btnLight.setBackgroundResource(R.drawable.btn_light_switch);
                         }
                     }
                     break;


             // These responses are received but not acted on.
             case 883:
             case 1089:
             case 1091:
                 break;




    //***************************************************************

             case 95: // refresh debug counters

                 if (AppLog.enabled) {
                     if (activity.txtReceivedCount != null) {
                         activity.txtReceivedCount.setText(String.valueOf(activity.camera.receivedVideoFrames) + "," + String.valueOf(activity.camera.receivedAudioFrames) + "  ");
                     }
                     if (activity.txtDecodedCount != null) {
                         activity.txtDecodedCount.setText(String.valueOf(activity.camera.decodedVideoFrames) + "," + String.valueOf(activity.camera.decodedAudioFrames) + "  ");
                     }
                 }
                 break;

             case 96: // start listen result

                 AppLog.info("LiveViewActivity", "==== START_LISTEN_RET run ==== starListenRet = " + starListenRet);

                 // Acts only while a listen request is pending and the result is true. A late or
                 // failed result leaves the sound UI untouched.
                 if (activity.waitingListen && starListenRet) {
                     activity.waitingListen = false;

                     activity.loadingProgress.setVisibility(View.GONE);

                    activity.btnSound.setEnabled(true);

                     activity.removeStartListenRunnable();

                     if (activity.frameMode == LiveViewActivity.FrameMode.PORTRAIT)
                         activity.btnSound.setBackgroundResource(R.drawable.btn_tb_sound_h);
                     else
                         activity.btnSound.setBackgroundResource(R.drawable.btn_lv_sound_s_h);


                     activity.isListening = true;
                 }


                 break;
                 
                 
             case 97: // start channel result
                 AppLog.info("LiveViewActivity", "==== START_CHANNEL_RET run ==== starChannelRet = " + ret);
                 activity.loadingProgress.setVisibility(View.GONE);
                 // A negative ret means the channel failed to start. -99 shows the recording tip
                 // and any other value shows the generic failure tip.
                 if (ret < 0) {
                     activity.channelStarted = false;

                     if (ret == -99)
                         activity.txtTips.setText(activity.getText(R.string.recording_tips_format));
                     else {
                         activity.txtTips.setText(activity.getText(R.string.tips_failed_create_channel));
                     }

                     activity.txtTips.setVisibility(View.VISIBLE);
                     activity.removeRecordEndRunnable();
                     // Every tip in this handler hides itself after 2000 ms through the shared
                     // hideTipsRunnable.
                     activity.handler.postDelayed(activity.hideTipsRunnable, 2000L);
                 } else {
                     activity.channelStarting = false;
                     activity.channelStarted = true;
                 }
                 
                 break;


             case 98: // snapshot / recording end
                 // Exit after a snapshot finishes the activity at once, without showing the tip.
                 if (activity.exitAfterSnapshot) {
                     activity.removeHideRunnable();
                     activity.finish();
                     return;
                 }

                 activity.txtTips.setText(activity.getText(R.string.tips_snapshot_ok));

                 activity.txtTips.setVisibility(View.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.handler.postDelayed(activity.hideTipsRunnable, 2000L);

                 break;
                 
                 
             case 99: // device online info

                 AppLog.info("LiveViewActivity", "\n==== txtResolution : " + activity.videoWidth + "x" + activity.videoHeight + "\n==== AudioInputCodecId audioformat : " + String.format("AIN : 0x%02X", activity.camera.getAudioInputCodecId(activity.selectedChannel)) +
                         "\n==== AudioOutputCodecId " + String.format("AOUT : 0x%02X", activity.camera.getAudioOutputCodecId(activity.selectedChannel)) + "\n==== VideoCodecId run ==== " + String.format("VOUT : 0x%02X", activity.camera.getVideoCodecId(activity.selectedChannel)));

                 if (!AppLog.enabled){

                     activity.txtResolution.setVisibility(View.VISIBLE);
                     activity.debugInfoLayout.setVisibility(View.GONE);

                     if (activity.showResolution && activity.txtResolution != null) {
                         // The resolution label follows videoQuality, not the decoded width and
                         // height. Codes 1, 3 and 5 map to labels, and any other code shows
                         // "720P". A width or height of 0 hides the label instead.
                         if (activity.videoWidth != 0 && activity.videoHeight != 0){
                            if (activity.videoQuality == 1)
                                 activity.txtResolution.setText("1080P  ");
                             else if (activity.videoQuality == 3)
                                 activity.txtResolution.setText("720P  ");
                             else if (activity.videoQuality == 5)
                                 activity.txtResolution.setText("VGA  ");
                             else
                                 activity.txtResolution.setText("720P  ");

                         }else
                             activity.txtResolution.setVisibility(View.GONE);
                     }
                 }else{
                     // Fills stSInfo so the mode and NAT type are shown below. Without this call
                     // those fields stay at their defaults.
                     IOTCAPIs.IOTC_Session_Check(activity.camera.getMSID(), stSInfo);

                     activity.txtResolution.setVisibility(View.GONE);
                     activity.debugInfoLayout.setVisibility(View.VISIBLE);
                     if (activity.showResolution && activity.txtDebugResolution != null) {

                         if (activity.videoQuality == 1)
                             activity.txtDebugResolution.setText("1080P  ");
                         else if (activity.videoQuality == 3)
                             activity.txtDebugResolution.setText("720P  ");
                         else if (activity.videoQuality == 5)
                             activity.txtDebugResolution.setText("VGA  ");
                         else
                             activity.txtDebugResolution.setText("720P  ");
                     }
                     if (activity.txtFrameRate != null) {
                         activity.txtFrameRate.setText(String.valueOf(activity.frameRate) + "  ");
                     }
                     if (activity.txtBitRate != null) {
                         activity.txtBitRate.setText(String.valueOf(activity.bitRate) + "Kbps");
                     }
                     if (activity.txtOnlineNumber != null) {
                         activity.txtOnlineNumber.setText(String.valueOf(activity.onlineNumber) + "  ");
                     }
                     if (activity.txtReceivedCount != null) {
                         activity.txtReceivedCount.setText(String.valueOf(activity.camera.receivedVideoFrames) + "," + String.valueOf(activity.camera.receivedAudioFrames) + "  ");
                     }
                     if (activity.txtDecodedCount != null) {
                         activity.txtDecodedCount.setText(String.valueOf(activity.camera.decodedVideoFrames) + "," + String.valueOf(activity.camera.decodedAudioFrames) + "  ");
                     }
                     if (activity.txtFrameCount != null) {
                         activity.txtFrameCount.setText(String.valueOf(activity.frameCount) + "  ");
                     }
                     if (activity.txtIncompleteFrameCount != null) {
                         activity.txtIncompleteFrameCount.setText(String.valueOf(activity.incompleteFrameCount) + "  ");
                     }
                     if (activity.txtConnectionMode != null) {
                         // -1 is passed to getConnectionModeName when there is no camera.
                         int nMode = -1;
                         if (activity.camera != null) {
                             nMode = stSInfo.Mode;
                         }
                         String strType = activity.getConnectionModeName(nMode) + " C: " + IOTCAPIs.IOTC_Get_Nat_Type() + ", D: "
                                 + stSInfo.NatType;
                         activity.txtConnectionMode.setText(strType + ",R" + activity.camera.getbResend() + "   ");
                     }
                     if (activity.txtDecoder != null) {


                             if (NewMultiViewActivity.isSoftwareDecode) {
                                 activity.txtDecoder.setText(" SW");
                             } else
                                 activity.txtDecoder.setText(" HW");
                     }



                 }






                 break;

             case 101: // infrared light on

                 activity.txtTips.setText(activity.getText(R.string.txt_infrared_is_on));
                 activity.txtTips.setVisibility(LinearLayout.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.handler.postDelayed(activity.hideTipsRunnable, 2000L);
                 break;

             case 100: // sound on

                 activity.txtTips.setText(activity.getText(R.string.txt_sound_is_on));
                 activity.txtTips.setVisibility(LinearLayout.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.handler.postDelayed(activity.hideTipsRunnable, 2000L);
                 break;



             case 102: // screen flip

                 activity.txtTips.setText(activity.getText(R.string.txt_screen_flip));
                 activity.txtTips.setVisibility(LinearLayout.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.handler.postDelayed(activity.hideTipsRunnable, 2000L);
                 break;

             case 811: // audio codec response

                 if (!hasLength(data, 9))
                     break;
                 // Layout: bytes 0 to 3 hold the channel, bytes 4 to 7 the audio format, both
                 // little-endian, and byte 8 the sample value.
                 int avIndex = Packet.byteArrayToInt_Little(data, 0);
                 int audioformat = Packet.byteArrayToInt_Little(data, 4);
                 int sample = data[8];
                 AppLog.info("LiveViewActivity", "==== setAudioInputCodecId ==== ch = " + avIndex + " audioformat = " + audioformat + " sample = " + sample);

                 activity.deviceInfo.audioCodec = audioformat;

                 // The new codec is saved for this UID before the channel is reported as ready.
                 CameraSettingsUpdater csu = new CameraSettingsUpdater(activity);
                 csu.updateAudioCodec(activity.camera.getUid(), audioformat);
                 activity.onChannelReady();
                 break;

             case 881:

                 if (!hasLength(data, 5))
                     break;
                 byte status881 = data[4];
                 break;

             case 817: // model response

                 // 32 bytes: the model is in bytes 0 to 15 and the hardware version in bytes 16 to
                 // 31.
                 if (!hasLength(data, 32))
                     break;
                 byte ModelBuf[] = new byte[16];
                 byte HardWareVersion[] = new byte[16];

                 System.arraycopy(data, 0, ModelBuf, 0, 16);
                 System.arraycopy(data, 16, HardWareVersion, 0, 16);

                 activity.model = LiveViewActivity.bytesToString(ModelBuf);

                 LogUtils.I("LiveViewActivity", "mModel = " + activity.model);

                 // The model is cached per device UID only when both the UID and the model are
                 // non-empty.
                 if(!TextUtils.isEmpty(activity.devUid) && (!TextUtils.isEmpty(activity.model)))
                    SharedPrefsUtil.put(activity,"sp_device_model_" + activity.devUid,activity.model);

                 break;

             case 819: // set password response

                 activity.removeDialogRunnable();
                 activity.passwordProgress.setVisibility(View.GONE);

                 // Responses that arrive while no password change is pending are ignored, except
                 // that the progress indicator is still hidden.
                 if(activity.isChangingPassword && hasLength(data, 4)){

                     byte[] byResult = new byte[4];
                     System.arraycopy(data, 0, byResult, 0, 4);
                     int ret4 = Packet.byteArrayToInt_Little(byResult);
                     AppLog.info("LiveViewActivity", " IOTYPE_USER_IPCAM_SETPASSWORD_RESP = " + ret4);
                     if(ret4 == 0) {
                         // The password is stored in memory and in settings before reconnecting,
                         // so the new connection uses it.
                         activity.deviceInfo.viewPassword = activity.newPassword;

                         CameraSettingsUpdater cs = new CameraSettingsUpdater(activity);
                         cs.updatePassword(activity.deviceInfo.uid, activity.newPassword);


                         activity.camera.disconnect();
                         activity.camera.connect(activity.deviceInfo.uid);


                         InfoDialog dialog = new InfoDialog(activity,
                                 activity.getText(R.string.txt_Change_Password_Success).toString(),
                                 activity.getText(R.string.ok).toString());
                         dialog.setCanceledOnTouchOutside(false);

                         dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                         dialog.show();

                         dialog.getWindow().setLayout((int) (activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width)), LinearLayout.LayoutParams.WRAP_CONTENT);



                         Button btnSingle = (Button) dialog.findViewById(R.id.btnSingle);
                         btnSingle.setOnClickListener(new DialogPerformClickListener(this, dialog));

                     }else{
                         // On failure the pending new password reverts to the old one.
                         activity.newPassword = activity.oldPassword;
                         InfoDialog dialog = new InfoDialog(activity,
                                 activity.getText(R.string.tips_new_passwords_do_not_match).toString(),
                                 activity.getText(R.string.ok).toString());
                         dialog.setCanceledOnTouchOutside(false);

                         dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                         dialog.show();

                         dialog.getWindow().setLayout((int) (activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width)), LinearLayout.LayoutParams.WRAP_CONTENT);

                     }

                 }

                 break;
         }
     }
}
