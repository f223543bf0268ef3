/*
 * Shows a date picker in a custom white layout with its own OK and cancel buttons, and reports the
 * chosen date to a callback. The constructor initialises the picker and binds both button
 * listeners, which reach the package-visible picker and callback fields. display shows the dialog
 * and then installs the layout. The picked year, month and day are kept in the instance state
 * bundle.
 */
package com.tutk.kalay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.tutk.shamolang.R;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener {

	private final Calendar mCalendar;
	final DatePicker datePicker;
	private View contentView;
	final DatePickerCallback listener;


	public DatePickerDialog(Context context, int theme,DatePickerCallback pickerListner,
			int year, int monthOfYear, int dayOfMonth)  {
		super(context, theme);
		this.listener = pickerListner;

		mCalendar = Calendar.getInstance();

		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.date_picker_dialog, null);
		contentView.setBackgroundColor(Color.WHITE);
		
		
		if (mCalendar != null) {
			year = mCalendar.get(Calendar.YEAR);
			monthOfYear = mCalendar.get(Calendar.MONTH);
			dayOfMonth =  mCalendar.get(Calendar.DAY_OF_MONTH);
		}

		datePicker = (DatePicker) contentView.findViewById(R.id.date_picker);
		datePicker.init(year, monthOfYear, dayOfMonth, this);
		bindButtons();
	}


	/**
	 * Theme 0 lets AlertDialog resolve the context's default dialog theme.
	 */
	public DatePickerDialog(Context context,DatePickerCallback pickerListner,
			int year, int monthOfYear, int dayOfMonth)  {
		this(context, 0,
				pickerListner, year, monthOfYear, dayOfMonth);
	}

	private void bindButtons() {
		contentView.findViewById(R.id.date_picker_ok).setOnClickListener(
				new DatePickerOkListener(this));

		contentView.findViewById(R.id.date_picker_cancle).setOnClickListener(
				new DatePickerCancelListener(this));
	}
	
	/**
	 * This is called after show because AlertDialog installs its own content during the first
	 * show; if the custom layout were set earlier, it would be replaced.
	 */
	public void display(){
		this.show();
		this.setContentView(contentView);
	}


	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		datePicker.init(year, monthOfYear, dayOfMonth, this);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int year = savedInstanceState.getInt("year");
		int month = savedInstanceState.getInt("month");
		int day = savedInstanceState.getInt("day");
		datePicker.init(year, month, day, this);
	}

	@Override
	public Bundle onSaveInstanceState() {
		// Months are stored zero-based as DatePicker reports them (January is 0), under the keys
		// that onRestoreInstanceState reads back.
		Bundle state = super.onSaveInstanceState();
		state.putInt("year", datePicker.getYear());
		state.putInt("month", datePicker.getMonth());
		state.putInt("day", datePicker.getDayOfMonth());
		return state;
	}
	
	/**
	 * Called on OK with monthOfYear zero-based, as DatePicker gives it.
	 */
	public interface DatePickerCallback{
	public 	void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth);
	}

}
