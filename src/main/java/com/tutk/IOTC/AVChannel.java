/*
 * Holds the per-channel state of one audio/video session. That state is the IO-control, video and
 * audio queues, the references to the worker threads for receiving, decoding, playing and sending,
 * the stream statistics, the render target and the audio codec choices. The channel and AV index
 * start at -1 and the service type at -1 until they are set. The AV index, service channel,
 * service type and sample rate are read and written through synchronized accessors, so different
 * threads see consistent values. The other flags are plain fields.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.view.TextureView;

import com.tutk.utils.LogUtils;

public class AVChannel {
    public Bitmap bitmapDVR;

    /**
     * The three queues are created once in the constructor and kept for the life of the channel,
     * so threads started later all share the same instances.
     */
    public IOCtrlQueue IOCtrlQueue;
    public AVFrameQueue VideoFrameQueue;
    public AVFrameQueue AudioFrameQueue;

    public int VideoFPS;
    public int VideoBPS;
    public int AudioBPS;
    public String snapPath;
    public boolean isSnapshot;
    public LocalRecording mLocalRecording;
    /**
     * Each thread reference is null after construction and is only assigned from outside this
     * class.
     */
    public ThreadOnlyRecvVideoFrame threadOnlyRecvVideoFrame;
    public ThreadOnlyRecvAudioData threadOnlyRecvAudioData;
    public ThreadStartDev threadStartDev;
    public ThreadPlayAudio mThreadPlayAudio;
    public ThreadRecvVideo threadRecvVideo;
    public ThreadMediaCodecRecvVideo threadMediaCodecRecvVideo;
    public ThreadDecodeVideo threadDecVideo;
    public ThreadSendAudio mThreadSendAudio;
    public ThreadSendAudioForAEC mThreadSendAudioForAEC;
    public ThreadSendIOCtrl threadSendIOCtrl;
    public ThreadRecvAudio threadRecvAudio;
    public ThreadRecvIOCtrl threadRecvIOCtrl;
    public ThreadDecodeAudio threadDecodeAudio;
    public IHardSnapshot mIHardSnapshot;

    private final String TAG = "AVChannel";
    private TextureView mTextureView;
    private boolean mIsChanged = false;

    /**
     * A value of -1 means that no channel or AV index has been assigned yet. volatile, together
     * with the synchronized accessors, makes updates visible across the worker threads.
     */
    private volatile int mChannel = -1;
    private volatile int mAVIndex = -1;
    public volatile int mAvservchannel = 0;

    public int videoFrmCount;
    public int  VideoAllFPS;
    private long mServiceType = -1;
    private int mDeviceSample_rate = 0;

    private boolean isListening = false;
    private boolean isOutputFrameData = false;
    private boolean isOutputAudioData = false;
    private boolean isHwDecode = false;
    public int mVideoHeight = 0;
    public int mVideoWith = 0;
    public int flowInfoInterval = 0;
    public int mVideoCodec = 0;
    public int mAudioListenerCodec;
    public int mAudioSpeakCodec;
    public long startRecvVideoTime = 0; // 开始接收视频的时间

    public AVChannel(int channel) {
        mChannel = channel;
        mServiceType = -1;
        flowInfoInterval = 0;
        videoFrmCount = 0;
        AudioBPS = VideoBPS = VideoFPS = 0;

        IOCtrlQueue = new IOCtrlQueue();
        VideoFrameQueue = new AVFrameQueue();
        AudioFrameQueue = new AVFrameQueue();

        mLocalRecording = new LocalRecording();
        mTextureView = null;

        threadOnlyRecvAudioData = null;
        threadOnlyRecvVideoFrame = null;
        threadStartDev = null;
        threadRecvIOCtrl = null;
        threadSendIOCtrl = null;
        threadRecvAudio = null;
        threadDecodeAudio = null;
        mThreadPlayAudio = null;
        threadRecvVideo = null;
        threadDecVideo = null;
        threadMediaCodecRecvVideo = null;
        mThreadSendAudio = null;
        mThreadSendAudioForAEC = null;
    }

    public synchronized int getAVIndex() {
        return mAVIndex;
    }

    public synchronized void setAVIndex(int av_index) {
        this.mAVIndex = av_index;
    }

    public int getChannel() {
        return this.mChannel;
    }

    public IOCtrlQueue getIOCtrlQueue() {
        return IOCtrlQueue;
    }

    public synchronized int getAvservchannel() {
        return mAvservchannel;
    }


    public synchronized void setAvservchannel(int channel) {
        this.mAvservchannel = channel;
    }

    /**
     * Also derives the talk codec from bit 0x1000 of the service type. For example, 0x1003 gives
     * 139 and 0x0003 gives 141. mAudioSpeakCodec stays 0 until this method is called.
     */
    public synchronized void setServiceType(long service_type) {
        this.mServiceType = service_type;
        // 服务类型带 0x1000 标志时，对讲使用另一种音频编码
        this.mAudioSpeakCodec = (mServiceType & 0x1000) == 0 ? 141 : 139;
    }

    public synchronized long getServiceType() {
        return mServiceType;
    }

    public void setListening(boolean listen) {
        this.isListening = listen;
    }

    public boolean isListening() {
        return isListening;
    }

    protected void setOutputAudioData(boolean audData) {
        isOutputAudioData = audData;
    }

    public boolean isOutputAudioData() {
        return isOutputAudioData;
    }

    protected void setOutputFrameData(boolean frmData) {
        isOutputFrameData = frmData;
    }

    public boolean isOutputFrameData() {
        return isOutputFrameData;
    }

    public boolean isHwDecode() {
        return isHwDecode;
    }

    public void setHwDecode(boolean hwDecode) {
        isHwDecode = hwDecode;
    }

    public synchronized void setSampleRate(int sample_rate) {
        mDeviceSample_rate = sample_rate;
    }

    /**
     * Unlike setmTextureView, this also raises mIsChanged, so a reader polling ismIsChanged can
     * tell that the render surface was replaced.
     */
    public void setTextureView(TextureView textureView) {
        mTextureView = textureView;
        mIsChanged = true;
        LogUtils.I("VideoMonitor", "setTextureView  .mIsChanged:" + mIsChanged);
    }

    /**
     * Lets the consumer clear the change flag after it has switched to the new TextureView.
     * Without clearing it, ismIsChanged keeps reporting a change.
     */
    public void setmIsChanged(boolean mIsChanged) {
        this.mIsChanged = mIsChanged;
    }

    public boolean ismIsChanged() {
        return mIsChanged;
    }

    public TextureView getmTextureView() {
        return mTextureView;
    }

    public void setmTextureView(TextureView mTextureView) {
        this.mTextureView = mTextureView;
    }

    public synchronized int getSampleRate() {
        return mDeviceSample_rate;
    }

    /**
     * Only one snapshot callback is kept at a time. Registering again replaces the previous one,
     * and unregistering sets it to null.
     */
    public void registerHardSnapshot(IHardSnapshot hardSnapshot) {
        mIHardSnapshot = hardSnapshot;
    }

    public void unregisterHardSnapshot() {
        mIHardSnapshot = null;
    }
}
