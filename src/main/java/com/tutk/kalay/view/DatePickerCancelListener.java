/*
 * Click listener that cancels the date picker dialog it was built with; the dialog attaches it to
 * its cancel button.
 */
package com.tutk.kalay.view;

import android.view.View;

class DatePickerCancelListener implements View.OnClickListener {

	final DatePickerDialog dialog;

	DatePickerCancelListener(DatePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		dialog.cancel();
	}
}
