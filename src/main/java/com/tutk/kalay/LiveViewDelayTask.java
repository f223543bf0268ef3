/*
 * Runs as a delayed task: it logs, then hands a LiveViewDelayUiRunnable to the activity's UI
 * thread, so its work never runs on the caller's thread.
 */
package com.tutk.kalay;

/**
 * @category 延迟后在UI线程执行任务
 */
class LiveViewDelayTask implements Runnable {
	final LiveViewActivity activity;

	LiveViewDelayTask(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DebugLog.info("LiveViewActivity", "==== delayRun Run ====");
		activity.runOnUiThread(new LiveViewDelayUiRunnable(this));
	}
}
