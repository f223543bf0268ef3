package com.tutk.kalay.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * One row of the motion list: a date header (type 1) or up to three snapshots (type 2).
 */
public class MotionBean {

    private int type;
    private String showTime;
    private int[] imageRes;
    private String[] times;
    private int[] eventIds;
    private AVIOCTRLDEFs.STimeDay[] timeDays;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getDateText() {
        return showTime;
    }

    public void setImageRes(int[] imageRes) {
        this.imageRes = imageRes;
    }

    public int[] getPlaceholderIds() {
        return imageRes;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public String[] getTimes() {
        return times;
    }

    public void setEventIds(int[] eventIds) {
        this.eventIds = eventIds;
    }

    public void setTimeDays(AVIOCTRLDEFs.STimeDay[] timeDays) {
        this.timeDays = timeDays;
    }

    public AVIOCTRLDEFs.STimeDay[] getTimeDays() {
        return timeDays;
    }

    /**
     * The list is searched on one channel and no channel is stored per event: every cell is
     * channel 0.
     */
    public int[] getChannels() {
        return new int[imageRes == null ? 0 : imageRes.length];
    }
}
