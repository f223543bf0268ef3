package com.tutk.IOTC;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * IO control message types, result codes and the little-endian request structures the app sends
 * to a camera.
 */
public class AVIOCTRLDEFs {

    public static final int IOTYPE_USER_IPCAM_START = 0x01FF;
    public static final int IOTYPE_USER_IPCAM_STOP = 0x02FF;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
    public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
    public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 833;
    public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 835;

    public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0x00;
    public static final int AVIOCTRL_RECORD_PLAY_STOP = 0x01;
    public static final int AVIOCTRL_RECORD_PLAY_START = 0x10;

    public static final int IOTC_SESSION_CLOSE_BY_REMOTE = -22;
    public static final int IOTC_SESSION_CLOSE_TIMEOUT = -23;
    public static final int IOTC_SESSION_CLOSE_REMOTE_NOT_LISTEN = -24;
    public static final int IOTC_CONNECT_CANCEL = -27;
    public static final int AV_ER_SENDIOCTRL_ALREADY_CALLED = -20021;

    private static void putInt(byte[] dst, int pos, int value) {
        System.arraycopy(Packet.intToByteArray_Little(value), 0, dst, pos, 4);
    }

    private static void putBytes(byte[] dst, int pos, byte[] src, int max) {
        if (src != null) {
            System.arraycopy(src, 0, dst, pos, Math.min(src.length, max));
        }
    }

    /** int channel + 4 reserved: start/stop of video, audio and talk streams. */
    public static class SMsgAVIoctrlAVStream {
        public static byte[] parseContent(int channel) {
            byte[] result = new byte[8];
            putInt(result, 0, channel);
            return result;
        }
    }

    /** control, speed, point, limit, aux, channel, 2 reserved. */
    public static class SMsgAVIoctrlPtzCmd {
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }

    /** channel, total frames, lost frames, expected size, actual size, elapsed ms, 8 reserved. */
    public static class SMsgAVIoctrlCurrentFlowInfo {
        public static byte[] parseContent(int channel, int totalFrameCount, int lostFrameCount,
                                          int expectedSize, int actualSize, int elapsedMs) {
            byte[] result = new byte[32];
            putInt(result, 0, channel);
            putInt(result, 4, totalFrameCount);
            putInt(result, 8, lostFrameCount);
            putInt(result, 12, expectedSize);
            putInt(result, 16, actualSize);
            putInt(result, 20, elapsedMs);
            return result;
        }
    }

    /** Frame-info header: short codec, flags, camera index, online number, 7 reserved, int timestamp at 12. */
    public static class SFrameInfo {
        public static byte[] parseContent(short codecId, byte flags, byte camIndex, byte onlineNum, int timestamp) {
            byte[] result = new byte[16];
            System.arraycopy(Packet.shortToByteArray_Little(codecId), 0, result, 0, 2);
            result[2] = flags;
            result[3] = camIndex;
            result[4] = onlineNum;
            putInt(result, 12, timestamp);
            return result;
        }
    }

    private static byte[] channelAndByte(int channel, byte value) {
        byte[] result = new byte[8];
        putInt(result, 0, channel);
        result[4] = value;
        return result;
    }

    private static byte[] twoInts(int first, int second, int size) {
        byte[] result = new byte[size];
        putInt(result, 0, first);
        putInt(result, 4, second);
        return result;
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return channelAndByte(channel, mode);
        }
    }

    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            return SMsgAVIoctrlAVStream.parseContent(storage);
        }
    }

    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return SMsgAVIoctrlAVStream.parseContent(channel);
        }
    }

    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return channelAndByte(channel, quality);
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent(int channel) {
            return SMsgAVIoctrlAVStream.parseContent(channel);
        }
    }

    public static class SMsgAVIoctrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return SMsgAVIoctrlAVStream.parseContent(channel);
        }
    }

    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return twoInts(channel, sensitivity, 8);
        }
    }

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** old password[32], new password[32]. */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            byte[] result = new byte[64];
            putBytes(result, 0, oldPassword.getBytes(), 32);
            putBytes(result, 32, newPassword.getBytes(), 32);
            return result;
        }
    }

    /** channel, record type, 4 reserved. */
    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            return twoInts(channel, recordType, 12);
        }
    }

    /** channel, start STimeDay, end STimeDay, event type, status, 2 reserved. */
    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseConent(int channel, long startUtcMs, long endUtcMs, byte event, byte status) {
            byte[] result = new byte[24];
            putInt(result, 0, channel);
            System.arraycopy(STimeDay.parseTime(startUtcMs), 0, result, 4, 8);
            System.arraycopy(STimeDay.parseTime(endUtcMs), 0, result, 12, 8);
            result[20] = event;
            result[21] = status;
            return result;
        }
    }

    /** channel, command, parameter, STimeDay of the record, 4 reserved. */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            byte[] result = new byte[24];
            putInt(result, 0, channel);
            putInt(result, 4, command);
            putInt(result, 8, param);
            putBytes(result, 12, time, 8);
            return result;
        }
    }

    /** ssid[32], password[32], mode, enctype, 10 reserved. */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] result = new byte[76];
            putBytes(result, 0, ssid, 32);
            putBytes(result, 32, password, 32);
            result[64] = mode;
            result[65] = enctype;
            return result;
        }
    }

    /** Stream definition of a multi-stream device; only used as a type. */
    public static class SStreamDef {
    }

    /** One access point of a Wi-Fi list reply: ssid[32], mode, enctype, signal, status. */
    public static class SWifiAp {
        public byte[] ssid = new byte[32];
        public byte mode;
        public byte enctype;
        public byte signal;
        public byte status;

        public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
            putBytes(this.ssid, 0, ssid, 32);
            this.mode = mode;
            this.enctype = enctype;
            this.signal = signal;
            this.status = status;
        }

        public static int getTotalSize() {
            return 36;
        }
    }

    /** Date and time in UTC: short year, month, day, weekday, hour, minute, second. */
    public static class STimeDay {
        private final byte[] mBuf = new byte[8];
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data) {
            putBytes(mBuf, 0, data, 8);
            year = Packet.byteArrayToShort_Little(mBuf, 0);
            month = mBuf[2];
            day = mBuf[3];
            wday = mBuf[4];
            hour = mBuf[5];
            minute = mBuf[6];
            second = mBuf[7];
        }

        static byte[] parseTime(long utcMs) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(utcMs);
            byte[] result = new byte[8];
            System.arraycopy(Packet.shortToByteArray_Little((short) c.get(Calendar.YEAR)), 0, result, 0, 2);
            result[2] = (byte) (c.get(Calendar.MONTH) + 1);
            result[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
            result[4] = (byte) (c.get(Calendar.DAY_OF_WEEK) - 1);
            result[5] = (byte) c.get(Calendar.HOUR_OF_DAY);
            result[6] = (byte) c.get(Calendar.MINUTE);
            result[7] = (byte) c.get(Calendar.SECOND);
            return result;
        }

        public byte[] toByteArray() {
            return mBuf.clone();
        }

        public long getTimeInMillis() {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(year, month - 1, day, hour, minute, second);
            return c.getTimeInMillis();
        }

        private String format(String pattern) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getDefault());
            return format.format(getTimeInMillis());
        }

        public String getLocalTime2() {
            return format("yyyy-MM-dd-HH-mm-ss");
        }

        public String getLocalTime3() {
            return format("yyyy-MM-dd HH:mm:ss");
        }
    }
}
