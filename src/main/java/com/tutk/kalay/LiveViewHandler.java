/*
 * Applies connection-state changes, device responses and UI notices to a LiveViewActivity. Senders
 * put the code in msg.what and any payload in the bundle under "avChannel", "data" (raw response
 * bytes), "ret" and "listenRet". Connection codes update connStatus, the status button and the
 * background. On a confirmed connect with NewMultiViewActivity.isOpeningLiveView set, they also
 * start live view and arm the 30-minute stop timer. Response codes read little-endian fields from
 * data after a length check and store the results on the activity, in the database or in shared
 * preferences. Notice codes show recordingTipText and post recordEndRunnable after 2000 ms.
 */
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
    /**
     * Every case reads and writes this activity's fields and views directly. Android allows view
     * changes only on the thread that created them, so this handler must be bound to that thread's
     * looper.
     */
    final LiveViewActivity activity;

    LiveViewHandler(LiveViewActivity activity){
        this.activity = activity;
    }

    /**
     * Guards every payload read: true only for a non-null array of at least length bytes. For
     * example, a 4-byte result plus a 1-byte flag needs hasLength(data, 5).
     */
    private static boolean hasLength(byte[] data, int length) {
        return data != null && data.length >= length;
    }

     @Override
     public void handleMessage(Message msg) {
         Bundle bundle = msg.getData();
         int avChannel = bundle.getInt("avChannel");
         byte[] data = bundle.getByteArray("data");
         // The defaults matter: ret is -1 and listenRet false when the sender left them out, so a
         // missing result reads as failure. avChannel defaults to 0 and data to null.
         int ret = bundle.getInt("ret", -1);
         Boolean starListenRet = bundle.getBoolean("listenRet", false);

         // Only the debug branch of case 99 fills this, through IOTC_Session_Check.
         St_SInfo stSInfo = new St_SInfo();
         switch (msg.what) {
         
             case 1: // connecting

                 DebugLog.info("LiveViewActivity", "==== CONNECTION_STATE_CONNECTING run ==== ");
                 activity.deinitLiveUI();
                 // Nothing changes when the session and this activity's channel are already up, so
                 // a late connecting notice does not overwrite a live status.
                 if (activity.myCamera.isSessionConnected() && activity.myCamera.isChannelConnected(activity.avChannel)) {
                 } else {
                     activity.connStatus = activity.getText(R.string.connstus_connecting).toString();
                     // The status button can be null, hence the same check in every status case.
                     if(activity.connectionStatusButton != null){
                         activity.connectionStatusButton.setText(activity.connStatus);
                         activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
                     }
                     activity.setLiveBgUI(activity.connStatus);
                 }
                 break;
             
             
             case 2: // connected

                 DebugLog.info("LiveViewActivity", "==== CONNECTION_STATE_CONNECTED run ==== isAutoRunLive = " + NewMultiViewActivity.isOpeningLiveView);

                 // Only a notice for this activity's own channel counts, and only with both
                 // session and channel connected; anything else falls to the else branch.
                 if (activity.myCamera.isSessionConnected() && avChannel == activity.avChannel && activity.myCamera.isChannelConnected(activity.avChannel)) {
                     activity.initAudioFormat();

                     activity.connStatus = activity.getText(R.string.connstus_connected).toString();
                     if(activity.connectionStatusButton != null){
                         activity.connectionStatusButton.setText(activity.connStatus);
                         activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_online);
                     }

                     // Sent on every confirmed connect, whether or not live view is opened
                     // afterwards.
                     activity.myCamera.requestStreamCtrl(activity.deviceInfo.videoHeight);
                     
                     // Live view opens only when NewMultiViewActivity.isOpeningLiveView is set;
                     // otherwise the connected status is only drawn on the background.
                     if((NewMultiViewActivity.isOpeningLiveView)){
                        NewMultiViewActivity.isOpeningLiveView = true;

                         activity.onlineLayout.setVisibility(View.GONE);

                         // Both monitors are detached from the camera before startLiveView; either
                         // may be null.
                         if (activity.softMonitor != null) {
                             activity.softMonitor.deattachCamera();
                         }

                         if (activity.hardMonitor != null) {
                             activity.hardMonitor.deattachCamera();
                         }

                        activity.startLiveView();

                         // Live view is stopped by autoStopRunnable after 1,800,000 ms, which is
                         // 30 minutes. One posted before, by onResume, is removed first.
                         activity.removeRunnable30Min();
                         activity.uiHandler.postDelayed(activity.runnable30Min, 1800000L);

                         // Posted with zero delay, so DefaultPasswordCheckTask runs after this
                         // message has been fully handled rather than inside it.
                         activity.uiHandler.postDelayed(new DefaultPasswordCheckTask(this),0);
                     }else{
                        activity.setLiveBgUI(activity.connStatus);
                     }

                 } else {
                     // When only the session is up, myCamera.start is called on channel 0 with the
                     // stored MAC address and password. With no session, nothing is done here.
                     if (activity.myCamera.isSessionConnected()) {
                         activity.myCamera.start(0, activity.deviceInfo.macAddress, activity.deviceInfo.password);
                     }
                 }
                 break;
             
             
             // Codes 3 and 10 here, and 4, 6 and 8 below, all end with the disconnect text and the
             // connecting button style. Only code 5 differs, showing the wrong-password text.
             case 3:
             case 10: // device offline
                 
                 Log.e("LiveViewActivity", "---设备离线了---");

                 activity.deinitLiveUI();
                 activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
                 if(activity.connectionStatusButton != null){
                     activity.connectionStatusButton.setText(activity.connStatus);
                     activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
                 }
                 activity.setLiveBgUI(activity.connStatus);
                 break;
                 


             case 5: // wrong password

                 activity.deinitLiveUI();

                 // The error text stays in connStatus until the next state message replaces it.
                 activity.connStatus = activity.getText(R.string.txt_error_pwd).toString();
                 if(activity.connectionStatusButton != null){
                     activity.connectionStatusButton.setText(activity.connStatus);
                     activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
                 }
                 activity.setLiveBgUI(activity.connStatus);
                 break;
                 

             case 4:
             case 6:
             case 8: // disconnected

                 activity.deinitLiveUI();
                 activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
                 if(activity.connectionStatusButton != null){
                     activity.connectionStatusButton.setText(activity.connStatus);
                     activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
                 }
                 activity.setLiveBgUI(activity.connStatus);
                 break;


             


     //*************************IOCtrl Receive********************************
             case 803: // IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP

                 // Needs 5 bytes: the quality byte sits at offset 4, after a 4-byte field that is
                 // skipped.
                 if (!hasLength(data, 5))
                     break;
                 byte videoQuality = data[4];
                 DebugLog.info("LiveViewActivity", " IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP videoQuality = " + videoQuality);

                 // Stored so that a later 801 success and case 99 can read the current quality.
                 activity.qualityMode = videoQuality;
                 activity.setQualityTextColor(videoQuality);
                 break;

             case 801: // IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP

                 if (!hasLength(data, 4))
                     break;
                 // The first 4 bytes form a little-endian int. For example, 00 00 00 00 gives 0
                 // and the quality label is recoloured for qualityMode; any other value leaves the
                 // label as it is.
                 byte[] bResult = new byte[4];
                 System.arraycopy(data, 0, bResult, 0, 4);
                 int ret1 = Packet.byteArrayToInt_Little(bResult);
                 DebugLog.info("LiveViewActivity", " IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP ret = " + ret1);
                 if (ret1 == 0)
                     activity.setQualityTextColor(activity.qualityMode);
                 
                 break;

                 
                case 1873: // LED switch response

                    DebugLog.info("LiveViewActivity", " IOTYPE_SML_GET_LED_RESP  ");

                    if (!hasLength(data, 4))
                        break;
                    // Little-endian result at offset 0; 0 means the device accepted the switch.
                    int ret2 = Packet.byteArrayToInt_Little(data, 0);

                    if (ret2 == 0) {
                        // isInfraredOn already holds the requested state here. Non-portrait
                        // layouts use btn_infrared_lamp_h_2 or btn_land_led_switch, and portrait
                        // uses btn_infrared_lamp_h or btn_light_switch.
                        if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {

                            if (activity.isInfraredOn)
                                activity.lightButton.setBackgroundResource(R.drawable.btn_infrared_lamp_h_2);
                            else
                                activity.lightButton.setBackgroundResource(R.drawable.btn_land_led_switch);
                        } else {
                               if (activity.isInfraredOn)
                                   activity.lightButton.setBackgroundResource(R.drawable.btn_infrared_lamp_h);
                               else
                                   activity.lightButton.setBackgroundResource(R.drawable.btn_light_switch);
                        }

                        // Turning the light on also sends code 101 through uiHandler; case 101 of
                        // this class shows the infrared-on tip for 2000 ms.
                        if (activity.isInfraredOn) {
                            Message msgmsg = activity.uiHandler.obtainMessage();
                            msgmsg.what = 101;
                            activity.uiHandler.sendMessage(msgmsg);
                        }
                    } else {
                        // A non-zero result inverts isInfraredOn, for example true becomes false,
                        // and the button keeps its current image.
                        activity.isInfraredOn = !activity.isInfraredOn;
                    }


                    break;

                 case 1875: // LED state response
                     DebugLog.info("LiveViewActivity", " IOTYPE_SML_GET_LED_RESP  ");
                     // Five bytes: a 4-byte result, then a status byte at offset 4.
                     if (!hasLength(data, 5))
                         break;
                     int ret3 = Packet.byteArrayToInt_Little(data, 0);

                     if (ret3 == 0) {
                         int status = data[4];

                         if (status == 0)// led on
                             activity.isInfraredOn = true;
                         else // led off
                             activity.isInfraredOn = false;

                         // Unlike case 1873, both layouts use btn_infrared_lamp_h when the light
                         // is on; only the off image depends on orientation.
                         if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
                             if (activity.isInfraredOn)
                                 activity.lightButton.setBackgroundResource(R.drawable.btn_infrared_lamp_h);
                             else
                                 activity.lightButton.setBackgroundResource(R.drawable.btn_land_led_switch);
                         } else {
                                if (activity.isInfraredOn)
                                 activity.lightButton.setBackgroundResource(R.drawable.btn_infrared_lamp_h);
                             else
                                 activity.lightButton.setBackgroundResource(R.drawable.btn_light_switch);
                         }
                     }
                     break;


             // These three codes are consumed here without any effect.
             case 883:
             case 1089:
             case 1091:
                 break;




    //***************************************************************

             case 95: // refresh debug counters

                 // Counters are shown only when DebugLog.enabled. The first text holds received
                 // video and audio frames and the second holds decoded ones, for example "120,60
                 // ".
                 if (DebugLog.enabled) {
                     if (activity.sidText != null) {
                         activity.sidText.setText(String.valueOf(activity.myCamera.receivedVideoFrames) + "," + String.valueOf(activity.myCamera.receivedAudioFrames) + "  ");
                     }
                     if (activity.cmdText != null) {
                         activity.cmdText.setText(String.valueOf(activity.myCamera.decodedVideoFrames) + "," + String.valueOf(activity.myCamera.decodedAudioFrames) + "  ");
                     }
                 }
                 break;

             case 96: // start listen result

                 DebugLog.info("LiveViewActivity", "==== START_LISTEN_RET run ==== starListenRet = " + starListenRet);

                 // A false result, or one that arrives when no start is pending, changes nothing.
                 if (activity.isSoundStarting && starListenRet) {
                     activity.isSoundStarting = false;

                     activity.loadingProgress.setVisibility(View.GONE);

                    activity.soundButton.setEnabled(true);

                     // The pending start-listen runnable is cancelled because its result has now
                     // arrived.
                     activity.removeStartListenRunnable();

                     if (activity.frameMode == LiveViewActivity.FrameMode.PORTRAIT)
                         activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_h);
                     else
                         activity.soundButton.setBackgroundResource(R.drawable.btn_lv_sound_s_h);


                     activity.isPlayingSound = true;
                 }


                 break;
                 
                 
             case 97: // start channel result
                 DebugLog.info("LiveViewActivity", "==== START_CHANNEL_RET run ==== starChannelRet = " + ret);
                 // The spinner is hidden for both success and failure.
                 activity.loadingProgress.setVisibility(View.GONE);
                 // A negative ret is a failure: -99 gets the recording-format tip, and any other
                 // negative value gets the channel-creation tip. channelStarting is cleared only
                 // on success.
                 if (ret < 0) {
                     activity.channelStarted = false;

                     if (ret == -99)
                         activity.recordingTipText.setText(activity.getText(R.string.recording_tips_format));
                     else {
                         activity.recordingTipText.setText(activity.getText(R.string.tips_failed_create_channel));
                     }

                     activity.recordingTipText.setVisibility(View.VISIBLE);
                     // Removing first means repeated tips restart a single 2000 ms timer instead
                     // of stacking several.
                     activity.removeRecordEndRunnable();
                     activity.uiHandler.postDelayed(activity.recordEndRunnable, 2000L);
                 } else {
                     activity.channelStarting = false;
                     activity.channelStarted = true;
                 }
                 
                 break;


             case 98: // snapshot / recording end
                 // In full-screen mode the activity finishes instead of showing the tip, and the
                 // return skips the rest.
                 if (activity.isFullScreen) {
                     activity.removeHideRunnable();
                     activity.finish();
                     return;
                 }

                 activity.recordingTipText.setText(activity.getText(R.string.tips_snapshot_ok));

                 activity.recordingTipText.setVisibility(View.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.uiHandler.postDelayed(activity.recordEndRunnable, 2000L);

                 break;
                 
                 
             case 99: // device online info

                 DebugLog.info("LiveViewActivity", "\n==== txtResolution : " + activity.videoWidth + "x" + activity.videoHeight + "\n==== AudioInputCodecId audioformat : " + String.format("AIN : 0x%02X", activity.myCamera.getAudioInputCodecId(activity.avChannel)) +
                         "\n==== AudioOutputCodecId " + String.format("AOUT : 0x%02X", activity.myCamera.getAudioOutputCodecId(activity.avChannel)) + "\n==== VideoCodecId run ==== " + String.format("VOUT : 0x%02X", activity.myCamera.getVideoCodecId(activity.avChannel)));

                 // With debug off, only the quality label is shown; with debug on, the detailed
                 // camera info panel replaces it.
                 if (!DebugLog.enabled){

                     activity.resolutionText.setVisibility(View.VISIBLE);
                     activity.cameraInfoLayout.setVisibility(View.GONE);

                     if (activity.showResolution && activity.resolutionText != null) {
                         // A label needs a known frame size, and if either dimension is 0 the
                         // label is hidden. The text comes from qualityMode, not from the size: 1
                         // gives 1080P, 3 gives 720P, 5 gives VGA and anything else gives 720P.
                         if (activity.videoWidth != 0 && activity.videoHeight != 0){
                            if (activity.qualityMode == 1)
                                 activity.resolutionText.setText("1080P  ");
                             else if (activity.qualityMode == 3)
                                 activity.resolutionText.setText("720P  ");
                             else if (activity.qualityMode == 5)
                                 activity.resolutionText.setText("VGA  ");
                             else
                                 activity.resolutionText.setText("720P  ");

                         }else
                             activity.resolutionText.setVisibility(View.GONE);
                     }
                 }else{
                     // Fills stSInfo with the session's mode and NAT type for the connection line
                     // below.
                     IOTCAPIs.IOTC_Session_Check(activity.myCamera.getMSID(), stSInfo);

                     activity.resolutionText.setVisibility(View.GONE);
                     activity.cameraInfoLayout.setVisibility(View.VISIBLE);
                     if (activity.showResolution && activity.resolutionText1 != null) {

                         if (activity.qualityMode == 1)
                             activity.resolutionText1.setText("1080P  ");
                         else if (activity.qualityMode == 3)
                             activity.resolutionText1.setText("720P  ");
                         else if (activity.qualityMode == 5)
                             activity.resolutionText1.setText("VGA  ");
                         else
                             activity.resolutionText1.setText("720P  ");
                     }
                     if (activity.frameRateText != null) {
                         activity.frameRateText.setText(String.valueOf(activity.frameSeq) + "  ");
                     }
                     if (activity.bitRateText != null) {
                         activity.bitRateText.setText(String.valueOf(activity.lastFrameTime) + "Kbps");
                     }
                     if (activity.onlineNumberText2 != null) {
                         activity.onlineNumberText2.setText(String.valueOf(activity.frameSize) + "  ");
                     }
                     if (activity.sidText != null) {
                         activity.sidText.setText(String.valueOf(activity.myCamera.receivedVideoFrames) + "," + String.valueOf(activity.myCamera.receivedAudioFrames) + "  ");
                     }
                     if (activity.cmdText != null) {
                         activity.cmdText.setText(String.valueOf(activity.myCamera.decodedVideoFrames) + "," + String.valueOf(activity.myCamera.decodedAudioFrames) + "  ");
                     }
                     if (activity.frameCountText != null) {
                         activity.frameCountText.setText(String.valueOf(activity.frameCount) + "  ");
                     }
                     if (activity.incompleteFrameCountText != null) {
                         activity.incompleteFrameCountText.setText(String.valueOf(activity.frameFlags) + "  ");
                     }
                     if (activity.connectionModeText != null) {
                         int nMode = -1;
                         if (activity.myCamera != null) {
                             nMode = stSInfo.Mode;
                         }
                         // Built as the mode name, then " C: " with IOTC_Get_Nat_Type(), then ",
                         // D: " with stSInfo.NatType, then ",R" and getbResend().
                         String strType = activity.getConnectionModeName(nMode) + " C: " + IOTCAPIs.IOTC_Get_Nat_Type() + ", D: "
                                 + stSInfo.NatType;
                         activity.connectionModeText.setText(strType + ",R" + activity.myCamera.getbResend() + "   ");
                     }
                     if (activity.codecText != null) {


                             if (NewMultiViewActivity.isCodecUnavailable) {
                                 activity.codecText.setText(" SW");
                             } else
                                 activity.codecText.setText(" HW");
                     }



                 }






                 break;

             // Cases 100 to 102 each show a fixed tip and restart the 2000 ms recordEndRunnable
             // timer, as cases 97 and 98 do.
             case 101: // infrared light on

                 activity.recordingTipText.setText(activity.getText(R.string.txt_infrared_is_on));
                 activity.recordingTipText.setVisibility(LinearLayout.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.uiHandler.postDelayed(activity.recordEndRunnable, 2000L);
                 break;

             case 100: // sound on

                 activity.recordingTipText.setText(activity.getText(R.string.txt_sound_is_on));
                 activity.recordingTipText.setVisibility(LinearLayout.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.uiHandler.postDelayed(activity.recordEndRunnable, 2000L);
                 break;



             case 102: // screen flip

                 activity.recordingTipText.setText(activity.getText(R.string.txt_screen_flip));
                 activity.recordingTipText.setVisibility(LinearLayout.VISIBLE);
                 activity.removeRecordEndRunnable();
                 activity.uiHandler.postDelayed(activity.recordEndRunnable, 2000L);
                 break;

             case 811: // audio codec response

                 // Nine bytes: a little-endian channel index at 0, the audio format int at 4 and a
                 // sample byte at 8. Only the format is kept.
                 if (!hasLength(data, 9))
                     break;
                 int avIndex = Packet.byteArrayToInt_Little(data, 0);
                 int audioformat = Packet.byteArrayToInt_Little(data, 4);
                 int sample = data[8];
                 DebugLog.info("LiveViewActivity", "==== setAudioInputCodecId ==== ch = " + avIndex + " audioformat = " + audioformat + " sample = " + sample);

                 // Memory and database are both updated with the new format before initAudioFormat
                 // is called again.
                 activity.deviceInfo.status = audioformat;

                 DatabaseManager csu = new DatabaseManager(activity);
                 csu.updateDeviceAudioFormat(activity.myCamera.getUid(), audioformat);
                 activity.initAudioFormat();
                 break;

             case 881:

                 if (!hasLength(data, 5))
                     break;
                 byte status881 = data[4];
                 break;

             case 817: // model response

                 // 32 bytes: a 16-byte model field followed by a 16-byte hardware version. Only
                 // the model is converted and kept.
                 if (!hasLength(data, 32))
                     break;
                 byte ModelBuf[] = new byte[16];
                 byte HardWareVersion[] = new byte[16];

                 System.arraycopy(data, 0, ModelBuf, 0, 16);
                 System.arraycopy(data, 16, HardWareVersion, 0, 16);

                 activity.deviceModel = LiveViewActivity.bytesToString(ModelBuf);

                 LogUtils.I("LiveViewActivity", "mModel = " + activity.deviceModel);

                 // Saved under "sp_device_model_" plus the UID, and only when both UID and model
                 // are non-empty, so an empty reply never overwrites a stored model.
                 if(!TextUtils.isEmpty(activity.devUid) && (!TextUtils.isEmpty(activity.deviceModel)))
                    SharedPrefsUtil.put(activity,"sp_device_model_" + activity.devUid,activity.deviceModel);

                 break;

             case 819: // set password response

                 // The pending dialog runnable and the loading layout are cleared for every 819
                 // reply, even when the rest is skipped.
                 activity.removeDialogRunnable();
                 activity.loadingLayout.setVisibility(View.GONE);

                 // The result is applied only while the password dialog is marked as shown and the
                 // payload holds its 4-byte result.
                 if(activity.isPasswordDialogShown && hasLength(data, 4)){

                     byte[] byResult = new byte[4];
                     System.arraycopy(data, 0, byResult, 0, 4);
                     int ret4 = Packet.byteArrayToInt_Little(byResult);
                     DebugLog.info("LiveViewActivity", " IOTYPE_USER_IPCAM_SETPASSWORD_RESP = " + ret4);
                     if(ret4 == 0) {
                         // On 0, the new password in cmdValue becomes the device password in
                         // memory and in the database. The camera then disconnects and reconnects
                         // by UID.
                         activity.deviceInfo.password = activity.cmdValue;

                         DatabaseManager cs = new DatabaseManager(activity);
                         cs.updateDeviceLocalPw(activity.deviceInfo.uid, activity.cmdValue);


                         activity.myCamera.disconnect();
                         activity.myCamera.connect(activity.deviceInfo.uid);


                         OkDialog2 dialog = new OkDialog2(activity,
                                 activity.getText(R.string.txt_Change_Password_Success).toString(),
                                 activity.getText(R.string.ok).toString());
                         dialog.setCanceledOnTouchOutside(false);

                         dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                         dialog.show();

                         dialog.getWindow().setLayout((int) (activity.getResources().getDimension(R.dimen.dimen_dialog_cancel_ok_width)), LinearLayout.LayoutParams.WRAP_CONTENT);



                         Button btnSingle = (Button) dialog.findViewById(R.id.btnSingle);
                         // The OK button's click goes to a DialogPerformClickListener built from
                         // this handler and the dialog.
                         btnSingle.setOnClickListener(new DialogPerformClickListener(this, dialog));

                     }else{
                         // On any non-zero result, cmdValue is reset to cmdSid, dropping the
                         // attempted password, and a mismatch message is shown.
                         activity.cmdValue = activity.cmdSid;
                         OkDialog2 dialog = new OkDialog2(activity,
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
