// Stand-in for the camera SDK's master-server region (IOTCAPIs.IOTC_Set_Master_Region).
package com.tutk.IOTC;

public enum Region {
    REGION_ALL(0), REGION_CN(1), REGION_EU(2), REGION_US(3);

    private final int value;

    Region(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
