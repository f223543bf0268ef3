/*
 * Handles a format request that got no answer in time: hides the progress layout, spinner, result
 * icon and result text, then shows a timeout toast; it touches views, so run it on the UI thread.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.tutk.shamolang.R;

class SDCardTimeoutRunnable implements Runnable {
    final SDCardInfoActivity activity;

    SDCardTimeoutRunnable(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressLayout.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.resultIcon.setVisibility(View.GONE);
        activity.resultText.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getResources().getString(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
    }
}
