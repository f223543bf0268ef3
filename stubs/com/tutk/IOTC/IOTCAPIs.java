// Stand-in for the camera SDK's native IOTC session API (libIOTCAPIs). No native code: every call
// is answered by the pure-Java camera stand-in StandInCameras.
package com.tutk.IOTC;

public class IOTCAPIs {
    public static final int IOTC_ER_NOT_INITIALIZED = -12;

    public static int IOTC_Initialize2(int udpPort) {
        return StandInCameras.get().initialize();
    }

    public static int IOTC_DeInitialize() {
        return StandInCameras.get().deInitialize();
    }

    public static int IOTC_Set_Master_Region(Region region) {
        return StandInCameras.get().isInitialized() ? 0 : IOTC_ER_NOT_INITIALIZED;
    }

    public static int IOTC_WakeUp_WakeDevice(String uid) {
        return StandInCameras.get().isInitialized() ? 0 : IOTC_ER_NOT_INITIALIZED;
    }

    public static void IOTC_Get_Version(int[] version) {
        version[0] = StandInCameras.VERSION;
    }

    public static int IOTC_Get_Nat_Type() {
        return StandInCameras.get().isInitialized() ? 1 : IOTC_ER_NOT_INITIALIZED;
    }

    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] count, int timeoutMs) {
        return StandInCameras.get().lanSearch(count, timeoutMs);
    }

    public static int IOTC_Get_SessionID() {
        return StandInCameras.get().newSessionId();
    }

    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        return StandInCameras.get().connect(uid, sid);
    }

    /**
     * The connect options are ignored, so the auth key and timeout have no effect on the result,
     * unlike the SDK, which uses them to authenticate and bound the wait.
     */
    public static int IOTC_Connect_ByUIDEx(String uid, int sid, St_IOTCConnectInput input) {
        return StandInCameras.get().connect(uid, sid);
    }

    public static void IOTC_Connect_Stop_BySID(int sid) {
        StandInCameras.get().connectStop(sid);
    }

    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        return StandInCameras.get().sessionCheck(sid, info);
    }

    public static void IOTC_Session_Close(int sid) {
        StandInCameras.get().sessionClose(sid);
    }

    public static int IOTC_Session_Get_Free_Channel(int sid) {
        return StandInCameras.get().freeChannel(sid);
    }

    public static int IOTC_Session_Channel_OFF(int sid, int channel) {
        return StandInCameras.get().channelOff(sid, channel);
    }
}
