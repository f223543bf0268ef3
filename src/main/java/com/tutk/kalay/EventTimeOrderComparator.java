/*
 * Sorts event items newest first: the arguments to Long.compare are swapped, so an item at 10:00
 * comes before one at 09:00. Long.compare cannot overflow the way subtraction could.
 */
package com.tutk.kalay;

import java.util.Comparator;

class EventTimeOrderComparator implements Comparator<EventListActivity.EventItem> {

    final EventListHandler eventListHandler;

    EventTimeOrderComparator(EventListHandler eventlisthandler) {
        eventListHandler = eventlisthandler;
    }

    public int compare(EventListActivity.EventItem eventitem,
                       EventListActivity.EventItem eventitem1) {
        return Long.compare(eventitem1.timeDay.getTimeInMillis(), eventitem.timeDay
                .getTimeInMillis());
    }
}
