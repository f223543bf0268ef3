/*
 * OK button listener. When the dialog has a callback, it passes the picker's hour and minute to it
 * and dismisses the dialog; with no callback the click does nothing.
 */
package com.tutk.kalay.view;

import android.view.View;

class TimePickerOkListener implements View.OnClickListener {

	final TimePickerDialog dialog;

	TimePickerOkListener(TimePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null) {
			dialog.listener.onTimeSet(dialog.timePicker,
					dialog.timePicker.getCurrentHour(),
					dialog.timePicker.getCurrentMinute());

			dialog.dismiss();
		}

	}

}
