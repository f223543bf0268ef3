/*
 * A thin Java wrapper over a native media library, loaded when the class initializes, that holds
 * opaque native handles for one decoder, one encoder and one recorder. Decoding starts with
 * startDecode or initDecoder, both of which overwrite decoderHandle. The surface, frame decode,
 * render, callback, recorder and stop calls all pass that handle back to native code, so they
 * expect a decoder to be started first. Encoding is separate: startEncoder stores the size and
 * handle, then each encodeFrame pushes its output to the registered listener.
 */
package com.tutk.ffmpeg;

import android.view.Surface;

public class FFmpeg {
	/**
	 * Holds -1 until startEncoder runs; after that, 0 means the native start failed.
	 */
	private long encoderHandle = -1;
	/**
	 * Stays 0 until a decode start succeeds; a failed start also leaves 0 here.
	 */
	private long decoderHandle;
	private long recorderHandle;

	/**
	 * A one-element out-array that the native encoder fills; a value of 1 marks the frame just
	 * encoded as a key frame.
	 */
	private int[] encodeFlags = new int[1];
	private int width;
	private int height;

	private EncodedFrameListener listener;

	static  {
		System.loadLibrary("tutk_media");
	}
	
	public boolean startRecorder(boolean isMp3) {
		// Refuses to start without a decoder, so startDecode or initDecoder must succeed first.
		if(decoderHandle == 0) return false;
		recorderHandle = nativeStartRecorder(isMp3, decoderHandle);
		return (recorderHandle != 0);
	}
	
	public void enableDecodeCallback(int channel) {
		openDecodeCallback(decoderHandle, channel);
	}
	
	public boolean startDecode(int codec) {	
		// The second native argument is always passed as 0.
		decoderHandle = startVideoDecode(codec, 0);
		return decoderHandle != 0;
	}
	
	public boolean initDecoder(int codecId) {
		decoderHandle = nativeInitDecodeVideo(codecId);
		return decoderHandle != 0;
	}
	
	public void setDisplaySurface(Surface surface) {
		setSurface(decoderHandle, surface);
	}

    public byte[] decodeFrame (byte[] input, int length, int[] size) {
    	return decodeOneFrame(decoderHandle, input, length, size);
    }
    
    public byte[] renderFrame(byte[] y, byte[] u, byte[] v, int length, int codec, boolean flip) {
    	return nativeRenderFrame(decoderHandle, y, u, v, length, codec, flip);
    }
	
	public void stopDecode() {
		// The handle field is not reset here, so a later call still passes the same value to
		// native code.
		stopVideoDecode(decoderHandle);
	}

	public boolean startEncoder(int codecId, int width, int height, int fps, long bitrate, int gop) {
		this.width = width;
		this.height = height;
		encoderHandle = nativeStartEncodeVideo(codecId, width, height, fps, bitrate, gop);
		return (encoderHandle != 0);
	}

	//encode one video frame and pass the encoded data to the listener
	public void encodeFrame( byte[] y, byte[] u, byte[] v){
		// Frames with null output, or with no listener set, are dropped silently; the width and
		// height reported are those given to startEncoder.
		byte[] pData = nativeEncodeOneVideo(encoderHandle, y, u, v, encodeFlags);
		if (pData != null && listener != null) {
			listener.onEncodedFrame(pData, width, height, encodeFlags[0] == 1, System.currentTimeMillis());
		}
	}

	//set encoded frame listener
	public void setListener(EncodedFrameListener listener){
		this.listener = listener;
	}

	private native long nativeStartRecorder(boolean isMp3, long decoderHandle);
	private native void openDecodeCallback(long decoderHandle, int channel);

	private native void stopVideoDecode(long decoderHandle);
	private native long startVideoDecode(int codecId, int anInt);
	private native long nativeInitDecodeVideo(int codecId);
	private native byte[] decodeOneFrame(long decoderHandle, byte[] data, int dataLength, int[] imgSize);
	private native void setSurface(long decoderHandle, Surface surface);
	private native byte[] nativeRenderFrame(long decoderHandle, byte[] y, byte[] u, byte[] v, int length, int codec, boolean flip);

	private native byte[] nativeEncodeOneVideo(long handle, byte[] y, byte[] u, byte[] v, int keyFrame[]);
	private native long nativeStartEncodeVideo(int codecId, int width, int height, int imgSize, long maxBitrate, int maxFps);

	public interface EncodedFrameListener{

		/**
		 * called when encoder done a frame
		 * @param data encoded data
		 * @param width video width
		 * @param height video height
		 * @param isKeyFrame is keyframe or not
		 * @param timestamp timestamp
		 */
		void onEncodedFrame(byte[] data, int width, int height, boolean isKeyFrame, long timestamp);
	}
}
