/*
 * Dismisses the OkCancelDialog2 it holds, then calls onOk on that class's static callback; if no
 * callback is set, it only dismisses.
 */
package com.tutk.kalay;

import android.view.View;

class DismissClickListener4 implements View.OnClickListener {
	final OkCancelDialog2 dialog;

	DismissClickListener4(OkCancelDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		if (OkCancelDialog2.callback != null) {
			OkCancelDialog2.callback.onOk();
		}
	}
}
