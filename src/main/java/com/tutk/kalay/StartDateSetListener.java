/*
 * Applies a date picked for the start of an EventListActivity search range. It keeps
 * startCalendar's hour and minute, zeroes the seconds, refreshes the start date button, and moves
 * stopCalendar forward when needed so the start is never later than the stop.
 */
package com.tutk.kalay;

import android.widget.Button;
import android.widget.DatePicker;

import com.tutk.kalay.view.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.DatePickerCallback {
    final EventListActivity activity;
    final Button startDateButton;
    final SimpleDateFormat dateFormat;
    final Button endDateButton;
    final Button endTimeButton;
    final SimpleDateFormat timeFormat;

    StartDateSetListener(EventListActivity eventListActivity, Button startDateButton, 
                        SimpleDateFormat dateFormat, Button endDateButton,
                        Button endTimeButton, SimpleDateFormat timeFormat) {
        this.activity = eventListActivity;
        this.startDateButton = startDateButton;
        this.dateFormat = dateFormat;
        this.endDateButton = endDateButton;
        this.endTimeButton = endTimeButton;
        this.timeFormat = timeFormat;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        activity.startCalendar.set(year, month, day, 
            activity.startCalendar.get(Calendar.HOUR_OF_DAY),
            activity.startCalendar.get(Calendar.MINUTE), 0);
        startDateButton.setText(dateFormat.format(activity.startCalendar.getTime()));
        // When the new start passes the stop, stop is copied from start to the millisecond and
        // both end buttons are refreshed; e.g. with stop on day 10 at 08:00, a new start of day 11
        // at 09:00 moves stop to day 11 at 09:00.
        if (activity.startCalendar.after(activity.stopCalendar)) {
            activity.stopCalendar.setTimeInMillis(activity.startCalendar.getTimeInMillis());
            endDateButton.setText(dateFormat.format(activity.stopCalendar.getTime()));
            endTimeButton.setText(timeFormat.format(activity.stopCalendar.getTime()));
        }
    }
}
