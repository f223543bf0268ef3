package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Main-thread handler of the event list. 793 is one part of the camera's event list reply:
 * int channel @0, int total @4, byte index @8, byte end flag @9, byte count @10, then count
 * records of 12 bytes from @12 (STimeDay 8, event 1, status 1, reserved 2). 13 redraws the shown
 * list.
 */
class EventListHandler extends Handler {
    final EventListActivity activity;

    EventListHandler(EventListActivity eventListActivity) {
        activity = eventListActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 793: {
                byte[] data = msg.getData().getByteArray("data");
                // Parts that arrive after searching ended are dropped, whether it ended on the
                // last part or on timeout. Anything under the 12-byte header is dropped too.
                if (data == null || data.length < 12 || !activity.searching) {
                    return;
                }
                // Event type 0 (all) collects into allEvents; any other type collects into
                // filteredEvents.
                List<EventListActivity.EventItem> list = activity.eventType == 0 ? activity.allEvents : activity.filteredEvents;
                int count = data[10] & 0xff;
                // The loop stops at count or at the last whole 12-byte record, whichever comes
                // first, so a short reply is never read past its end. For example, 40 bytes hold 2
                // records (12 + 24 = 36).
                for (int i = 0; i < count && 12 + i * 12 + 12 <= data.length; i++) {
                    int offset = 12 + i * 12;
                    AVIOCTRLDEFs.STimeDay timeDay = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(data, offset, offset + 8));
                    // The status byte (@9) is passed before the event byte (@8).
                    list.add(new EventListActivity.EventItem(timeDay, data[offset + 9], data[offset + 8]));
                }
                // Only the part with end flag 1 sorts, ends the search, cancels the timeout and
                // redraws. Earlier parts only add records.
                if (data[9] == 1) {
                    if (list == activity.allEvents) {
                        Collections.sort(list, new EventTimeSortComparator(this));
                    } else {
                        Collections.sort(list, new EventTimeOrderComparator(this));
                    }
                    activity.searching = false;
                    removeCallbacks(activity.timeoutRunnable);
                    activity.refreshShownList();
                }
                break;
            }
            case 13:
                activity.refreshShownList();
                break;
        }
    }
}
