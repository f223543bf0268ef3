package com.tutk.IOTC;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.libyuv.YuvUtils;
import com.tutk.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * A run is meant to call start() once; all decoding state except the channel lookup and the
 * conversion planes lives in run's locals.
 */
public class MediaDecodeThread extends Thread{
	
	final String TAG_DEBUG = "Debug_MediaDecodeThread" + MediaDecodeThread.class.getSimpleName();
	private final String TAG = "IOTCamera_MediaDecodeThread";
	
    /**
     * Source of queued frames, the camera, its listener lists and the decoded-size setters.
     */
    VideoMonitor mVideoMonitor = null;
    /**
     * Holder of the MediaCodec; getmMediaCodec() is re-read on every use and may be null, so each
     * use site checks it.
     */
    private MediaDecode mMediaDecode = null;
    
    
    // error		
    private final int INPUT_ERROR_COUNT		= 3;
    /**
     * Together with INPUT_ERROR_COUNT above, these are consecutive-failure limits tested with ==
     * at the top of each pass. That works because each counter grows by one per pass and is reset
     * to zero on success.
     */
    private final int OUTPUT_ERROR_COUNT	= 15;

    
    /**
     * Read at the top of each loop pass; only stopThread sets it false.
     */
    private boolean isRunning = true;
    /**
     * The camera channel whose number equals the monitor's channel, found by initChannel. It stays
     * null if there is no camera or no match, which is why the pacing code checks it.
     */
    private AVChannel mAVChannel = null;
    private int errorCount = 0;
    private int ERROR_TIME_OUT = 5;
    
    /**
     * Only stores the two references; decoding begins when start() runs run().
     */
    public MediaDecodeThread(VideoMonitor mVideoMonitor, MediaDecode mMediaDecode){
    	this.mVideoMonitor = mVideoMonitor;
    	
    	this.mMediaDecode = mMediaDecode;
    	
    }

	/**
	 * Separate copies of the Y, U and V planes, allocated anew on each semi-planar conversion.
	 */
	private byte[] yData;
	private byte[] uData;
	private byte[] vData;

	/**
	 * Turns semi-planar output (Y plane followed by interleaved chroma pairs, first byte of each
	 * pair taken as U) into planar I420 of len*3/2 bytes. The input must hold at least that many
	 * bytes.
	 */
	private byte[] yuv420spToYuv420P(byte[] szYUV420sp, int width, int height) {
		int len = width * height;
		int y_index = 0;
		int uv_index = len;
		int k = 0;
		byte[] azYUV420P = new byte[len * 3 / 2];
		System.arraycopy(szYUV420sp, 0, azYUV420P, 0, len);

		// de-interleave the UV plane into separate U and V planes
		for (int index = 0; index < len / 2; index += 2) {
			// The loop runs len/4 times, because index advances by 2 up to len/2. Example at 4x2:
			// len is 8, so input bytes 8,9 go to U[8] and V[10], and input bytes 10,11 go to U[9]
			// and V[11].
			azYUV420P[len + k] = szYUV420sp[uv_index];
			azYUV420P[len * 5 / 4 + k] = szYUV420sp[uv_index + 1];
			k++;
			uv_index += 2;
		}
		
		// Fresh arrays on every call, so earlier plane copies are not overwritten in place.
		yData = new byte[len];
		uData = new byte[len / 4];
		vData = new byte[len / 4];
		System.arraycopy(azYUV420P, y_index, yData, 0, len);
		System.arraycopy(azYUV420P, len, uData, 0, len / 4);
		System.arraycopy(azYUV420P, len + len / 4, vData, 0, len / 4);
		return azYUV420P;
	}
    
    /**
     * Finds the matching channel and, if a codec exists, copies the width and height from its
     * current output format into that channel. It is called once before the loop and again after
     * each output frame while mVideoWith is still 0. getOutputFormat throws IllegalStateException
     * when the codec is not in a usable state; the exception is logged and the old size is kept.
     */
    public void initChannel(){
    	if(mVideoMonitor.getmCamera() != null){
    		for(AVChannel channel:mVideoMonitor.getmCamera().getmAVChannels()){
        		if(channel.getChannel() == mVideoMonitor.getmAVChannel()){
        			mAVChannel = channel;
        			
        			if(mMediaDecode.getmMediaCodec() != null){
        				try {
							MediaFormat format = mMediaDecode.getmMediaCodec().getOutputFormat();
							mAVChannel.mVideoWith = format.getInteger(MediaFormat.KEY_WIDTH);
							mAVChannel.mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
							LogUtils.I(TAG, "MediaDecodeThread 1  mVideoWith = "+mAVChannel.mVideoWith+"   mVideoHeight:"+mAVChannel.mVideoHeight+"   getChannel："+mAVChannel.getChannel());
						} catch (IllegalStateException e) {
							e.printStackTrace();
							LogUtils.E(TAG, "initChannel Error = "+e.toString());
						}
        			}
        			// Only the first channel with the matching number is used.
        			break;
        			
        		}
        	}
    	}
    	
    }
    /**
     * Reports the flag only. It is still true after run leaves the loop to hand over to the
     * fallback thread.
     */
    public boolean isRunning(){
    	return isRunning;
    }
    /**
     * The decode loop. It runs until stopThread or the error handoff, and sleeps 50 ms per pass
     * while the frame queue is empty.
     */
    @Override
    public void run() {
    	LogUtils.I(TAG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"===start DecodeThread===");
    	InterfaceCtrl.OnDecoderYuvListener onDecoderYuvListener = null;
		InterfaceCtrl.OnDecoderRgbListener onDecoderRgbListener = null;
		boolean isDropPFrm = true;
		AVFrame mAVFrame = null;
		// Frame number of the last accepted frame, used to detect gaps.
		int PIncomplete = 0;
		// Playback budget in ms. The stream is considered over-buffered when queued video exceeds
		// this plus the audio buffer time.
		int DISPLAY_BUFF_TIME		= 1000;	
		// 1000/fps once the channel reports a frame rate; 0 until then, which turns off both
		// buffer-based dropping and pacing.
		int FRAME_DURATION_MS		= 0;	
		// Output handling that takes longer than this many ms skips the pacing sleep and shortens
		// the next one.
		int SKIP_DURATION_MS		= 32;
		int PAUSE_TIME_MS			= 0;	
		
		int inputErrorCount		       = 0;
		int outputErrorCount		   = 0;
		
		// By how many ms the last output step overran SKIP_DURATION_MS. It is subtracted from the
		// next pause.
		int hasNoDecodeCount		   = 0;
		if(mVideoMonitor.getmCamera() != null){
			// Each pass overwrites the variable, so only the last registered YUV listener, and
			// likewise the last RGB listener below, is kept. The snapshot taken here decides, for
			// the whole run, between rendering and copying output.
			for (int i = 0; i < mVideoMonitor.getmCamera().getOnDecoderYuvListeners().size(); i++) {
				onDecoderYuvListener = (InterfaceCtrl.OnDecoderYuvListener) mVideoMonitor.getmCamera().getOnDecoderYuvListeners().get(i);
				LogUtils.I(TAG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"---硬解 onDecoderYuvListener---"+ onDecoderYuvListener);
			}
		}
		
		if(mVideoMonitor.getmCamera() != null){
			for (int i = 0; i < mVideoMonitor.getmCamera().getOnDecoderRgbListeners().size(); i++) {
				onDecoderRgbListener = (InterfaceCtrl.OnDecoderRgbListener) mVideoMonitor.getmCamera().getOnDecoderRgbListeners().get(i);
				LogUtils.I(TAG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"---硬解 onDecoderRgbListener---"+ onDecoderRgbListener);	
			}
		}
		
		// Reused for every dequeueOutputBuffer call. It carries the offset, size and presentation
		// time of the current output.
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		
		ByteBuffer inputBuffer = null;
		
		// Clock origin for the wait that holds each output until its presentation time.
		long startTime = System.currentTimeMillis();
		
		// Must run before the loop so that the frame rate and channel number are available for the
		// first frame.
		initChannel();
		// Makes monitorIsReady fire only on the first decoded output.
		boolean isShawDequeFinish = false;
		while (isRunning) {
			// The fallback thread receives this instance. The loop exits by break, so isRunning is
			// left true.
			if(inputErrorCount == INPUT_ERROR_COUNT || outputErrorCount == OUTPUT_ERROR_COUNT){
				// too many codec errors, hand over to the fallback thread
				new MediaDecodeFallbackThread(this).start();
			    break;
            }
			
			if (mVideoMonitor.getmFrmList().isEmpty()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}else if(mVideoMonitor.getmFrmList().size() > 0){
				mAVFrame = null;
				// removeHeadList may yield null, which is simply skipped for this pass.
				mAVFrame = mVideoMonitor.removeHeadList();
				
				if(null != mAVFrame){
					LogUtils.I(TAG_DEBUG, "AVChannel:"+mVideoMonitor.getmAVChannel()+ ", No = "+mAVFrame.getFrmNo()+ ", isIFrame = "+mAVFrame.isIFrame()+", isDropP = "+ isDropPFrm);
					// While gating is on, non-I frames are reported to both decode listeners with
					// the last flag false, then discarded.
					if (!mAVFrame.isIFrame() && isDropPFrm) {
						if(mVideoMonitor.getmCamera().getOnDecodeListener() != null){
							mVideoMonitor.getmCamera().getOnDecodeListener().onDecodeResult(mVideoMonitor.getmCamera(), mVideoMonitor.getmAVChannel(),
									(int) mAVFrame.getFrmNo(), mAVFrame.getTimeStamp(), false, true, mAVFrame.isIFrame(),
									false);
						}
						if(mVideoMonitor.getmCamera().getSimpleOnDecodeListener() != null){
							mVideoMonitor.getmCamera().getSimpleOnDecodeListener().onDecodeResult(mVideoMonitor.getmCamera(), mVideoMonitor.getmAVChannel(),
									(int) mAVFrame.getFrmNo(), mAVFrame.getTimeStamp(), false, true, mAVFrame.isIFrame(),
									false);
						}
						
						LogUtils.I(TAG_DEBUG, "AVChannel:"+mVideoMonitor.getmAVChannel()+"---硬解丢P帧---");
						continue;
					}else{
						if (PIncomplete + 1 != (int) mAVFrame.getFrmNo() && !mAVFrame.isIFrame()) {
							isDropPFrm = true;
							
							if(mVideoMonitor.getmCamera().getOnDecodeListener() != null){
								mVideoMonitor.getmCamera().getOnDecodeListener().onDecodeResult(mVideoMonitor.getmCamera(), mVideoMonitor.getmAVChannel(),
										(int) mAVFrame.getFrmNo(), mAVFrame.getTimeStamp(), false, true, mAVFrame.isIFrame(),
										true);
							}
							if(mVideoMonitor.getmCamera().getSimpleOnDecodeListener() != null){
								mVideoMonitor.getmCamera().getSimpleOnDecodeListener().onDecodeResult(mVideoMonitor.getmCamera(), mVideoMonitor.getmAVChannel(),
										(int) mAVFrame.getFrmNo(), mAVFrame.getTimeStamp(), false, true, mAVFrame.isIFrame(),
										true);
							}
							
							LogUtils.I(TAG_DEBUG, "AVChannel:"+mVideoMonitor.getmAVChannel()+"---硬解丢不连续P帧---");
							
							
							continue;
						}
						
						PIncomplete = (int) mAVFrame.getFrmNo();
						
						// Integer division, e.g. 15 fps gives 66 ms. With fps 0 the previous value
						// is kept.
						if (mAVChannel != null && mAVChannel.VideoAllFPS != 0) {					
							FRAME_DURATION_MS = 1000/mAVChannel.VideoAllFPS;
						} 
						
						// Estimated playback time still queued. Example: 30 frames at 66 ms gives
						// 1980 ms.
						int videoBuffTime = mVideoMonitor.getmFrmList().size()*FRAME_DURATION_MS;
						int audioBufTime = 0;
						if(mVideoMonitor.getmCamera() != null){
							if(mVideoMonitor.getmCamera().getmAudioTrack() != null){
								audioBufTime = mVideoMonitor.getmCamera().getmAudioTrack().getAudioBuffTime();
							}
							
						}
						// Remaining budget after this frame. Example: with audio 0, video 1980 and
						// frame 66, the result is 1000-1980-66 = -1046. Because that is below zero
						// and 1980 is over 1500, a P frame is dropped.
						int videoGranularTime = DISPLAY_BUFF_TIME + audioBufTime - videoBuffTime - FRAME_DURATION_MS;						
						if (videoGranularTime < 0
								&& !mAVFrame.isIFrame() && videoBuffTime > 1500) {
							isDropPFrm = true;
							LogUtils.I(TAG_DEBUG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"每帧同步时间小于0，并且是P帧，视频缓存总时间大于1.5秒，就触发丢帧机制");
							continue;
						}
						
						// With no codec the frame is consumed without decoding, and gating is
						// still cleared at the end of the branch.
						if(mMediaDecode.getmMediaCodec() != null){
							int inIndex = -1;
							try {
								// Waits up to 1 s for an input slot. On an exception inIndex stays
								// -1 and the frame is counted as an input failure.
								inIndex = mMediaDecode.getmMediaCodec().dequeueInputBuffer(1000000);
							} catch (IllegalStateException e) {
								e.printStackTrace();
								LogUtils.E(TAG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"IllegalStateException dequeueInputBuffer "+e.getMessage());
							}
					    	
					    	if (inIndex >= 0) {
					    		// Below API 21 the shared buffer array is used and cleared by
					    		// hand. From API 21, getInputBuffer returns a cleared buffer.
					    		if (Build.VERSION.SDK_INT < 21) {
					    			inputBuffer = mMediaDecode.getmMediaCodec().getInputBuffers()[inIndex];
					    			inputBuffer.clear();
					    		}else{
					    			inputBuffer = mMediaDecode.getmMediaCodec().getInputBuffer(inIndex);
					    		}
				    			
				    			if(inputBuffer != null){
				    				inputBuffer.put(mAVFrame.frmData, 0, mAVFrame.frmData.length);
					    			try {
										// Only a successful queue resets the input failure count.
										// The presentation time passed in is always 0.
										mMediaDecode.getmMediaCodec().queueInputBuffer(inIndex, 0, mAVFrame.frmData.length, 0, 0);
										inputErrorCount = 0;
									} catch (IllegalStateException e) {
										e.printStackTrace();
									}
					    			
					    			// A 10 ms pause gives the codec time before the output poll,
					    			// but it is skipped when more than 20 frames are backed up.
					    			long sleepMs = 10;
					    			if(mVideoMonitor.getmFrmList().size()>20){
					    				sleepMs = 0;
					    			}
					    			SystemClock.sleep(sleepMs);
					    			
					    			// Times output handling for the pacing step below.
					    			long startDequeueTime = System.currentTimeMillis();
					    			int outIndex = -1;
					    			try {
					    				// Polls at most 10 ms for decoded output. Only one output
					    				// buffer is taken per input frame.
					    				outIndex = mMediaDecode.getmMediaCodec().dequeueOutputBuffer(info, 10000);
					    			} catch (IllegalStateException e) {
					    				e.printStackTrace();
					    				LogUtils.E(TAG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"IllegalStateException dequeueOutputBuffer "+e.getMessage());
					    				//异常退出。。。。
					    				
					    				mVideoMonitor.mediaDecodeUnavailable();
					    			}
					    			if (outIndex >= 0) {
					    				if(mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size()>0){
					    					for (int i = 0; i < mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size(); i++) {
					    						// Re-checks the bound because the listener list can
					    						// shrink while it is being walked.
					    						if(i<mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size()){
					    							((InterfaceCtrl.SimpleKYSDKListener) mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().get(i)).TK_UpdateDecodedSuccess(mVideoMonitor.getmCamera(), mAVChannel.getChannel(),
					    									mAVFrame.isIFrame(), true, true);
					    						}
					    					}
					    				}
					    				if(!isShawDequeFinish){
					    					if(mVideoMonitor.getSimpleMonitorListener() != null){
					    						mVideoMonitor.getSimpleMonitorListener().monitorIsReady(mVideoMonitor.getmAVChannel(), false);
					    					}
					    					isShawDequeFinish = true;
					    				}
					    				if(!mVideoMonitor.isStartDecode()){
					    					mVideoMonitor.setStartDecode(true);
					    				}

					    				// 等待
					    				while(info.presentationTimeUs / 1000 > (System.currentTimeMillis() - startTime) ){
					    					try {
					    						Thread.sleep(100);
					    					} catch (InterruptedException e) {
					    						e.printStackTrace();
					    					}
					    				}
					    				
					    				// With no data listeners, non-empty output is rendered to
					    				// the codec's surface and counted in decodedVideoFrames.
					    				if(onDecoderRgbListener == null && onDecoderYuvListener == null){
					    					// If the codec disappeared, this pass ends without
					    					// pacing or reporting, and gating and the output count
					    					// are cleared here because the end of the branch is
					    					// skipped.
					    					if(null == mMediaDecode.getmMediaCodec()){
					    						outputErrorCount = 0;
					    						isDropPFrm = false;
					    						continue;
					    					}
					    					boolean doRender = (info.size != 0);
					    					mMediaDecode.getmMediaCodec().releaseOutputBuffer(outIndex, doRender);
					    					if (doRender && mVideoMonitor.getmCamera() != null) mVideoMonitor.getmCamera().decodedVideoFrames++;
					    				}else{
					    					ByteBuffer byteBuffer = null;
					    					if (Build.VERSION.SDK_INT >= 21) {
					    						byteBuffer = mMediaDecode.getmMediaCodec().getOutputBuffer(outIndex);
					    					} else {
					    						ByteBuffer[] outputBuffers = mMediaDecode.getmMediaCodec().getOutputBuffers();
					    						byteBuffer = outputBuffers[outIndex];
					    					}
					    					
					    					if(byteBuffer != null){
					    						byteBuffer.position(0);
					    						// The limit is offset+size from position 0, so the
					    						// copy also includes any bytes before info.offset.
					    						byteBuffer.limit(info.offset + info.size);//当前buffer流的有效字节数 
					    						byte[] outData = new byte[byteBuffer.remaining()];
					    						byteBuffer.get(outData);
					    						
					    						
					    						if(null == mMediaDecode.getmMediaCodec()){
					    							outputErrorCount = 0;
					    							isDropPFrm = false;
					    							continue;
					    						}
					    						MediaFormat format = mMediaDecode.getmMediaCodec().getOutputFormat();
					    						int colorformat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
					    						int width = format.getInteger(MediaFormat.KEY_WIDTH);
					    						int height = format.getInteger(MediaFormat.KEY_HEIGHT);
					    						LogUtils.I(TAG_DEBUG, "AVChannel:"+mVideoMonitor.getmAVChannel()+", format = "+colorformat
					    								+", width = " + width+ ", height = " + height);
					    						
					    						// Packed semi-planar and unknown formats are passed
					    						// on unchanged; only plain semi-planar output is
					    						// converted to planar.
					    						switch (colorformat) {
					    						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
					    							break;									
					    						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
					    							outData = yuv420spToYuv420P(outData, width, height);
					    							
					    							break;
					    						
					    						default:
					    							break;
					    						}
					    						
					    						if(onDecoderRgbListener != null){
					    							// 4 bytes per pixel, e.g. 640x480 needs 1,228,800
					    							// bytes. The RGB listener takes precedence, so YUV
					    							// listeners receive nothing when one exists.
					    							byte[] rgb = new byte[width * height * 4];
					    							YuvUtils.nativeI420ToArgb(outData, outData.length, width, height, rgb, 0, false);
					    							onDecoderRgbListener.outputDecodeVideoRGBData(mVideoMonitor.getmCamera(), rgb,
					    									width, height, mAVFrame.getTimeStamp(), mVideoMonitor.getmAVChannel(), false);
					    						}else if(onDecoderYuvListener != null){
					    							if(mVideoMonitor.getmCamera() != null){
					    								// Walks the camera's current YUV list, not the
					    								// snapshot, so every registered YUV listener
					    								// receives the frame.
					    								for (int i = 0; i < mVideoMonitor.getmCamera().getOnDecoderYuvListeners().size(); i++) {
					    									((InterfaceCtrl.OnDecoderYuvListener) mVideoMonitor.getmCamera().getOnDecoderYuvListeners().get(i)).outputDecodeVideoYUVData(
					    											mVideoMonitor.getmCamera(), outData, width, height, mAVFrame.getTimeStamp(),
					    											mVideoMonitor.getmAVChannel());
					    								}
					    								
					    							}
					    							
					    						}
					    						// Released without rendering because the pixels were
					    						// already copied out.
					    						mMediaDecode.getmMediaCodec().releaseOutputBuffer(outIndex, false);
					    						byteBuffer.clear();
					    					}
					    				}
					    				
					    				if (mAVFrame != null) {
					    					long tDuration = System.currentTimeMillis() - startDequeueTime;
					    					
					    					// Pacing: sleep only when output handling was quick
					    					// and budget remains. Example: fps 15, budget 800,
					    					// tDuration 5, no overrun gives 800/15-5 = 48 ms,
					    					// clamped to between 0 and FRAME_DURATION_MS (66).
					    					if (tDuration <= SKIP_DURATION_MS) {
					    						if (videoGranularTime > 0) {
					    							try {
					    								if (mAVChannel != null && mAVChannel.VideoAllFPS == 0) {
					    									PAUSE_TIME_MS = videoGranularTime - (int)tDuration;
					    								} else if(mAVChannel != null){
					    									PAUSE_TIME_MS = videoGranularTime / mAVChannel.VideoAllFPS - (int)tDuration - hasNoDecodeCount;
					    									hasNoDecodeCount = 0;
					    								}
					    								if (PAUSE_TIME_MS < 0) {
					    									PAUSE_TIME_MS = 0;
					    								} else if (PAUSE_TIME_MS > FRAME_DURATION_MS) {
					    									PAUSE_TIME_MS = FRAME_DURATION_MS;
					    								}
					    								Thread.sleep(PAUSE_TIME_MS);
					    							} catch (InterruptedException e) {
					    								e.printStackTrace();
					    							}
					    							
					    						}
					    					} else {
					    						// Example: a 50 ms output step stores 18, which the
					    						// next pause subtracts.
					    						hasNoDecodeCount = (int)tDuration - SKIP_DURATION_MS;
					    					}
					    				}
					    				
					    				// Retries the size lookup until the codec reports a width.
					    				if (null != mAVChannel) {
					    					if (mAVChannel.mVideoWith == 0) {
					    						initChannel();
					    					}
					    				}
					    				
					    				System.gc();
					    				
					    				// Reports a successful decode to the monitor's own decode
					    				// listener.
					    				if(mVideoMonitor.getmDecodeListener() != null){
					    					mVideoMonitor.getmDecodeListener().onDecodeResult(mVideoMonitor.getmCamera(), mVideoMonitor.getmAVChannel(),
					    							(int) mAVFrame.getFrmNo(), mAVFrame.getTimeStamp(), true, false, mAVFrame.isIFrame(),
					    							false);
					    				}
					    				// Only a produced output buffer resets the output failure
					    				// count.
					    				outputErrorCount = 0;
					    			}else{
					    				LogUtils.E(TAG_DEBUG, "AVChannel:"+mVideoMonitor.getmAVChannel()+", "+"解码失败，"+"outIndex = " +outIndex);
					    				if(mVideoMonitor.getmDecodeListener() != null){
					    					mVideoMonitor.getmDecodeListener().onDecodeResult(mVideoMonitor.getmCamera(), mVideoMonitor.getmAVChannel(),
					    							(int) mAVFrame.getFrmNo(), mAVFrame.getTimeStamp(), false, false, mAVFrame.isIFrame(),
					    							false);
					    				}
					    				if(mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size()>0){
					    					for (int i = 0; i < mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size(); i++) {
					    						if(i<mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size()){
					    							((InterfaceCtrl.SimpleKYSDKListener) mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().get(i)).TK_UpdateDecodedSuccess(mVideoMonitor.getmCamera(), mAVChannel.getChannel(),
					    									mAVFrame.isIFrame(), true, false);
					    						}
					    					}
					    				}
					    				
					    				// Only empty polls count toward the limit of 15. A format
					    				// change neither counts nor resets the count.
					    				if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					    					// 解码失败一次+1
					    					outputErrorCount = outputErrorCount+1;
					    					LogUtils.E(TAG_DEBUG, "AVChannel:"+mVideoMonitor.getmAVChannel()+", outputErrorCount   "+outputErrorCount);
					    				}else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && null != mMediaDecode.getmMediaCodec()) {
					    					MediaFormat videoformat = mMediaDecode.getmMediaCodec().getOutputFormat();
					    					int widthS = videoformat.getInteger(MediaFormat.KEY_WIDTH);
					    					int heightH = videoformat.getInteger(MediaFormat.KEY_HEIGHT);
					    					if(videoformat.containsKey(MediaFormat.KEY_CROP_LEFT) && videoformat.containsKey(MediaFormat.KEY_CROP_RIGHT)) {
					    						// Crop bounds are inclusive, hence the +1. Example:
					    						// left 0 and right 1919 give 1920; top 0 and bottom
					    						// 1079 give 1080.
					    						widthS = videoformat.getInteger(MediaFormat.KEY_CROP_RIGHT) + 1 - videoformat.getInteger(MediaFormat.KEY_CROP_LEFT);
					    					}
					    					if(videoformat.containsKey(MediaFormat.KEY_CROP_TOP) && videoformat.containsKey(MediaFormat.KEY_CROP_BOTTOM)) {
					    						heightH = videoformat.getInteger(MediaFormat.KEY_CROP_BOTTOM) + 1 - videoformat.getInteger(MediaFormat.KEY_CROP_TOP);
					    					}
					    					// Pushes the cropped size to the monitor and to the
					    					// matching channel.
					    					mVideoMonitor.setVideoWidth(widthS);
					    					mVideoMonitor.setVideoHeight(heightH);
					    					if(mVideoMonitor.getmCamera() != null){
					    						for(AVChannel channel:mVideoMonitor.getmCamera().getmAVChannels()){
					    							if(channel.getChannel() == mVideoMonitor.getmAVChannel()){
					    								channel.mVideoWith = widthS;
					    								channel.mVideoHeight = heightH;
					    								break;
					    							}
					    						}
					    					}
					    					
					    					// The supported maximum is read as "WxH", e.g.
					    					// "1920x1080". A stream wider or taller than either
					    					// part marks hardware decoding unavailable.
					    					String MaxResolution = MediaCodecUtils.getSupportMax(mVideoMonitor.getmMimeType());
					    					if (null != MaxResolution) {
					    						String mWidthpx = MaxResolution.substring(0, MaxResolution.indexOf("x"));
					    						String mHighpx = MaxResolution.substring(MaxResolution.indexOf("x") + 1,
					    								MaxResolution.length());

					    						LogUtils.I(TAG, " current "+mVideoMonitor.getVideoWidth()+"x"+mVideoMonitor.getVideoHeight()+" mMimeType "+mVideoMonitor.getmMimeType());
					    						LogUtils.I(TAG, " Max "+mWidthpx+"x"+mHighpx+" mMimeType "+mVideoMonitor.getmMimeType());
					    						if (Integer.parseInt(mWidthpx) < mVideoMonitor.getVideoWidth()
					    								|| Integer.parseInt(mHighpx) < mVideoMonitor.getVideoHeight()) {
					    							//异常退出。。。。
					    							mVideoMonitor.mediaDecodeUnavailable();
					    						}
					    					}
					    				}
					    			}
				    			}
				    		}else{
				    			// No input slot within 1 s (or an exception): the frame is
				    			// discarded and reported, and three such passes in a row trigger
				    			// the fallback handoff.
				    			SystemClock.sleep(50);
				    			if(mVideoMonitor.getmDecodeListener() != null){
									mVideoMonitor.getmDecodeListener().onDecodeResult(mVideoMonitor.getmCamera(), mVideoMonitor.getmAVChannel(),
											(int) mAVFrame.getFrmNo(), mAVFrame.getTimeStamp(), false, true, mAVFrame.isIFrame(),
											false);
								}
				    			LogUtils.E(TAG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"IllegalStateException dequeueInputBuffer error ->");
				    			inputErrorCount++;
				    			if(mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size()>0){
									for (int i = 0; i < mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size(); i++) {
										if(i<mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().size()){
											((InterfaceCtrl.SimpleKYSDKListener) mVideoMonitor.getmCamera().getmSimpleKYSDKListeners().get(i)).TK_UpdateDecodedSuccess(mVideoMonitor.getmCamera(), mAVChannel.getChannel(),
													mAVFrame.isIFrame(), true, false);
										}
									}
								}
				    			
				    		}
						}
						// Any frame that reached the codec step, whether it succeeded or failed,
						// turns gating off.
						isDropPFrm = false;
					}
				}
			}
		}
		
		LogUtils.I(TAG, "AVChannel:"+mVideoMonitor.getmAVChannel()+","+"===stop DecodeThread===");
	}
    
    /**
     * The loop notices the flag at its next pass, so a pass that is blocked in a codec wait or a
     * sleep finishes first. The codec itself is left untouched.
     */
    public void stopThread(){
    	isRunning = false;
    }
}
