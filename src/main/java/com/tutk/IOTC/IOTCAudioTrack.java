/*
 * Extends the platform AudioTrack with a first-in, first-out queue of PCM frames and a running
 * total of their lengths, from which it estimates how much audio is queued. Each constructor calls
 * the matching AudioTrack constructor, then records the sample rate, channel count and bit depth,
 * which fix a bitrate figure. Frames are appended with addAuFrame and taken from the front with
 * removeHead. Both adjust the shared length total, and dataClear empties the queue and zeroes the
 * total.
 */
package com.tutk.IOTC;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.tutk.utils.LogUtils;

import java.util.LinkedList;

public class IOTCAudioTrack extends AudioTrack {

    private final String TAG = IOTCAudioTrack.class.getSimpleName();
    private int audioFormat = 0;
    private int channelConfig = 0;
    private int sampleRateInHz = 0;
    private int dataBitrate = 0;
    private volatile LinkedList<AuFrame> listData = new LinkedList<>();
    /**
     * Sum of pcmLength over the queued frames, kept alongside listData so the buffered time can be
     * read without walking the list.
     */
    private int mAuFrameLength = 0;

    public IOTCAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                          int bufferSizeInBytes, int mode) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
        setData(channelConfig, audioFormat, sampleRateInHz);
    }

    public IOTCAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                          int bufferSizeInBytes, int mode, int sessionId) throws IllegalArgumentException {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
        setData(channelConfig, audioFormat, sampleRateInHz);
    }

    public IOTCAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes, int mode,
                          int sessionId) throws IllegalArgumentException {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
        setData(format.getChannelMask(), format.getEncoding(), format.getSampleRate());
    }

    /**
     * Only a channel value equal to CHANNEL_IN_STEREO counts as two channels, and only
     * ENCODING_PCM_8BIT counts as 8 bits. For example, 8000 Hz, 16-bit mono gives 8000*16*1/1024 =
     * 125.
     */
    private void setData(int channelConfig, int audioFormat, int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            this.channelConfig = 2;
        } else {
            this.channelConfig = 1;
        }

        if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) {
            this.audioFormat = 8;
        } else {
            this.audioFormat = 16;
        }
        this.dataBitrate = this.sampleRateInHz * this.audioFormat * this.channelConfig / 1024;
    }

    public void addAuFrame(AuFrame data) {
        listData.add(data);
        mAuFrameLength += data.pcmLength;
        LogUtils.I(TAG, "=====addAuFrame   size:" + listData.size());
    }

    /**
     * Returns null on an empty queue; the total is clamped at zero.
     */
    public AuFrame removeHead() {
        if (listData.size() == 0)
            return null;

        AuFrame tmp = listData.pollFirst();
        if (tmp != null) {
            mAuFrameLength -= tmp.pcmLength;
            if (mAuFrameLength < 0)
                mAuFrameLength = 0;
        }
        return tmp;
    }

    public void dataClear() {
        listData.clear();
        mAuFrameLength = 0;
    }

    /**
     * Returns the live list, so changes made through it do not update mAuFrameLength.
     */
    public LinkedList<AuFrame> getListData() {
        return listData;
    }

    /**
     * Integer division of the queued length by the bitrate, e.g. 2500 / 125 = 20. Returns 0 while
     * the bitrate is 0.
     */
    public int getAudioBuffTime() {
        int len = 0;
        if (this.getBitrate() != 0) {
            len = this.mAuFrameLength / this.getBitrate();
        }
        LogUtils.I(TAG, "getAudioBuffTime------leng:" + len + "    sampleRateInHz:" + sampleRateInHz + "   mAuFrameLength:"
                + mAuFrameLength + "  listData.size:" + listData.size());
        return len;
    }

    public int getBitrate() {
        return dataBitrate;
    }

    public int getSampleRateInHz() {
        return sampleRateInHz;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    /**
     * Returns the bit depth (8 or 16) worked out in setData rather than the encoding constant the
     * base class reports.
     */
    @Override
    public int getAudioFormat() {
        return audioFormat;
    }

    /**
     * One chunk of PCM data. pcmLength, not the array size, is the amount counted toward the queue
     * total.
     */
    public static class AuFrame {
        private byte[] pcmBytes;
        private int pcmLength;

        public AuFrame(byte[] pcmBytes, int length) {
            this.pcmBytes = pcmBytes;
            this.pcmLength = length;
        }

        public byte[] getPcmBytes() {
            return pcmBytes;
        }

        public int getPcmLength() {
            return pcmLength;
        }

        public void setPcmBytes(byte[] pcmBytes) {
            this.pcmBytes = pcmBytes;
        }

        public void setPcmLength(int pcmLength) {
            this.pcmLength = pcmLength;
        }
    }
}
