// Stand-in for the camera SDK's native AV API (libAVAPIs): IO control, video/audio frames and talk
// channels. No native code: every call is answered by the pure-Java camera stand-in StandInCameras.
package com.tutk.IOTC;

public class AVAPIs {
    public static final int AV_ER_INVALID_ARG = -20000;
    public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_INCOMPLETE_FRAME = -20013;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
    public static final int AV_ER_NOT_INITIALIZED = -20019;
    public static final int AV_ER_CLIENT_EXIT = -20018;

    public static int avInitialize(int maxChannels) {
        return StandInCameras.get().avInitialize(maxChannels);
    }

    public static int avDeInitialize() {
        return StandInCameras.get().avDeInitialize();
    }

    public static int avGetAVApiVer() {
        return StandInCameras.VERSION;
    }

    public static int avClientStart2(int sid, String account, String password, long timeoutSec,
                                     long[] serviceType, int channel, int[] resend) {
        return StandInCameras.get().avClientStart(sid, account, password, timeoutSec, serviceType, channel, resend);
    }

    public static void avClientExit(int sid, int channel) {
        StandInCameras.get().avClientExit(sid, channel);
    }

    public static void avClientStop(int avIndex) {
        StandInCameras.get().avClientStop(avIndex);
    }

    public static int avSendIOCtrl(int avIndex, int type, byte[] data, int length) {
        return StandInCameras.get().sendIOCtrl(avIndex, type, data, length);
    }

    public static int avSendIOCtrlExit(int avIndex) {
        return StandInCameras.get().sendIOCtrlExit(avIndex);
    }

    public static int avRecvIOCtrl(int avIndex, int[] type, byte[] data, int maxLength, int timeoutMs) {
        return StandInCameras.get().recvIOCtrl(avIndex, type, data, maxLength, timeoutMs);
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize,
                                       byte[] frameInfo, int frameInfoSize, int[] outFrameInfoSize, int[] frameNo) {
        return StandInCameras.get().recvFrame(avIndex, buf, bufSize, outBufSize, outFrameSize, frameInfo,
                frameInfoSize, outFrameInfoSize, frameNo);
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int frameInfoSize,
                                      int[] frameNo) {
        return StandInCameras.get().recvAudio(avIndex, buf, bufSize, frameInfo, frameInfoSize, frameNo);
    }

    public static int avClientCleanBuf(int avIndex) {
        return StandInCameras.get().cleanBuf(avIndex, true, true);
    }

    public static int avClientCleanVideoBuf(int avIndex) {
        return StandInCameras.get().cleanBuf(avIndex, true, false);
    }

    public static int avClientCleanAudioBuf(int avIndex) {
        return StandInCameras.get().cleanBuf(avIndex, false, true);
    }

    public static int avServStart2(int sid, String account, String password, long timeoutSec, long serviceType,
                                   int channel) {
        // The account, password and service type are dropped, so any client login is accepted,
        // whereas the SDK's avServStart2 checks a client's view account and password against the
        // ones given here.
        return StandInCameras.get().servStart(sid, timeoutSec, channel);
    }

    public static int avServExit(int sid, int channel) {
        return StandInCameras.get().servExit(sid, channel);
    }

    public static void avServStop(int avIndex) {
        StandInCameras.get().servStop(avIndex);
    }

    public static int avSendAudioData(int avIndex, byte[] data, int length, byte[] frameInfo, int frameInfoSize) {
        // The frame info and its size are not passed on, unlike the SDK, which sends them along
        // with the audio so the receiver gets them back as the frame's info.
        return StandInCameras.get().sendAudio(avIndex, data, length);
    }
}
