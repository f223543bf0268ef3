/*
 * Handles messages on the playback screen for remote playback control, clip download and stream
 * statistics. A play-control reply with START attaches the camera on the channel the device
 * returns and shows the video; STOP or code 7 tears that channel down again. A download reply
 * stores the channel and file size, then opens a channel or creates an RDT. Later messages start
 * the transfer, show its progress and end it. A successful download stops remote playback and
 * replays the clip from the file.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.shamolang.R;

/**
 * Main handler of the playback screen (its uiHandler, also kept as downloadHandler).
 * <ul>
 *   <li>795 play-control reply: int command @0, int result @4 (for START the channel the device
 *   plays on, negative when it cannot), int length of the recording in seconds @8.</li>
 *   <li>1891 download reply: int channel @0, int file size @4, int result @8 (0 = ok).</li>
 *   <li>2 connected, on the download channel; 12 RDT created; 13 progress (Integer obj);
 *   14 stop the AV download; 11 download over (obj 1 ok, 0 failed).</li>
 *   <li>0x63 frame statistics.</li>
 * </ul>
 */
class PlaybackHandler2 extends Handler {
    /**
     * A play-control command code treated exactly like STOP.
     */
    private static final int RECORD_PLAY_END = 7;

    final PlaybackActivity playbackActivity;

    PlaybackHandler2(PlaybackActivity activity) {
        playbackActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        PlaybackActivity a = playbackActivity;
        Bundle bundle = msg.getData();
        // Null for messages that carry no byte payload, such as the progress and end messages.
        byte[] data = bundle.getByteArray("data");
        switch (msg.what) {
            case 795: {
                // Command and result need 8 bytes; the length field at offset 8 is read only when
                // at least 12 bytes arrived.
                if (a.camera == null || data == null || data.length < 8) {
                    return;
                }
                int command = Packet.byteArrayToInt_Little(data, 0);
                int result = Packet.byteArrayToInt_Little(data, 4);
                if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START) {
                    if (result < 0) {
                        PlaybackActivity.playState = 0;
                        a.setPlayPauseBackground(false);
                        a.playPauseButton.setEnabled(true);
                        Toast.makeText(a, a.getText(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (data.length >= 12) {
                        // For example, a 12-byte reply with 90 at offset 8 sets the total time and
                        // the seek bar maximum to 90.
                        a.videoTotalTime = Packet.byteArrayToInt_Little(data, 8);
                        a.videoSeekBar.setMax(a.videoTotalTime);
                    }
                    // The returned channel is stored first so that the STOP branch can later tear
                    // down exactly this channel.
                    a.playbackChannel = result;
                    a.camera.start(result, a.viewAccount, a.viewPassword);
                    a.camera.TK_startShow(result, true, NewMultiViewActivity.isCodecUnavailable, false);
                    a.camera.startListening(result, a.isPlayingFlag);
                    if (a.monitor != null) {
                        a.monitor.enableDither(a.camera.mEnableDither);
                        a.monitor.attachCamera(a.camera, result);
                        a.monitor.setMediaCodecListener(a);
                    }
                    PlaybackActivity.playState = 1;
                    a.setPlayPauseBackground(true);
                    a.playPauseButton.setEnabled(true);
                    // The first frames must be decoded before the list thumbnail can be taken.
                    postDelayed(new SnapshotTask(this), 2000);
                } else if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE) {
                    a.updatePlayState();
                    a.playPauseButton.setEnabled(true);
                } else if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP || command == RECORD_PLAY_END) {
                    // A playbackChannel of −1 means no remote stream is attached, so the teardown
                    // runs at most once per START. The monitor is detached before the camera stops
                    // listening, showing and the channel.
                    if (a.playbackChannel >= 0) {
                        if (a.monitor != null) {
                            a.monitor.deattachCamera();
                        }
                        a.camera.stopListening(a.playbackChannel);
                        a.camera.stopShow(a.playbackChannel);
                        a.camera.stop(a.playbackChannel);
                        a.playbackChannel = -1;
                    }
                    PlaybackActivity.playState = 0;
                    // Once the clip has been downloaded, the play/pause background is left
                    // unchanged here.
                    if (!a.isDownloaded) {
                        a.setPlayPauseBackground(false);
                    }
                    a.playPauseButton.setEnabled(true);
                }
                break;
            }
            case 1891: {
                if (data == null || data.length < 12) {
                    return;
                }
                // The reply is refused when the result is non-zero or the size is zero or less.
                // For example, result 0 with size 0 shows the failure toast.
                if (Packet.byteArrayToInt_Little(data, 8) != 0 || Packet.byteArrayToInt_Little(data, 4) <= 0) {
                    Toast.makeText(a, a.getString(R.string.txt_event_download_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                a.rdtChannel = Packet.byteArrayToInt_Little(data, 0);
                a.downloadFileSize = Packet.byteArrayToInt_Little(data, 4);
                a.setDownloadUi(true);
                // When exactly one event list instance exists, the download channel is opened and
                // the transfer starts on message 2; otherwise an RDT is created and starts it on
                // message 12.
                if (EventListActivity.instanceCount == 1) {
                    a.openDownloadChannel();
                } else {
                    a.createRdt();
                }
                break;
            }
            case 2:
                // Starts the transfer only for a connection on the stored rdtChannel and while a
                // download is in progress.
                if (a.isDownloading && a.camera != null && bundle.containsKey("sessionChannel")
                        && bundle.getInt("sessionChannel") == a.rdtChannel && a.camera.isChannelConnected(a.rdtChannel)) {
                    a.startDownload();
                }
                break;
            case 12:
                a.startDownload();
                break;
            case 13: {
                // msg.obj must hold an Integer; the value goes to both the button and the bar.
                int progress = (Integer) msg.obj;
                if (a.downloadButton != null) {
                    a.downloadButton.setProgress(progress);
                }
                if (a.downloadProgressBar != null) {
                    a.downloadProgressBar.setVisibility(View.VISIBLE);
                    a.downloadProgressBar.setProgress(progress);
                }
                break;
            }
            case 14:
                if (a.isDownloading && a.camera != null) {
                    // Posted rather than run inline, so the stop happens after this message has
                    // been handled.
                    post(new StopDownloadTask(this));
                }
                break;
            case 11: {
                a.setDownloadUi(false);
                if (a.downloadProgressBar != null) {
                    a.downloadProgressBar.setVisibility(View.INVISIBLE);
                }
                // Comparing with equals means a null or any other obj counts as a failed download.
                if (Integer.valueOf(1).equals(msg.obj)) {
                    Toast.makeText(a, a.getString(R.string.txt_event_download_success), Toast.LENGTH_SHORT).show();
                    a.scanMediaFile(a, a.downloadPath);
                    // The clip now plays from the file: the remote playback ends.
                    if (a.playbackChannel >= 0) {
                        // Remote playback is stopped only when a remote stream is still attached.
                        a.camera.playRecord(a.cameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, a.eventTime.toByteArray());
                    }
                    a.isDownloaded = true;
                    a.startPlaybackView(NewMultiViewActivity.isCodecUnavailable);
                } else {
                    Toast.makeText(a, a.getString(R.string.txt_event_download_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Width and height come from the activity's fields, while fps and bitrate come from
            // the bundle; a missing key shows as 0.
            case 0x63: {
                if (a.resolutionText != null) {
                    a.resolutionText.setText(a.videoWidth + "x" + a.videoHeight);
                }
                if (a.frameRateText != null) {
                    a.frameRateText.setText(bundle.getInt("videoFPS") + "fps");
                }
                if (a.bitRateText != null) {
                    a.bitRateText.setText(bundle.getLong("videoBPS") + "Kbps");
                }
                break;
            }
        }
    }
}
