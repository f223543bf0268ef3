package com.tutk.kalay;

class ReconnectRunnable implements Runnable {

	final LiveViewClickListener host;

	ReconnectRunnable(LiveViewClickListener host) {
		this.host = host;
	}

	/**
	 * Stops the stream before disconnecting, then reconnects using the same uid.
	 */
	public void run() {
		this.host.activity.stopStream();
		this.host.activity.camera.disconnect();
		this.host.activity.camera.connect(this.host.activity.uid);
	}
}
