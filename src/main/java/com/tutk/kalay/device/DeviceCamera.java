/*
 * Wraps the IOTC Camera for one device. It keeps the UID and the view account and password, and
 * records the latest session, channel and IO-control states reported through its own listener
 * callbacks. Each settings or query action becomes a sendIOCtrl call with a numeric message type
 * and a little-endian payload built by Packet or the small builders in this package. Callers
 * construct it, connect, then call the request and set methods. Replies arrive in
 * receiveIOCtrlData, where only type 811 is parsed.
 */
package com.tutk.kalay.device;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceCamera extends Camera implements IRegisterIOTCListener {
    public BitmapCallback bitmapCallback;
    public int index;
    /**
     * These status fields hold -1 until a callback reports a value for this instance.
     */
    public int sessionStatus = -1;
    public int channelStatus = -1;
    public int ioctrlType = -1;
    public int ioctrlResult = -1;
    public int status = 0;

    public boolean audioEnabled = false;
    public boolean motionEnabled = false;

    private String viewAccount;
    private String viewPassword;

    private int frameCount = -1;
    private int eventIndex = 0;
    private int lastCode = 0;
    private int wifiMode = 0;
    private int wifiEnctype = 0;
    private String deviceId;
    private byte[] passwordBuffer = new byte[256];
    /**
     * Random per instance, so getSessionId returns the same string for the life of one
     * DeviceCamera and a different one for each new instance.
     */
    private UUID sessionId = UUID.randomUUID();
    public String uid;

    public String lastMessage = "";
    private List<AVIOCTRLDEFs.SStreamDef> streamDefs = Collections.synchronizedList(new ArrayList<>());

    /**
     * With a null uidString, uid stays null until a connect call supplies one. Registering itself
     * as listener is what routes the callbacks below to this object.
     */
    public DeviceCamera(String idString, String uidString, String viewAccount, String viewPassword) {
        deviceId = idString;
        if (uidString != null) {
            uid = uidString;
        }
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        registerIOTCListener(this);
    }

    public void formatExtStorage() {
        sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
    }

    public void setViewPassword(String password) {
        viewPassword = password;
    }

    /**
     * Unlike most requests here, this one goes out on the given channel, and that channel is also
     * encoded in the payload.
     */
    public void requestStreamCtrl(int channel) {
        sendIOCtrl(channel, 802, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(channel));
    }

    /**
     * Sent on channel 0 with the target channel inside the payload. quality is narrowed to a byte,
     * so only its low 8 bits reach the device; 257 arrives as 1.
     */
    public void setStreamCtrl(int channel, int quality) {
        sendIOCtrl(0, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channel, (byte) quality));
    }

    /**
     * The parent connect runs first. A null uidString keeps the previous uid, and the two-argument
     * overload below follows the same rule.
     */
    @Override
    public void connect(String uidString) {
        super.connect(uidString);
        if (uidString != null) {
            uid = uidString;
        }
    }

    /**
     * The payload is two little-endian ints, 0 then mode, so mode 2 gives 00 00 00 00 02 00 00 00.
     */
    public void setSyncMode(int mode) {
        sendIOCtrl(0, 1872, TwoIntPacketBuilder.buildTwoIntPacket(0, mode));
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int status) {
        if (this == camera) {
            channelStatus = status;
        }
    }

    /**
     * Returns early for reports about other cameras; otherwise it keeps both the type and the
     * result of the last IO-control exchange.
     */
    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int msgType, int result, byte[] data) {
        if (this != camera) {
            return;
        }
        DebugLog.info("MyCamera", "==== debugIOCtrlData ==== avIOCtrlMsgType = " + msgType + " result = " + result);
        ioctrlType = msgType;
        ioctrlResult = result;
    }

    @Override
    public void debugSessionInfo(Camera camera, int status) {
        DebugLog.info("MyCamera", "==== debugSessionInfo ==== stat = " + status);
        if (this == camera) {
            sessionStatus = status;
        }
    }

    @Override
    public void disconnect() {
        super.disconnect();
        streamDefs.clear();
    }

    public void setVideoQuality(int value) {
        sendIOCtrl(0, 1880, TwoIntPacketBuilderCopy.buildTwoIntPacketCopy(0, value));
    }

    /**
     * Each has*Service check masks the channel's service type with one bit and returns true when
     * that bit is clear: 16 here, 256 for the SD card and 65536 for Wi-Fi. For example, a mask of
     * 16 makes this false while the other two return true.
     */
    public boolean hasPlaybackService(int channel) {
        return (getChannelServiceType(channel) & 16L) == 0L;
    }

    public boolean hasSdCardService(int channel) {
        return (getChannelServiceType(channel) & 256L) == 0L;
    }

    public boolean hasWifiService(int channel) {
        return (getChannelServiceType(channel) & 65536L) == 0L;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId.toString();
    }

    public void resetCounter() {
        eventIndex = 0;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int codecId, int frameDataSize, boolean isIFrame) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buffer, int length, int frameSize, byte[] frameInfo, boolean isIFrame, int frameRate) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount) {

    }

    /**
     * The type is stored only for this instance, but the switch below runs for any camera's data.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int msgType, byte[] data) {
        DebugLog.info("MyCamera", "==== receiveIOCtrlData ==== type = " + msgType);
        if (this == camera) {
            ioctrlType = msgType;
        }
        switch (msgType) {
            // 音频格式回复
            case 811: {
                // Reads the channel int at offset 0, the audio format int at offset 4 and the
                // sample byte at offset 8, so data must hold at least 9 bytes. The values are only
                // logged.
                int channel = Packet.byteArrayToInt_Little(data, 0);
                int audioformat = Packet.byteArrayToInt_Little(data, 4);
                byte sample = data[8];
                DebugLog.info("MyCamera", "==== setAudioInputCodecId ==== UID = " + uid + " ch = " + channel + " audioformat = " + audioformat + " sample = " + sample);
            }
            break;
            default:
                break;
        }
    }

    public void requestAudioFormat(int channel) {
        sendIOCtrl(channel, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent(channel));
    }

    /**
     * Both motion requests send the same channel-0 payload and differ only in message type: 806
     * here and 786 in requestMotionDetectStatus.
     */
    public void requestMotionDetect() {
        sendIOCtrl(0, 806, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
    }

    public void requestMotionDetectStatus() {
        sendIOCtrl(0, 786, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
    }

    public void requestWifiList() {
        sendIOCtrl(0, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
    }

    public void requestDeviceInfo() {
        sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
    }

    public void setDayNight(int value) {
        sendIOCtrl(0, 1878, IntBytesBuilder4.buildIntBytes4(value));
    }

    @Override
    public void connect(String uidString, String password) {
        super.connect(uidString, password);
        if (uidString != null) {
            uid = uidString;
        }
    }

    /**
     * The settings and time-zone requests both send 8 bytes, channel 0 followed by four zero
     * bytes, under types 1874 and 1888.
     */
    public void requestSettings() {
        sendIOCtrl(0, 1874, ChannelHeaderBuilder.buildChannelHeader(0));
    }

    public void requestTimeZone() {
        sendIOCtrl(0, 1888, ChannelIdBuilder.buildChannelId(0));
    }

    public void setPassword(String oldPassword, String newPassword) {
        sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPassword, newPassword));
    }

    public void setRecordSetting(int channel, int recordType) {
        sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(channel, recordType));
    }

    public void requestTimeSettings() {
        sendIOCtrl(0, 1894, IntBytesBuilder8.buildIntBytes8(0));
    }

    public void requestEventList(long startTime, long stopTime, int eventType, int channel) {
        sendIOCtrl(0, 792, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(channel, startTime, stopTime, (byte) eventType, (byte) 0));
    }

    public void setMotionDetect(int channel, int sensitivity) {
        sendIOCtrl(0, 804, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(channel, sensitivity));
    }

    public void playRecord(int channel, int command, int param, byte[] time) {
        sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel, command, param, time));
    }

    public void setWifi(byte[] ssid, byte[] password, byte mode, byte enctype) {
        sendIOCtrl(0, 834, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssid, password, mode, enctype));
    }

    /**
     * Builds 12 bytes: shortValue as a little-endian 16-bit value, byte1 to byte6 each cut to
     * their low 8 bits, then intValue as a little-endian int. For example, byte1 = 300 arrives as
     * 44.
     */
    public void setDeviceSettings(int shortValue, int byte1, int byte2, int byte3, int byte4, int byte5, int byte6, int intValue) {
        sendIOCtrl(0, 1876, ShortAndIntsBuilder12.buildShortAndInts12(shortValue, byte1, byte2, byte3, byte4, byte5, byte6, intValue));
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean success) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

}
