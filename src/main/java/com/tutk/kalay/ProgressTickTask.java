/*
 * Runs one progress step on the UI thread: it adds 1 to the activity's resultCode, clamps it at
 * 100 and shows it as "N%" in progressView.
 */
package com.tutk.kalay;

import android.widget.TextView;

class ProgressTickTask implements Runnable {
    final ProgressTimerTask task;

    ProgressTickTask(ProgressTimerTask progressTimerTask) {
        this.task = progressTimerTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        ProgressTimerTask progressTimerTask = this.task;
        progressTimerTask.activity.resultCode++;
        ProgressTimerTask progressTimerTask2 = this.task;
        // A tick at 100 first raises the value to 101 and is clamped back here, so the text stays
        // "100%" for every later tick.
        if (progressTimerTask2.activity.resultCode >= 100) {
            ProgressTimerTask progressTimerTask3 = this.task;
            progressTimerTask3.activity.resultCode = 100;
        }
        TextView textView = this.task.activity.progressView;
        StringBuilder strBuilder = new StringBuilder();
        ProgressTimerTask progressTimerTask4 = this.task;
        strBuilder.append(progressTimerTask4.activity.resultCode);
        strBuilder.append("%");
        textView.setText(strBuilder.toString());
    }
}
