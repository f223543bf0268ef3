/*
 * Dispatches button taps on the live view screen by view id to actions on LiveViewActivity and its
 * camera: quality level, full screen, snapshot, the QVGA quality bar, light mode, recording,
 * listening, talking and renaming the device. Ids outside the switch are ignored. The listener
 * keeps no state of its own; every flag it reads and flips (isRecording, isPlayingSound,
 * isSpeaking, isQvgaMode, isInfraredOn) lives on the activity, so other code changing those flags
 * changes what the next tap does.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.shamolang.R;

import java.io.File;

class LiveViewButtonListener implements View.OnClickListener {
    final LiveViewActivity activity;

    LiveViewButtonListener(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // Max, mid and min differ only in the qualityMode value, 1, 3 or 5; it is saved on the
            // activity before being passed to setVideoQuality, so the field matches the last level
            // these buttons requested.
            case R.id.btnMAX:
                activity.qualityMode = 1;
                activity.setVideoQuality(activity.qualityMode);
                activity.resetQualityUi();
                break;
            case R.id.btnMID:
                activity.qualityMode = 3;
                activity.setVideoQuality(activity.qualityMode);
                activity.resetQualityUi();
                break;
            case R.id.btnMIN:
                activity.qualityMode = 5;
                activity.setVideoQuality(activity.qualityMode);
                activity.resetQualityUi();
                break;
            case R.id.btn_FullScreen:
            case R.id.btn_FullScreen_Hard:
                // Both full screen buttons share one path; the switch is posted through
                // runOnUiThread as a LandscapeRunnable2 wrapping this listener.
                activity.runOnUiThread(new LandscapeRunnable2(this));
                break;
            case R.id.button_snapshot:
                // From API 23 storage permission is checked at run time; if it is not in place,
                // the tap is dropped and the user must tap again afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AppUtils.checkStoragePermission(activity)) {
                        return;
                    }
                }
                activity.resetQualityUi();
                // Two checks: when AppUtils reports storage unmounted, the permission toast is
                // shown; when only isSdCardMounted fails, the tap does nothing at all.
                if (AppUtils.isExternalStorageMounted()) {
                    if (LiveViewActivity.isSdCardMounted()) {
                        activity.isFullScreen = false;
                        // Snapshots go under external storage in Snapshot/<device uid>/CH<n>,
                        // where n is avChannel plus one, so channel 0 saves under CH1.
                        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/");
                        File parentDirectory = new File(directory.getAbsolutePath() + File.separator + activity.devUid);
                        File channelDirectory = new File(parentDirectory.getAbsolutePath() + File.separator + "CH" + (activity.avChannel + 1));
                        // mkdir makes one level only, so the three folders are created parent
                        // first; a SecurityException or a false return is ignored and the path is
                        // used regardless.
                        if (!directory.exists()) {
                            try {
                                directory.mkdir();
                            } catch (final SecurityException e) {
                            }
                        }
                        if (!parentDirectory.exists()) {
                            try {
                                parentDirectory.mkdir();
                            } catch (final SecurityException e) {
                            }
                        }
                        if (!channelDirectory.exists()) {
                            try {
                                channelDirectory.mkdir();
                            } catch (final SecurityException e) {
                            }
                        }
                        // The path is stored on the activity and the activity is set as camera
                        // listener before the snapshot is requested; with no camera the path is
                        // still stored but nothing is taken.
                        activity.snapshotPath = channelDirectory.getAbsolutePath() + File.separator + LiveViewActivity.buildSnapshotFileName();
                        if (activity.myCamera != null) {
                            activity.myCamera.SetCameraListener(activity);
                            activity.myCamera.setSnapshot(activity.context, activity.avChannel, activity.snapshotPath);
                        }
                    }
                    break;
                } else {
                    Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_QVGA:
                // QVGA toggles the quality bar: off restores the switch icon and cancels the
                // pending qvgaRunnable; on hides the toolbar and title bar with slide animations,
                // shows the quality bar and schedules qvgaRunnable on uiHandler after 2000 ms.
                if (activity.isQvgaMode) {
                    activity.resetQualityUi();
                    activity.qvgaButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
                    activity.isQvgaMode = false;
                    activity.removeQvgaRunnable();
                } else {
                    activity.isControlsVisible = false;
                    if (activity.toolbarLayout != null) {
                        activity.toolbarLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottombar_slide_hide));
                        activity.toolbarLayout.setVisibility(View.INVISIBLE);
                    }
                    if (activity.titleBarLayout != null) {
                        activity.titleBarLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.topbar_slide_hide));
                        activity.titleBarLayout.setVisibility(View.GONE);
                    }
                    activity.resetQualityUi();
                    activity.showQualityBar();
                    activity.qvgaButton.setBackgroundResource(R.drawable.btn_lv_qvga_h_2);
                    activity.isQvgaMode = true;
                    // Removing any earlier post first means repeated taps restart the two-second
                    // delay instead of stacking runnables.
                    activity.removeQvgaRunnable();
                    activity.uiHandler.postDelayed(activity.qvgaRunnable, 2000L);
                }
                break;
            case R.id.button_light:
                // isInfraredOn records which mode was sent last: when true, the tap sends
                // setSyncMode 1 and clears it; when false, it sends 0 and sets it.
                if (activity.isInfraredOn) {
                    activity.myCamera.setSyncMode(1);
                    activity.isInfraredOn = false;
                } else {
                    activity.myCamera.setSyncMode(0);
                    activity.isInfraredOn = true;
                }
                break;
            case R.id.button_recording:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AppUtils.checkStoragePermission(activity)) {
                        return;
                    }
                }
                activity.resetQualityUi();
                // A running recording is stopped without any storage checks. Otherwise storage
                // must be mounted, getFreeSpaceMb must exceed 300, and the channel's video codec
                // id must be 78 or 80; each failure shows its own toast.
                if (activity.isRecording) {
                    activity.stopRecording();
                } else if (!AppUtils.isExternalStorageMounted()) {
                    Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                } else if (activity.getFreeSpaceMb() > 300L) {
                    // The progress view is shown before the codec check and hidden again if the
                    // codec is refused.
                    activity.recordingProgress.setVisibility(View.VISIBLE);
                    if (activity.myCamera.getVideoCodecId(activity.avChannel) == 78 || activity.myCamera.getVideoCodecId(activity.avChannel) == 80) {
                        // While recording, the snapshot, QVGA and light buttons stay disabled;
                        // startListening gets the current isPlayingSound flag.
                        activity.snapshotButton.setEnabled(false);
                        activity.qvgaButton.setEnabled(false);
                        activity.lightButton.setEnabled(false);
                        activity.isRecording = true;
                        activity.myCamera.startListening(activity.avChannel, activity.isPlayingSound);
                        activity.recordingButton.setBackgroundResource(R.drawable.btn_lv_record_h_2);
                        // Same three-level folder layout as snapshots, under Record.
                        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/");
                        File parentDirectory = new File(directory.getAbsolutePath() + File.separator + activity.devUid);
                        File channelDirectory = new File(parentDirectory.getAbsolutePath() + File.separator + "CH" + (activity.avChannel + 1));
                        if (!directory.exists()) {
                            try {
                                directory.mkdir();
                            } catch (final SecurityException e) {
                            }
                        }
                        if (!parentDirectory.exists()) {
                            try {
                                parentDirectory.mkdir();
                            } catch (final SecurityException e) {
                            }
                        }
                        if (!channelDirectory.exists()) {
                            try {
                                channelDirectory.mkdir();
                            } catch (final SecurityException e) {
                            }
                        }
                        final String fileName = LiveViewActivity.buildRecordFileName();
                        final String filePath = channelDirectory.getAbsolutePath() + File.separator + fileName;
                        // The paired image path reuses the recording name with mp4 replaced by
                        // png, so a.mp4 becomes a.png; replace changes every occurrence in the
                        // name.
                        activity.snapshotPath = channelDirectory.getAbsolutePath() + File.separator + fileName.replace("mp4", "png");
                        // Recording itself starts in a StartRecordingTask submitted to the
                        // activity's executor with the full file path.
                        activity.executor.submitTask(new StartRecordingTask(activity, filePath));
                    } else {
                        activity.recordingProgress.setVisibility(View.GONE);
                        Toast.makeText(activity.context, R.string.recording_tips_format, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity.context, R.string.recording_tips_size, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_sound:
                activity.resetQualityUi();
                // Turning sound off stops listening and, for connectType 0 or 1, also stops
                // speaking; turning it on first stops speaking for those types, so this button
                // leaves talking off for them.
                if (activity.isPlayingSound) {
                    activity.myCamera.stopListening(activity.avChannel);
                    activity.isPlayingSound = false;
                    if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                        activity.myCamera.stopSpeaking(activity.avChannel);
                        activity.isSpeaking = false;
                    }
                    activity.soundButton.setBackgroundResource(R.drawable.btn_land_sound_switch);
                    break;
                } else if (!activity.isPlayingSound) {
                    if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                        activity.isSpeaking = false;
                        activity.myCamera.stopSpeaking(activity.avChannel);
                    }
                    activity.isPlayingSound = true;
                    // isPlayingSound is set before the call, so startAudioPlayback always receives
                    // true here.
                    activity.startAudioPlayback(activity.myCamera, activity.avChannel, activity.isPlayingSound);
                    break;
                }
                break;
            case R.id.btn_speaker:
                // As with snapshot and recording, on API 23 and later a tap without storage
                // permission is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppUtils.checkStoragePermission(activity);
                    if (!AppUtils.checkStoragePermission(activity)) {
                        return;
                    }
                }
                activity.resetQualityUi();
                // Stopping talk hides the progress view and, for connectType 0 or 1, also stops
                // listening; starting needs canRecordAudio and, for those types, first stops
                // listening, cancels the pending listen runnable and re-enables the sound button
                // with its switch icon.
                if (activity.isSpeaking) {
                    activity.recordingProgress.setVisibility(View.GONE);
                    if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                        activity.isPlayingSound = false;
                        activity.myCamera.stopListening(activity.avChannel);
                    }
                    activity.isSpeaking = false;
                    activity.isSpeakingStarted = false;
                    activity.myCamera.stopSpeaking(activity.avChannel);
                    break;
                } else if (AppUtils.canRecordAudio(activity.context)) {
                    activity.recordingProgress.setVisibility(View.VISIBLE);
                    if (activity.deviceInfo.connectType == 0 || activity.deviceInfo.connectType == 1) {
                        activity.isPlayingSound = false;
                        activity.myCamera.stopListening(activity.avChannel);
                        activity.removeStartListenRunnable();
                        activity.soundButton.setEnabled(true);
                        activity.soundButton.setBackgroundResource(R.drawable.btn_land_sound_switch);
                    }
                    activity.isSpeaking = true;
                    activity.isSpeakingStarted = true;
                    // stopSpeaking runs before startSpeaking so any talk session on the channel
                    // ends before a new one begins.
                    activity.myCamera.stopSpeaking(activity.avChannel);
                    activity.myCamera.startSpeaking(activity.avChannel);
                    break;
                } else {
                    Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvTitle:
                // The title opens a rename dialog only when deviceInfo is set; OK goes to
                // DeviceNameSaveListener and cancel to DialogDismissClickListener, each given this
                // listener and the dialog.
                if (activity.deviceInfo != null) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.HoloAlertDialog)).create();
                    alertDialog.setIcon(android.R.drawable.ic_menu_more);
                    final View dialogLayout = alertDialog.getLayoutInflater().inflate(R.layout.modify_dev_name, null);
                    alertDialog.setView(dialogLayout);
                    ((TextView) dialogLayout.findViewById(R.id.txt_titiletip)).setText(activity.getText(R.string.txtName));
                    final EditText nameEditText = (EditText) dialogLayout.findViewById(R.id.edtText);
                    final Button okButton = (Button) dialogLayout.findViewById(R.id.btnOK);
                    final Button cancelButton = (Button) dialogLayout.findViewById(R.id.btnCancel);
                    okButton.setOnClickListener(new DeviceNameSaveListener(this, nameEditText, alertDialog));
                    cancelButton.setOnClickListener(new DialogDismissClickListener(this, alertDialog));
                    alertDialog.show();
                    break;
                }
                break;
        }
    }
}
