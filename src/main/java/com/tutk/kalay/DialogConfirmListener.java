/*
 * A click handler for a confirmation dialog: it closes the dialog first, then asks the multi-view
 * activity to connect the given camera using its stored device info.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.device.DeviceCamera;

class DialogConfirmListener implements View.OnClickListener {

	final NewMultiViewActivity activity;
	final OkDialog2 dialog;
	final DeviceCamera item;
	final DeviceInfo info;

	DialogConfirmListener(NewMultiViewActivity activity, OkDialog2 dialog, DeviceCamera item, DeviceInfo info) {
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
		this.info = info;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
		this.activity.connectCamera(this.item, this.info);
	}
}
