/*
 * Re-enables the LAN search activity's refresh button, reached through the click listener's
 * activity reference.
 */
package com.tutk.kalay;

class EnableButtonTask implements Runnable {
    final SearchLanClickListener listener;

    EnableButtonTask(SearchLanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 刷新按钮可用
        listener.activity.refreshButton.setEnabled(true);
    }
}
