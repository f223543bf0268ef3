/*
 * Click listener that cancels the time picker dialog it was built with; the dialog attaches it to
 * its cancel button.
 */
package com.tutk.kalay.view;

import android.view.View;

class TimePickerCancelListener implements View.OnClickListener {

	final TimePickerDialog dialog;

	TimePickerCancelListener(TimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		dialog.cancel();
	}

}
