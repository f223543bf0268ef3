/*
 * Opens a date picker on click, preset to today's date, and passes the picked date to the callback
 * given at construction. The dialog is displayed, and its window is then set to the slide-menu
 * width with a height that wraps its content.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.ViewGroup;

import com.tutk.kalay.view.DatePickerDialog;
import com.tutk.shamolang.R;

import java.util.Calendar;

class EventListDateDialogClickListener implements View.OnClickListener {
    final EventListActivity activity;
    final DatePickerDialog.DatePickerCallback listener;

    EventListDateDialogClickListener(EventListActivity activity, DatePickerDialog.DatePickerCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March the dialog receives 2, not 3.
        DatePickerDialog pickerDialog = new DatePickerDialog(this.activity, this.listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.display();
        pickerDialog.getWindow().setLayout((int)this.activity.getResources().getDimension(R.dimen.dimen_slide_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
