/*
 * Runs a search from the wheel item chosen in the bottom search panel, or opens a dialog for a
 * custom range. For items 0 to 3 onClick sets startTime and stopTime on the activity, calls
 * startSearch with the activity's event type and channel, and slides the panel away. For any
 * higher item, showCustomDialog seeds the activity's startCalendar and stopCalendar with the last
 * hour. It then wires the four date and time buttons and OK/Cancel to listener objects that each
 * receive the activity.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.tutk.shamolang.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * OK of the search panel. Wheel items 0-3 search the last hour, half day, day or week up to now
 * and close the panel; item 4 opens the from/to dialog, whose OK searches and closes the panel.
 */
class EventListDayRangeClickListener implements View.OnClickListener {
    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * Spans in milliseconds, indexed by wheel item. For example, item 2 gives 24 * 3,600,000 =
     * 86,400,000 ms.
     */
    private static final long[] RANGES = {HOUR, 12 * HOUR, 24 * HOUR, 7 * 24 * HOUR};

    final EventListActivity eventListActivity;

    EventListDayRangeClickListener(EventListActivity activity) {
        eventListActivity = activity;
    }

    @Override
    public void onClick(View view) {
        EventListActivity activity = eventListActivity;
        // The chosen item is stored on the activity before branching, so searchMode holds the
        // wheel item even when the custom dialog is opened.
        activity.searchMode = activity.searchWheel.getCurrentItem();
        // Any item at or past RANGES.length (4 entries) has no fixed span, so it leads to the
        // dialog and the panel stays open.
        if (activity.searchMode >= RANGES.length) {
            showCustomDialog();
            return;
        }
        activity.stopTime = System.currentTimeMillis();
        // The range ends now and reaches back by the item's span. For item 0 with stopTime =
        // 10,000,000, startTime is 10,000,000 − 3,600,000 = 6,400,000.
        activity.startTime = activity.stopTime - RANGES[activity.searchMode];
        activity.startSearch(activity.startTime, activity.stopTime, activity.eventType, activity.cameraChannel);

        // The panel is marked hidden and the screen button disabled before the slide-out starts.
        // The layout is set GONE straight after the animation is started.
        activity.screenButton.setEnabled(false);
        activity.panelShowing = false;
        Animation slideHide = AnimationUtils.loadAnimation(activity, R.anim.bottombar_slide_hide);
        slideHide.setAnimationListener(new PanelHideAnimationListener(this));
        activity.searchLayout.startAnimation(slideHide);
        activity.searchLayout.setVisibility(View.GONE);
    }

    /**
     * From/to dialog, opened on the last hour.
     */
    private void showCustomDialog() {
        EventListActivity activity = eventListActivity;
        activity.stopCalendar = Calendar.getInstance();
        activity.startCalendar = Calendar.getInstance();
        // The dialog opens on the hour that ends now; both calendars live on the activity, which
        // every picker listener below is given.
        activity.startCalendar.setTimeInMillis(activity.stopCalendar.getTimeInMillis() - HOUR);
        // These format instances are also handed to the set listeners, so text they write back
        // keeps the same yyyy-MM-dd and HH:mm form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_search_custom, null);
        // The dialog is created before its buttons are wired, because OK and Cancel need the
        // dialog instance to close it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        Button startDate = view.findViewById(R.id.btn_start_date);
        Button startTime = view.findViewById(R.id.btn_start_time);
        Button endDate = view.findViewById(R.id.btn_end_date);
        Button endTime = view.findViewById(R.id.btn_end_time);
        startDate.setText(dateFormat.format(activity.startCalendar.getTime()));
        startTime.setText(timeFormat.format(activity.startCalendar.getTime()));
        endDate.setText(dateFormat.format(activity.stopCalendar.getTime()));
        endTime.setText(timeFormat.format(activity.stopCalendar.getTime()));
        // The start date listener also gets the end date and end time buttons and the time format,
        // and the start time listener gets the end time button. Setting a start can therefore
        // update the end fields as well.
        startDate.setOnClickListener(new EventListDatePickerClickListener(activity,
                new StartDateSetListener(activity, startDate, dateFormat, endDate, endTime, timeFormat)));
        startTime.setOnClickListener(new EventListTimePickerClickListener(activity,
                new StartTimeSetListener(activity, startTime, timeFormat, endTime)));
        endDate.setOnClickListener(new EventListDateDialogClickListener(activity,
                new EndDateSetListener(activity, endDate, dateFormat)));
        endTime.setOnClickListener(new TimePickerClickListener(activity,
                new EndTimeSetListener(activity, endTime, timeFormat)));
        view.findViewById(R.id.btn_custom_ok).setOnClickListener(new SearchConfirmListener(activity, dialog));
        view.findViewById(R.id.btn_custom_cancel).setOnClickListener(new DialogDismissListener(activity, dialog));
        dialog.show();
    }
}
