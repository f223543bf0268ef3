/*
 * Orders EventItems by timeDay in descending milliseconds, the same order as
 * EventTimeOrderComparator, by comparing the second item's time with the first's.
 */
package com.tutk.kalay;

import java.util.Comparator;

class EventTimeSortComparator implements Comparator<EventListActivity.EventItem> {

    final EventListHandler eventListHandler;

    EventTimeSortComparator(EventListHandler eventlisthandler) {
        eventListHandler = eventlisthandler;
    }

    public int compare(EventListActivity.EventItem eventitem, EventListActivity.EventItem eventitem1) {
        return Long.compare(eventitem1.timeDay.getTimeInMillis(), eventitem.timeDay.getTimeInMillis());
    }
}
