/*
 * Shows a time picker in a custom white layout with its own OK and cancel buttons, and reports the
 * chosen hour and minute to a callback. The constructor sets the picker's 24-hour mode, hour and
 * minute from its arguments and binds the button listeners, which use the package-visible picker
 * and callback fields. display shows the dialog and then installs the layout. Hour, minute and the
 * 24-hour flag are kept in the instance state bundle.
 */
package com.tutk.kalay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.tutk.shamolang.R;

public class TimePickerDialog extends AlertDialog implements
		TimePicker.OnTimeChangedListener {

	final TimePicker timePicker;
	private View contentView;
	final TimePickerCallback listener;
	private final int hour;
	private final int minute;
	private final boolean is24Hour;

	/**
	 * hour is 0–23 whatever ishours says, as TimePicker.setCurrentHour expects; ishours only
	 * chooses how the picker displays it.
	 */
	public TimePickerDialog(Context context, int theme,
			TimePickerCallback pickerListner, int hour, int min,
			boolean ishours)  {
		super(context, theme);
		this.listener = pickerListner;
		this.hour = hour;
		this.minute = min;
		this.is24Hour = ishours;

		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.time_picker_dialog, null);
		contentView.setBackgroundColor(Color.WHITE);
		timePicker = (TimePicker) contentView.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(is24Hour);
		timePicker.setCurrentHour(this.hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(this);
		bindButtons();
	}

	public TimePickerDialog(Context context,
			TimePickerCallback pickerListner, int hour, int min, boolean ishours)  {
		this(context, 0, pickerListner, hour, min, ishours);
	}

	private void bindButtons() {
		contentView.findViewById(R.id.time_picker_ok).setOnClickListener(
				new TimePickerOkListener(this));

		contentView.findViewById(R.id.time_picker_cancle).setOnClickListener(
				new TimePickerCancelListener(this));
	}

	public void display() {
		this.show();
		this.setContentView(contentView);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int hour = savedInstanceState.getInt("hour");
		int min = savedInstanceState.getInt("minute");
		timePicker.setIs24HourView(savedInstanceState.getBoolean("is24hour"));
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(min);
	}

	/**
	 * Stores the values under hour, minute and is24hour, the keys onRestoreInstanceState reads
	 * back.
	 */
	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt("hour", timePicker.getCurrentHour());
		state.putInt("minute", timePicker.getCurrentMinute());
		state.putBoolean("is24hour", timePicker.is24HourView());
		return state;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

	}

	/**
	 * Called on OK with hourOfDay in 0–23.
	 */
	public interface TimePickerCallback {
		public void onTimeSet(TimePicker view, int hourOfDay,
				int minute);
	}

}
