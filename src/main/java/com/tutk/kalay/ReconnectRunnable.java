/*
 * Reconnects the live view's camera in a fixed order: stop the stream, disconnect, then connect
 * again to the same device UID.
 */
package com.tutk.kalay;

class ReconnectRunnable implements Runnable {

	final LiveViewClickListener host;

	ReconnectRunnable(LiveViewClickListener host) {
		this.host = host;
	}

	public void run() {
		this.host.activity.stopStream();
		this.host.activity.myCamera.disconnect();
		this.host.activity.myCamera.connect(this.host.activity.devUid);
	}
}
