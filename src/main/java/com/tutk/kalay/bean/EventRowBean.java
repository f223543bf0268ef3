package com.tutk.kalay.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * One row of an event list: a date header (type 1) or a row of event cells (type 2), each cell
 * with its default image, time text, id and STimeDay.
 */
public class EventRowBean {

    /**
     * 1 marks a date header row and 2 a row of event cells.
     */
    int type;
    String showTime;
    int[] imageRes;
    String[] times;
    int[] eventIds;
    AVIOCTRLDEFs.STimeDay[] timeDays;

    public void setType(int type) {
        this.type = type;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setImageRes(int[] imageRes) {
        this.imageRes = imageRes;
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

    /**
     * The list is searched on one channel and no channel is stored per event: every cell is
     * channel 0.
     */
    public int[] getChannels() {
        // One zero per cell, counted from imageRes: three images give {0, 0, 0}; null imageRes
        // gives an empty array.
        return new int[imageRes == null ? 0 : imageRes.length];
    }
}
