/*
 * Copies the timer's prepared text into the recording label. It then stops recording once the
 * elapsed time reaches 3,600,000 ms, but only while recording is still on.
 */
package com.tutk.kalay;

class LiveViewTimeUpdater implements Runnable {
    final LiveViewActivity.RecordTimer holder;

    LiveViewTimeUpdater(LiveViewActivity.RecordTimer holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.liveView.recordingText.setText(this.holder.timeText);
        // recording is stopped once it reaches one hour
        if (this.holder.mSpentTime >= 3600000L && this.holder.liveView.isRecording) {
            this.holder.liveView.stopRecording();
        }

    }
}
