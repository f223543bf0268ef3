/*
 * Dispatches every click on the live-view screen by view id. The clicks cover recording,
 * snapshots, the event list, infrared, video quality, the connection status, renaming, device
 * settings, video mode, full screen, talk, sound and the QVGA quality bar. It has no state of its
 * own. It reads and writes LiveViewActivity's fields and flags (isRecording, isSpeaking,
 * isPlayingSound, isQvgaMode, isInfraredOn, sleepCount) and calls the activity's camera. Timed or
 * slow work is handed to the activity's uiHandler, its executor or runOnUiThread. The dialogs are
 * wired to separate listener classes that receive this listener.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.util.LanguageHelper;
import com.tutk.shamolang.R;

import java.io.File;

class LiveViewClickListener implements View.OnClickListener {
    final LiveViewActivity activity;

    LiveViewClickListener(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_FullScreen: {
                // Orientation handling runs as a task on the UI thread. The hard-decoder
                // full-screen button below does the same.
                activity.runOnUiThread(new OrientationLockTask(this));
                break;
            }

            case R.id.button_recording: {
                // On Android M and later, the click does nothing without storage permission. None
                // of the state below is touched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AppUtils.checkStoragePermission(activity)) {
                        return;
                    }
                }
                // The quality UI is reset first, whatever the recording outcome.
                activity.resetQualityUi();
                // 结束录制
                if (activity.isRecording) {
                    activity.stopRecording();
                } else {
                    if (AppUtils.isExternalStorageMounted()) {
                        long freeSpace = activity.getFreeSpaceMb();
                        // Recording needs more than 300 free, as reported by getFreeSpaceMb.
                        // Exactly 300 is rejected with the size toast.
                        if (freeSpace > 300) {
                            activity.recordingProgress.setVisibility(View.VISIBLE);
                            // Only video codec ids 78 and 80 can be recorded; any other codec
                            // hides the progress view and shows the format toast.
                            if (activity.myCamera.getVideoCodecId(activity.avChannel) == 78
                                    || activity.myCamera.getVideoCodecId(activity.avChannel) == 80) {
                                // Snapshot, QVGA, light and upside buttons stay disabled while
                                // recording. isRecording is set here, before the asynchronous
                                // start.
                                activity.snapshotButton.setEnabled(false);
                                activity.qvgaButton.setEnabled(false);
                                activity.lightButton.setEnabled(false);
                                activity.upsideButton.setEnabled(false);
                                activity.isRecording = true;
                                // Listening starts with the current isPlayingSound value.
                                activity.myCamera.startListening(activity.avChannel, activity.isPlayingSound);
                                activity.recordingButton.setBackgroundResource(R.drawable.btn_lv_record_h);

                                // Files go under <external storage>/Record/<devUid>/CH<n>, where n
                                // is avChannel + 1; channel 0 gives CH1. mkdir creates only the
                                // last element, so each level is made in turn, parent first.
                                File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/");
                                File cameraBsirectory = new File(directory.getAbsolutePath() + File.separator + activity.devUid);
                                File file = new File(cameraBsirectory.getAbsolutePath() + File.separator + "CH" + (activity.avChannel + 1));
                                if (!directory.exists()) {
                                    try {
                                        directory.mkdir();
                                    } catch (SecurityException e) {
                                    }
                                }
                                if (!cameraBsirectory.exists()) {
                                    try {
                                        cameraBsirectory.mkdir();
                                    } catch (SecurityException e) {
                                    }
                                }
                                if (!file.exists()) {
                                    try {
                                        file.mkdir();
                                    } catch (SecurityException e) {
                                    }
                                }
                                String recordFileName = LiveViewActivity.buildRecordFileName();
                                String recordFilePath = file.getAbsolutePath() + File.separator + recordFileName;
                                // The matching snapshot path replaces every "mp4" in the record
                                // file name with "png". For example, a name ending "x.mp4" gives
                                // "x.png" in the same folder.
                                activity.snapshotPath = file.getAbsolutePath()
                                        + File.separator
                                        + recordFileName.replace("mp4", "png");
                                // The recording is started on the activity's executor, off the
                                // click handler.
                                activity.executor.submitTask(new StartRecordingTask(activity, recordFilePath));
                            } else {
                                activity.recordingProgress.setVisibility(View.GONE);
                                Toast.makeText(activity.context, R.string.recording_tips_format, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity.context, R.string.recording_tips_size, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            case R.id.button_snapshot: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The same storage-permission gate as recording: without it the click does
                    // nothing.
                    boolean permission = AppUtils.checkStoragePermission(activity);
                    if (!permission) {
                        return;
                    }
                }
                activity.resetQualityUi();
                if (AppUtils.isExternalStorageMounted()) {
                    // When the SD card check fails, the click does nothing and shows no message.
                    if (LiveViewActivity.isSdCardMounted()) {
                        activity.isFullScreen = false;
                        // Snapshots use the same folder pattern as recordings, under Snapshot:
                        // <external>/Snapshot/<devUid>/CH<avChannel + 1>.
                        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/");
                        File cameraBsirectory = new File(directory.getAbsolutePath() + File.separator + activity.devUid);
                        File file = new File(cameraBsirectory.getAbsolutePath() + File.separator + "CH" + (activity.avChannel + 1));
                        if (!directory.exists()) {
                            try {
                                directory.mkdir();
                            } catch (SecurityException e) {
                            }
                        }
                        if (!cameraBsirectory.exists()) {
                            try {
                                cameraBsirectory.mkdir();
                            } catch (SecurityException e) {
                            }
                        }
                        if (!file.exists()) {
                            try {
                                file.mkdir();
                            } catch (SecurityException e) {
                            }
                        }
                        activity.snapshotPath = file.getAbsolutePath() + File.separator + LiveViewActivity.buildSnapshotFileName();
                        if (activity.myCamera != null) {
                            // The activity is set as the camera listener before the snapshot is
                            // requested, so the result callback reaches it.
                            activity.myCamera.SetCameraListener(activity);
                            activity.myCamera.setSnapshot(activity.context, activity.avChannel, activity.snapshotPath);
                        }
                    }
                } else {
                    Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.btn_eventlist: {
                // DeviceInfo's name is sent as dev_uuid and model as dev_nickname. macAddress and
                // password go as view_acc and view_pwd, and the channel is always 0. Results
                // return under request code 3.
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", activity.deviceInfo.uid);
                bundle.putString("dev_uuid", activity.deviceInfo.name);
                bundle.putString("dev_nickname", activity.deviceInfo.model);
                bundle.putString("conn_status", activity.connStatus);
                bundle.putString("view_acc", activity.deviceInfo.macAddress);
                bundle.putString("view_pwd", activity.deviceInfo.password);
                bundle.putInt("camera_channel", 0);
                bundle.putString("dev_model", activity.deviceModel);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, EventListActivity.class);
                activity.startActivityForResult(intent, 3);
                break;
            }
            case R.id.button_light: {
                // The flag and the sync mode move opposite ways: when isInfraredOn is true, mode 1
                // is sent and the flag is cleared; otherwise mode 0 is sent and the flag is set.
                if (activity.isInfraredOn) {
                    activity.myCamera.setSyncMode(1);
                    activity.isInfraredOn = false;
                } else {
                    activity.myCamera.setSyncMode(0);
                    activity.isInfraredOn = true;
                }
                break;
            }
            case R.id.btnMIN: {
                // Quality mode numbers run opposite to the labels: MIN uses 5, MID 3 and MAX 1.
                activity.qualityMode = 5;
                activity.setVideoQuality(activity.qualityMode);

                activity.resetQualityUi();
                break;
            }
            case R.id.btnMAX: {
                activity.qualityMode = 1;
                activity.setVideoQuality(activity.qualityMode);

                activity.resetQualityUi();
                break;
            }
            case R.id.btnMID: {
                activity.qualityMode = 3;
                activity.setVideoQuality(activity.qualityMode);

                activity.resetQualityUi();
                break;
            }

            case R.id.rl_online: {
                // The click is ignored when there is no status button or while the status text
                // equals the "connecting" string. The branches compare connStatus with localized
                // strings, so it must hold the exact text of one of them.
                if (activity.connectionStatusButton != null
                        && !activity.getText(R.string.connstus_connecting).toString().equals(activity.connStatus)) {
                    // When connected, both monitors are detached and the 30-minute runnable is
                    // rescheduled. The password check is then posted. The runnable is removed
                    // before it is posted, so only one copy is pending.
                    if (activity.getText(R.string.connstus_connected).toString().equals(activity.connStatus)) {
                        if (activity.softMonitor != null)
                            activity.softMonitor.deattachCamera();
                        if (activity.hardMonitor != null)
                            activity.hardMonitor.deattachCamera();
                        activity.removeRunnable30Min();
                        // 30 * 60 * 1000 = 1,800,000 ms.
                        activity.uiHandler.postDelayed(activity.runnable30Min, 30 * 60 * 1000);
                        // A delay of 0 runs the check after the current click handling has
                        // returned.
                        activity.uiHandler.postDelayed(new PasswordCheckRunnable(this), 0);
                    } else if (activity.getText(R.string.txt_error_pwd).toString()
                            .equals(activity.connStatus)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog)).create();
                        alertDialog.setIcon(android.R.drawable.ic_menu_more);
                        LayoutInflater inflater = alertDialog.getLayoutInflater();
                        View pwdContent = inflater.inflate(R.layout.modify_dev_password, null);
                        alertDialog.setView(pwdContent);
                        TextView okptv = (TextView) pwdContent.findViewById(R.id.txt_titiletip);
                        ImageView txtShowpwd = (ImageView) pwdContent.findViewById(R.id.iv_see_pwd);

                        okptv.setText(activity.getText(R.string.ctxRetryPassword));
                        final EditText oketx = (EditText) pwdContent.findViewById(R.id.edtText);
                        String language = LanguageHelper.getLanguage(activity);
                        Log.i("LiveViewActivity", "当前语言：" + language);
                        // The hint is set only when the language is exactly "zh-CN".
                        if ("zh-CN".equals(language))
                            oketx.setHint(activity.getResources().getString(R.string.txt_please_input_pwd));
                        Button btnok = (Button) pwdContent.findViewById(R.id.btnOK);
                        Button btnCancel = (Button) pwdContent.findViewById(R.id.btnCancel);
                        final AlertDialog finalAlertDialog = alertDialog;
                        // 是否显示密码
                        txtShowpwd.setOnClickListener(new LiveViewPasswordToggleListener2(this, oketx, txtShowpwd));
                        btnok.setOnClickListener(new PasswordDialogConfirmListener(this, oketx, finalAlertDialog));
                        btnCancel.setOnClickListener(new DialogDismissListener2(this, finalAlertDialog));
                        alertDialog.show();
                    } else {
                        // Any other status disconnects the camera and detaches the monitors, then
                        // posts a reconnect. Nothing happens when myCamera is null.
                        if (activity.myCamera != null) {
                            activity.myCamera.disconnect();
                            if (activity.softMonitor != null)
                                activity.softMonitor.deattachCamera();
                            if (activity.hardMonitor != null)
                                activity.hardMonitor.deattachCamera();
                            activity.uiHandler.postDelayed(new ReconnectRunnable(this), 0);
                        }
                    }
                }
                break;
            }
            case R.id.bar_text: {
                // The rename dialog opens only when DeviceInfo is present.
                if (activity.deviceInfo != null) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(activity, R.style.HoloAlertDialog)).create();
                    alertDialog.setIcon(android.R.drawable.ic_menu_more);
                    LayoutInflater inflater = alertDialog.getLayoutInflater();
                    View nameContent = inflater.inflate(R.layout.modify_dev_name, null);
                    alertDialog.setView(nameContent);
                    TextView okntv = (TextView) nameContent.findViewById(R.id.txt_titiletip);
                    okntv.setText(activity.getText(R.string.txtName));
                    final EditText okntx = (EditText) nameContent.findViewById(R.id.edtText);
                    Button btnkok = (Button) nameContent.findViewById(R.id.btnOK);
                    Button btnkCancel = (Button) nameContent.findViewById(R.id.btnCancel);
                    final AlertDialog finalKAlertDialog1 = alertDialog;
                    btnkok.setOnClickListener(new NicknameSaveListener(this, okntx, finalKAlertDialog1));
                    btnkCancel.setOnClickListener(new DismissClickListener(this, finalKAlertDialog1));
                    alertDialog.show();
                }
                break;
            }
            case R.id.bar_right_imgBtn: {
                // Unlike the event-list bundle, conn_status here comes from DeviceInfo's account
                // field and camera_channel from its videoHeight. Results return under request code
                // 2.
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", activity.deviceInfo.uid);
                bundle.putString("dev_uuid", activity.deviceInfo.name);
                bundle.putString("dev_nickname", activity.deviceInfo.model);
                bundle.putString("conn_status", activity.deviceInfo.account);
                bundle.putString("view_acc", activity.deviceInfo.macAddress);
                bundle.putString("view_pwd", activity.deviceInfo.password);
                bundle.putInt("camera_channel", activity.deviceInfo.videoHeight);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(activity, EditDeviceActivity.class);
                activity.startActivityForResult(intent, 2);
                break;
            }
            case R.id.button_upside: {
                // sleepCount toggles within its pair: 0 and 1 swap, and 2 and 3 swap; for example,
                // 2 becomes 3. Any other value is sent unchanged.
                switch (activity.sleepCount) {
                    case 0:
                        activity.sleepCount = 1;
                        break;
                    case 1:
                        activity.sleepCount = 0;
                        break;
                    case 2:
                        activity.sleepCount = 3;
                        break;
                    case 3:
                        activity.sleepCount = 2;
                        break;
                    default:
                        break;
                }

                // Message type 880 goes on channel 0 with the new sleepCount as a byte. Message
                // 102 is then queued to the UI handler.
                activity.myCamera.sendIOCtrl(0, 880,
                        AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, (byte) activity.sleepCount));
                Message message = activity.uiHandler.obtainMessage();
                message.what = 102;
                activity.uiHandler.sendMessage(message);
                Log.i("LiveViewActivity", "设置视频模式成功");

                break;
            }
            case R.id.btn_FullScreen_Hard: {
                activity.runOnUiThread(new OrientationLockTask(this));
                break;
            }
            case R.id.btn_speaker: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without storage permission on M and later, the talk button does nothing.
                    AppUtils.checkStoragePermission(activity);
                    if (!AppUtils.checkStoragePermission(activity)) {
                        return;
                    }
                }
                activity.resetQualityUi();
                // Stopping talk also stops listening for connect types 0 and 1. For those types,
                // talk and listening are not left on together.
                if (activity.isSpeaking) {
                    activity.recordingProgress.setVisibility(View.GONE);
                    if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                        activity.isPlayingSound = false;
                        activity.myCamera.stopListening(activity.avChannel);
                    }
                    activity.isSpeaking = false;
                    activity.isSpeakingStarted = false;
                    activity.myCamera.stopSpeaking(activity.avChannel);
                } else {
                    // Starting talk needs audio-record permission; without it only a toast is
                    // shown.
                    if (AppUtils.canRecordAudio((Context) activity.context)) {
                        activity.recordingProgress.setVisibility(View.VISIBLE);

                        // For connect types 0 and 1, listening is stopped and any pending
                        // start-listen runnable is removed before talk begins. The sound button is
                        // re-enabled with its switch background.
                        if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                            activity.isPlayingSound = false;
                            activity.myCamera.stopListening(activity.avChannel);
                            activity.removeStartListenRunnable();
                            activity.soundButton.setEnabled(true);
                            activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
                        }

                        activity.isSpeaking = true;
                        activity.isSpeakingStarted = true;
                        // stopSpeaking runs before startSpeaking, so talk always starts from a
                        // stopped state.
                        activity.myCamera.stopSpeaking(activity.avChannel);
                        activity.myCamera.startSpeaking(activity.avChannel);
                    } else {
                        Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.btn_sound: {
                activity.resetQualityUi();
                // Turning sound off also stops talk for connect types 0 and 1. Turning it on stops
                // talk first for those types, and then starts playback with isPlayingSound already
                // true.
                if (activity.isPlayingSound) {
                    activity.myCamera.stopListening(activity.avChannel);
                    activity.isPlayingSound = false;
                    if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                        activity.myCamera.stopSpeaking(activity.avChannel);
                        activity.isSpeaking = false;
                    }
                    activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
                } else {
                    if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                        activity.isSpeaking = false;
                        activity.myCamera.stopSpeaking(activity.avChannel);
                    }
                    activity.isPlayingSound = true;
                    activity.startAudioPlayback(activity.myCamera, activity.avChannel, activity.isPlayingSound);
                }
                break;
            }
            case R.id.button_QVGA: {
                // Showing the quality bar posts qvgaRunnable after 2000 ms, and any earlier post
                // is removed first. Hiding it only removes that post.
                if (activity.isQvgaMode) {
                    activity.resetQualityUi();
                    activity.qvgaButton.setBackgroundResource(R.drawable.btn_qvga_switch);
                    activity.isQvgaMode = false;
                    activity.removeQvgaRunnable();
                } else {
                    activity.resetQualityUi();
                    activity.showQualityBar();
                    activity.qvgaButton.setBackgroundResource(R.drawable.btn_lv_qvga_h);
                    activity.isQvgaMode = true;
                    activity.removeQvgaRunnable();
                    activity.uiHandler.postDelayed(activity.qvgaRunnable, 2000);
                }
                break;
            }

        }
    }
}
