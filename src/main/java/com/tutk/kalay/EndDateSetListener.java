/*
 * Applies a date picked for the end of an EventListActivity search range. It keeps stopCalendar's
 * hour and minute, zeroes the seconds, and refreshes the end date button with dateFormat.
 */
package com.tutk.kalay;

import android.widget.Button;
import android.widget.DatePicker;

import com.tutk.kalay.view.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class EndDateSetListener implements DatePickerDialog.DatePickerCallback {
    final EventListActivity activity;
    final Button endDateButton;
    final SimpleDateFormat dateFormat;

    EndDateSetListener(EventListActivity eventListActivity, Button endDateButton, SimpleDateFormat dateFormat) {
        this.activity = eventListActivity;
        this.endDateButton = endDateButton;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 
            activity.stopCalendar.get(Calendar.HOUR_OF_DAY), activity.stopCalendar.get(Calendar.MINUTE), 0);
        // A pick is dropped, leaving stopCalendar and the button unchanged, when the candidate
        // falls before startCalendar; e.g. with start on day 10 at 09:00 and a stop time of 08:00,
        // picking day 10 gives day 10 08:00, which is rejected.
        if (calendar.after(activity.startCalendar) || calendar.equals(activity.startCalendar)) {
            activity.stopCalendar.set(year, month, day, 
                activity.stopCalendar.get(Calendar.HOUR_OF_DAY), activity.stopCalendar.get(Calendar.MINUTE), 0);
            endDateButton.setText(dateFormat.format(activity.stopCalendar.getTime()));
        }
    }
}
