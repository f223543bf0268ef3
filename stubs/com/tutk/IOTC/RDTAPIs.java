// Stand-in for the camera SDK's native RDT (reliable data transfer) API (libRDTAPIs). No native
// code: every call is answered by the pure-Java camera stand-in StandInCameras.
package com.tutk.IOTC;

public class RDTAPIs {
    public static final int RDT_ER_NOT_INITIALIZED = -10000;
    public static final int RDT_ER_TIMEOUT = -10006;
    public static final int RDT_ER_INVALID_RDT_ID = -10008;

    public static int RDT_Initialize() {
        return StandInCameras.get().rdtInitialize();
    }

    public static int RDT_Create(int sid, int timeoutMs, int channel) {
        return StandInCameras.get().rdtCreate(sid, timeoutMs, channel);
    }

    public static int RDT_Write(int rdtId, byte[] data, int length) {
        return StandInCameras.get().rdtWrite(rdtId, data, length);
    }

    /**
     * No waiting here; the real read blocks up to timeoutMs.
     */
    public static int RDT_Read(int rdtId, byte[] buf, int size, int timeoutMs) {
        return StandInCameras.get().rdtRead(rdtId, buf, size, timeoutMs);
    }

    public static int RDT_Create_Exit(int sid, int channel) {
        return StandInCameras.get().rdtCreateExit(sid, channel);
    }

    public static int RDT_Abort(int rdtId) {
        return StandInCameras.get().rdtAbort(rdtId);
    }
}
