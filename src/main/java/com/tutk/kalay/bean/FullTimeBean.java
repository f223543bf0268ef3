/*
 * Reads the inherited row fields under full-time names, and adds an event type and uuid array for
 * each row.
 */
package com.tutk.kalay.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * One row of the full-time list: a date header (type 1) or up to two recordings (type 2).
 */
public class FullTimeBean extends EventRowBean {

    private int[] eventTypes;
    private String[] eventUuids;

    public int getItemType() {
        // Returns the inherited type: 1 marks a date header and 2 a recordings row.
        return type;
    }

    public String getDate() {
        return showTime;
    }

    public int[] getDefaultImageIds() {
        return imageRes;
    }

    public AVIOCTRLDEFs.STimeDay[] getEventTimes() {
        return timeDays;
    }

    public void setEventTypes(int[] eventTypes) {
        // Stores the caller's array reference itself, so later writes to that array show through
        // here.
        this.eventTypes = eventTypes;
    }

    public int[] getEventTypes() {
        return eventTypes;
    }

    public void setEventUuids(String[] eventUuids) {
        this.eventUuids = eventUuids;
    }

    public String[] getEventUuids() {
        return eventUuids;
    }
}
