/*
 * Opens a time picker on click, preset to the current hour and minute, and passes the picked time
 * to the callback given at construction. The dialog is displayed, and its window is then set to
 * the slide-menu width with a height that wraps its content.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.ViewGroup;

import com.tutk.kalay.view.TimePickerDialog;
import com.tutk.shamolang.R;

import java.util.Calendar;

class EventListTimePickerClickListener implements View.OnClickListener {
    final EventListActivity activity;
    final TimePickerDialog.TimePickerCallback listener;

    EventListTimePickerClickListener(EventListActivity activity, TimePickerDialog.TimePickerCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so 3 pm arrives as 15.
        TimePickerDialog pickerDialog = new TimePickerDialog(this.activity, this.listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        pickerDialog.display();
        pickerDialog.getWindow().setLayout((int)this.activity.getResources().getDimension(R.dimen.dimen_slide_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
