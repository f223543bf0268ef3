/*
 * OK button listener. When the dialog has a callback, it clears the picker's focus, reports the
 * picker's year, month and day, and then dismisses the dialog. With no callback the click does
 * nothing.
 */
package com.tutk.kalay.view;

import android.view.View;

class DatePickerOkListener implements View.OnClickListener {

	final DatePickerDialog dialog;

	DatePickerOkListener(DatePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		if (dialog.listener != null) {
			dialog.datePicker.clearFocus();
			dialog.listener.onDateSet(dialog.datePicker,
					dialog.datePicker.getYear(), dialog.datePicker.getMonth(),
					dialog.datePicker.getDayOfMonth());
			dialog.dismiss();
		}
	}
}
