/*
 * Creates, configures and releases one Android MediaCodec video decoder. init looks for a decoder
 * that handles the requested MIME type, creates it, and configures it with a fixed 1080x720, 30
 * fps format before starting it. unInit stops and releases it. When YUV or RGB output is
 * requested, the surface is dropped so decoded frames go to output buffers instead of being
 * rendered. If the codec cannot be created or configured, the VideoMonitor is told through
 * mediaDecodeUnavailable.
 */
package com.tutk.IOTC;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import com.tutk.utils.LogUtils;

import java.io.IOException;

public class MediaDecode {
    private final String TAG = "MediaDecode";
    private MediaCodec mMediaCodec;
    private final int VIDEO_WIDTH = 1080;
    private final int VIDEO_HEIGHT = 720;
    private final int FRAME_RATE = 30;

    /**
     * Walks MediaCodecList in order and returns the first decoder whose supported types match
     * mimeType ignoring case, or null when no decoder lists it.
     */
    private MediaCodecInfo selectDecodeMediaCodec(String mimeType){
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            // Encoders can list the same MIME types, so they are skipped to avoid returning an
            // encoder for decoding.
            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                        LogUtils.I(TAG,"解码器名称：" + codecInfo.getName());
                        return codecInfo;
                }
            }
        }
        return null;
    }

    public MediaCodec getmMediaCodec(){
        return mMediaCodec;
    }

    public void init(String mimeType, Surface surface,boolean mbget_yuv,boolean mbget_rgb,VideoMonitor videoMonitor){
        LogUtils.I(TAG,"init");
        try {
            MediaCodecInfo info = selectDecodeMediaCodec(mimeType);
            if (info != null){
                mMediaCodec = MediaCodec.createByCodecName(info.getName());
            }else {
                // With no match in the list, the platform picks its default decoder for the type;
                // this can still throw IOException.
                mMediaCodec = MediaCodec.createDecoderByType(mimeType);
            }

        }catch (IOException e){
            e.printStackTrace();
            // On failure mMediaCodec is left unassigned, and the null check below then reports the
            // decoder as unavailable.
            LogUtils.E(TAG,"Init Exception " + e.getMessage());
        }
        // Width, height and frame rate are constants rather than taken from the stream.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, VIDEO_WIDTH, VIDEO_HEIGHT);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // The RGB and YUV paths set the same semi-planar YUV 4:2:0 colour format and both null the
        // surface, so frames come back in buffers; RGB wins if both flags are set.
        if(mbget_rgb) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            surface = null;
            LogUtils.I(TAG,"获取rgb数据");
        }else if(mbget_yuv) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            surface = null;
            LogUtils.I(TAG,"获取yuv数据");
        }else {
            LogUtils.I(TAG,"直接显示");
        }
        try{
            if (mMediaCodec != null) {
                // Flags 0 configures a decoder; passing the surface here makes output render
                // straight to it.
                mMediaCodec.configure(mediaFormat, surface, null, 0 /* Decoder */);
                mMediaCodec.start();
            }else {
                if (videoMonitor != null){
                    videoMonitor.mediaDecodeUnavailable();
                }

            }
        }catch (IllegalStateException | IllegalArgumentException e){
                LogUtils.E(TAG,"MediaCodec configure error, videoMonitor = " + videoMonitor);
                if (videoMonitor != null){
                    videoMonitor.mediaDecodeUnavailable();
                }
        }
    }

    /**
     * Synchronized so a teardown cannot interleave with another; the finally releases the codec
     * even if stop throws, and the null keeps a second call a no-op.
     */
    public synchronized void unInit(){
        try {
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.stop();
                } finally {
                    mMediaCodec.release();
                    mMediaCodec = null;
                }
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
}
