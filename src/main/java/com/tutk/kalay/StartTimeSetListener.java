/*
 * Applies a time picked for the start of an EventListActivity search range to startCalendar's
 * current date, refreshes the start time button, and pulls stopCalendar up to match when the new
 * start is later.
 */
package com.tutk.kalay;

import android.widget.Button;
import android.widget.TimePicker;

import com.tutk.kalay.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class StartTimeSetListener implements TimePickerDialog.TimePickerCallback {
    final EventListActivity activity;
    final Button startTimeButton;
    final SimpleDateFormat timeFormat;
    final Button endTimeButton;

    StartTimeSetListener(EventListActivity eventListActivity, Button startTimeButton,
                        SimpleDateFormat timeFormat, Button endTimeButton) {
        this.activity = eventListActivity;
        this.startTimeButton = startTimeButton;
        this.timeFormat = timeFormat;
        this.endTimeButton = endTimeButton;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // This five-argument set leaves startCalendar's seconds unchanged.
        activity.startCalendar.set(
                activity.startCalendar.get(Calendar.YEAR),
                activity.startCalendar.get(Calendar.MONTH),
                activity.startCalendar.get(Calendar.DAY_OF_MONTH),
                hourOfDay, minute);
        startTimeButton.setText(timeFormat.format(activity.startCalendar.getTime()));
        // With start and stop both on day 10 and stop at 10:00, a start time of 11:00 copies day
        // 10 at 11:00 into stopCalendar and rewrites only the end time button.
        if (activity.startCalendar.after(activity.stopCalendar)) {
            activity.stopCalendar.setTimeInMillis(activity.startCalendar.getTimeInMillis());
            endTimeButton.setText(timeFormat.format(activity.stopCalendar.getTime()));
        }
    }
}
