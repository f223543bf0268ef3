// Stand-in for the camera SDK's connect options (IOTCAPIs.IOTC_Connect_ByUIDEx).
package com.tutk.IOTC;

public class St_IOTCConnectInput {
    public int authenticationType;
    public String authKey;
    public int timeout;
}
