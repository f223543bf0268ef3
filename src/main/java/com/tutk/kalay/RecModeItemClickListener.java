/*
 * Ignores a tap on the already selected mode. Otherwise, with a camera present, it marks waiting,
 * shows loading, arms a fresh 20-second timeout, records the position as lastMode and selected,
 * and sends it to the camera as the new record setting.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class RecModeItemClickListener implements AdapterView.OnItemClickListener {
    final SetRecModeActivity activity;
    final SetRecModeActivity.RecModeAdapter adapter;

    RecModeItemClickListener(SetRecModeActivity activity, SetRecModeActivity.RecModeAdapter adapter) {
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
