/*
 * Opens a TimePickerDialog preset to the device's current hour and minute, with the given callback
 * receiving the choice, and sizes its window once shown.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.LinearLayout;

import com.tutk.shamolang.R;
import com.tutk.kalay.view.TimePickerDialog;

import java.util.Calendar;

class TimePickerClickListener implements View.OnClickListener {
   final EventListActivity activity;
   final TimePickerDialog.TimePickerCallback listener;
   
   TimePickerClickListener(EventListActivity activity, TimePickerDialog.TimePickerCallback listener)
   {
	   this.activity = activity;
	   this.listener = listener;
   }
   
   public void onClick(View v) {
       Calendar calendar = Calendar.getInstance();

       TimePickerDialog tpd = new TimePickerDialog(activity,
               listener,
               calendar.get(Calendar.HOUR_OF_DAY),
               calendar.get(Calendar.MINUTE),
               true);
       tpd.display();
       // The window is sized after display(); width is the slide-menu dimension in pixels and
       // height wraps the content.
       tpd.getWindow().setLayout((int)activity.getResources().getDimension(R.dimen.dimen_slide_menu_width), LinearLayout.LayoutParams.WRAP_CONTENT);

   }
}
