package com.tutk.kalay.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * One row of the full-time list: a date header (type 1) or up to two recordings (type 2).
 */
public class FullTimeBean {

    private int type;
    private String showTime;
    private int[] imageRes;
    private String[] times;
    private int[] eventIds;
    private AVIOCTRLDEFs.STimeDay[] timeDays;
    private int[] eventTypes;
    private String[] eventUuids;

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return type;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getDate() {
        return showTime;
    }

    public void setImageRes(int[] imageRes) {
        this.imageRes = imageRes;
    }

    public int[] getDefaultImageIds() {
        return imageRes;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public void setEventIds(int[] eventIds) {
        this.eventIds = eventIds;
    }

    public void setTimeDays(AVIOCTRLDEFs.STimeDay[] timeDays) {
        this.timeDays = timeDays;
    }

    public AVIOCTRLDEFs.STimeDay[] getEventTimes() {
        return timeDays;
    }

    public void setEventTypes(int[] eventTypes) {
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

    /**
     * The list is searched on one channel and no channel is stored per event: every cell is
     * channel 0.
     */
    public int[] getChannels() {
        return new int[imageRes == null ? 0 : imageRes.length];
    }
}
