/*
 * Applies a time picked for the end of an EventListActivity search range. The candidate keeps
 * stopCalendar's date, takes the picked hour and minute with zero seconds, and is applied only
 * when it is not before startCalendar.
 */
package com.tutk.kalay;

import android.widget.Button;
import android.widget.TimePicker;

import com.tutk.kalay.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class EndTimeSetListener implements TimePickerDialog.TimePickerCallback {
    final EventListActivity activity;
    final Button endTimeButton;
    final SimpleDateFormat timeFormat;

    EndTimeSetListener(EventListActivity eventListActivity, Button endTimeButton, SimpleDateFormat timeFormat) {
        this.activity = eventListActivity;
        this.endTimeButton = endTimeButton;
        this.timeFormat = timeFormat;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.set(activity.stopCalendar.get(Calendar.YEAR), 
            activity.stopCalendar.get(Calendar.MONTH), activity.stopCalendar.get(Calendar.DAY_OF_MONTH), 
            hourOfDay, minute, 0);
        // With start on day 10 at 14:00 and stop also on day 10, picking 13:00 is dropped while
        // picking 15:30 is applied and shown.
        if (dateTime.after(activity.startCalendar) || dateTime.equals(activity.startCalendar)) {
            // This five-argument set leaves stopCalendar's seconds as they were, unlike the zeroed
            // candidate above.
            activity.stopCalendar.set(activity.stopCalendar.get(Calendar.YEAR), 
                activity.stopCalendar.get(Calendar.MONTH), activity.stopCalendar.get(Calendar.DAY_OF_MONTH), 
                hourOfDay, minute);
            endTimeButton.setText(timeFormat.format(activity.stopCalendar.getTime()));
        }
    }
}
