package com.tutk.IOTC;

/**
 * One received audio or video frame: the frame-info header fields (codec id, flags, online count,
 * timestamp) and a copy of the frame data.
 */
public class AVFrame {
    public static final int FRM_STATE_COMPLETE = 0;

    public static final int MEDIA_CODEC_VIDEO_MPEG4 = 76;
    public static final int MEDIA_CODEC_VIDEO_H263 = 77;
    public static final int MEDIA_CODEC_VIDEO_H264 = 78;
    public static final int MEDIA_CODEC_VIDEO_MJPEG = 79;
    public static final int MEDIA_CODEC_VIDEO_HEVC = 80;

    public static final int MEDIA_CODEC_AUDIO_AAC = 136;
    public static final int MEDIA_CODEC_AUDIO_G711U = 137;
    public static final int MEDIA_CODEC_AUDIO_G711A = 138;
    public static final int MEDIA_CODEC_AUDIO_ADPCM = 139;
    public static final int MEDIA_CODEC_AUDIO_PCM = 140;
    public static final int MEDIA_CODEC_AUDIO_SPEEX = 141;
    public static final int MEDIA_CODEC_AUDIO_MP3 = 142;
    public static final int MEDIA_CODEC_AUDIO_G726 = 143;

    private static final int[] SAMPLE_RATES = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};

    private final long frmNo;
    private final byte frmState;
    private short codec_id = 0;
    private byte flags = -1;
    private byte onlineNum = 0;
    private int timestamp = 0;
    private final int frmSize;
    public byte[] frmData;
    public long receiveTime;

    public AVFrame(long frameNo, byte frameState, byte[] frameInfo, byte[] frameData, int frameSize) {
        frmNo = frameNo;
        frmState = frameState;
        if (frameInfo != null) {
            if (frameInfo.length >= 2) {
                codec_id = Packet.byteArrayToShort_Little(frameInfo, 0);
            }
            if (frameInfo.length >= 3) {
                flags = frameInfo[2];
            }
            if (frameInfo.length >= 5) {
                onlineNum = frameInfo[4];
            }
            if (frameInfo.length >= 16) {
                timestamp = Packet.byteArrayToInt_Little(frameInfo, 12);
            }
        }
        int size = frameData == null ? 0 : Math.max(0, Math.min(frameSize, frameData.length));
        frmSize = size;
        frmData = new byte[size];
        if (size > 0) {
            System.arraycopy(frameData, 0, frmData, 0, size);
        }
    }

    public short getCodecId() {
        return codec_id;
    }

    public byte getFlags() {
        return flags;
    }

    public long getFrmNo() {
        return frmNo;
    }

    public int getFrmSize() {
        return frmSize;
    }

    public byte getOnlineNum() {
        return onlineNum;
    }

    public int getTimeStamp() {
        return timestamp;
    }

    public boolean isIFrame() {
        return (flags & 0x01) == 0x01;
    }

    public static boolean parseIfIFrame(byte[] frameInfo) {
        return frameInfo != null && frameInfo.length > 2 && (frameInfo[2] & 0x01) == 0x01;
    }

    public static short parseCodecId(byte[] frameInfo) {
        return frameInfo == null || frameInfo.length < 2 ? 0 : Packet.byteArrayToShort_Little(frameInfo, 0);
    }

    public static byte parseOnlineNum(byte[] frameInfo) {
        return frameInfo == null || frameInfo.length < 5 ? 0 : frameInfo[4];
    }

    /** Sample rate coded in bits 2..5 of the audio flags. */
    public static int getSamplerate(byte flags) {
        int index = (flags & 0xFF) >>> 2;
        return index < SAMPLE_RATES.length ? SAMPLE_RATES[index] : SAMPLE_RATES[0];
    }

    /** Whether an audio codec id is one the audio decoder handles. */
    public static boolean MediaCodecSupportCheck(int codecId) {
        return codecId >= MEDIA_CODEC_AUDIO_AAC && codecId <= MEDIA_CODEC_AUDIO_G726;
    }
}
