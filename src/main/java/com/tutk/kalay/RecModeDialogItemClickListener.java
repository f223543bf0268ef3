/*
 * Handles picking a recording mode other than the current one. It shows loading, restarts the
 * 20-second timeout, stores the position in lastMode and selected, redraws the list, and sends the
 * record setting to the camera. RecModeHandler clears waiting when the reply arrives.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class RecModeDialogItemClickListener implements AdapterView.OnItemClickListener {
    final SetRecModeActivity activity;
    final SetRecModeActivity.RecModeAdapter adapter;

    RecModeDialogItemClickListener(SetRecModeActivity activity, SetRecModeActivity.RecModeAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == activity.selected) {
            return;
        }
        if (activity.camera != null) {
            // 设置加载中
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.waiting = true;
            // Cancelling before posting keeps only one timeout pending.
            activity.cancelTimeout();
            activity.handler.postDelayed(activity.timeoutRunnable, 20000);
            activity.lastMode = position;
            activity.selected = position;
            adapter.notifyDataSetChanged();
            // 发送命令
            activity.camera.setRecordSetting(0, position);
        }
    }
}
