package com.tutk.kalay.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * One row of the motion list: a date header (type 1) or up to three snapshots (type 2).
 */
public class MotionBean extends EventRowBean {

    /**
     * Same fields as EventRowBean under the motion list's names; the setters are inherited.
     */
    public int getType() {
        return type;
    }

    public String getDateText() {
        return showTime;
    }

    public int[] getPlaceholderIds() {
        return imageRes;
    }

    public String[] getTimes() {
        return times;
    }

    public AVIOCTRLDEFs.STimeDay[] getTimeDays() {
        return timeDays;
    }
}
