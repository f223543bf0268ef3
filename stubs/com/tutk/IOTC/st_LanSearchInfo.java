// Stand-in for the camera SDK's LAN search result (one camera found by IOTCAPIs.IOTC_Lan_Search).
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
    public int port;
}
