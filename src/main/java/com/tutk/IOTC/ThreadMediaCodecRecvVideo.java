/*
 * Runs a receive loop on its own thread that pulls video frames for one AV channel. Accepted
 * frames go to MediaCodecMonitor.VideoFrameQueue and to the camera's registered listeners, and the
 * loop keeps per-second bit-rate and frame-rate counters on the AVChannel. run first waits until
 * the session id and AV index are zero or more, optionally clears the receive buffer, and enqueues
 * the start command. It then loops until bIsRunning is cleared; on exit it zeroes the stored video
 * size and enqueues the stop command unless that is suppressed. The stop methods are called from
 * another thread and end the loop by clearing bIsRunning.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.libmediaconvert.VideoDecoder;
import com.tutk.utils.LogUtils;

public class ThreadMediaCodecRecvVideo extends Thread {

	private final String	TAG = "IOTCamera_ThreadMediaCodecRecvVideo";
	private final String TAG_DEBUG = "Debug_ThreadMediaCodecRecvVideo"+ThreadMediaCodecRecvVideo.class.getSimpleName();

	
	private AVChannel mAVChannel = null;
	/**
	 * Set true by run and cleared by the stop methods; both loops in run test it.
	 */
	private boolean bIsRunning = false;
	/**
	 * Set through setSendIOTCtrl; when true, run never enqueues the start command.
	 */
	private boolean mDontSendStart = false;
	/**
	 * Set only by stopThreadWithoutIOCtrl, so run skips the stop command when it exits.
	 */
	private boolean mDontSendStop = false;
    /**
     * When true, run calls avClientCleanBuf before sending the start command.
     */
    private boolean avNoClearBuf = false;
    /**
     * When true, frames that parseIfIFrame reports as non-I frames are reported to the decode
     * listeners as dropped and then skipped.
     */
    private boolean mDropPframe = false;
    /**
     * Records that the start command was enqueued; stopThreadWithoutIOCtrl reads and resets it.
     */
    private boolean mSentCmd = false;
	private Camera mCamera = null;
	
	public ThreadMediaCodecRecvVideo(AVChannel avChannel, boolean nocleanbuf, Camera camera) {
		mAVChannel = avChannel;
		this.avNoClearBuf = nocleanbuf;
		mCamera = camera;
	}
	/**
	 * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void dropThePFrame(Boolean drop){
		mDropPframe = drop;
	}
	@Override
	public void run() {
		LogUtils.I(TAG, "===ThreadMediaCodecRecvVideo start===");

		// Returns before bIsRunning is set and without sending any command.
		if(mCamera==null) {
			LogUtils.E(TAG, "===ThreadMediaCodecRecvVideo mCamera==null exit===");
			return;
		}
		
		System.gc();	//release some memory
		
		/**flag the thread is running*/
		bIsRunning = true;
		
		// Polls every 100 ms, or sooner if the wait object is notified. If a stop arrives first,
		// the loop ends, the start command is skipped and the main loop never runs.
		while(bIsRunning) {
			// wait until the session and the AV channel are ready
			if(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
				break;
			}
			else {
				try {
					synchronized (mCamera.getmWaitObjectForConnected()) {
						mCamera.getmWaitObjectForConnected().wait(100);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		mAVChannel.VideoBPS = 0;
		// A single 1,024,000-byte buffer is reused for every receive. Each frame is copied into an
		// exact-size array before it is queued, so queued frames never share this buffer.
		byte[] videoBuffer = new byte[1024*1000];
		byte[] frameInfo = new byte[24];
		int[] frameNumber = new int[1];
		
		long timeShow = System.currentTimeMillis();
		long timeShow10Sec = System.currentTimeMillis();
		int[] outBufSize = new int[1];
		int[] outFrmSize = new int[1];
		int[] outFrmInfoSize = new int[1];
		
		new VideoDecoder();
		
		mCamera.setnRecvFrmPreSec(0);
		mAVChannel.AudioFrameQueue.removeAll();
		// Stale buffered data is discarded only when avNoClearBuf is true.
		if(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0 && avNoClearBuf) {
			AVAPIs.avClientCleanBuf(mAVChannel.getAVIndex());
		}
		if (bIsRunning
			&& mCamera.getmSID() >= 0
			&& mAVChannel.getAVIndex() >= 0
			&& !mDontSendStart) {
			LogUtils.I(TAG, "Send 'IOTYPE_USER_IPCAM_START' command. AVIndex = "+mAVChannel.getAVIndex());
			mCamera.setIpCamStartTime(System.currentTimeMillis());
			// The first 10-second statistics window is measured from the start-command time.
			timeShow10Sec = mCamera.getIpCamStartTime();
			// now connect OK, send START_IPCAM_STREAM command
			if (mAVChannel.getIOCtrlQueue() != null)
				mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
			mSentCmd = true;
		}
		
		mAVChannel.videoFrmCount = 0;
		int nFrameCount = 0, nIncompleteFrmCount = 0;
		// Holds the index of the last accepted frame. Example: after frame 41 is accepted, a
		// P-frame numbered 43 fails the prev+1 check and is dropped. An I-frame is always accepted
		// and resets the sequence.
		long prev_nFrameIdx = 0x0FFFFFFF;
		byte onlineNum = 0;
		int countFrame = 0; 

		while (bIsRunning) {
			if(mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
				// Runs once a second. Example: 300 frames over 12 s since the first frame gives
				// VideoAllFPS 25. For bit rate, 128000 bytes gives (bytes*8)/1024 = 1000. The
				// counters are then zeroed.
				if (System.currentTimeMillis() - timeShow > 1000) {
					timeShow = System.currentTimeMillis();
					
					int sec = (int)(timeShow - mAVChannel.startRecvVideoTime)/1000;
					if(sec != 0)
						mAVChannel.VideoAllFPS = mAVChannel.videoFrmCount/sec;
					
					for(int i=0;i<mCamera.getmIOTCListeners().size() && i<mCamera.getmIOTCListeners().size();i++) {
						mCamera.getmIOTCListeners().get(i).receiveFrameInfo(mCamera, mAVChannel.getChannel(), (mAVChannel.AudioBPS + mAVChannel.VideoBPS)*8/1024,
							mAVChannel.VideoFPS, onlineNum, nFrameCount, nIncompleteFrmCount);
					}
					
					for(int i=0;i<mCamera.getSimpleIRegisterIOTCListeners().size() && i<mCamera.getSimpleIRegisterIOTCListeners().size();i++) {
						mCamera.getSimpleIRegisterIOTCListeners().get(i).receiveFrameInfo(mCamera, mAVChannel.getChannel(), (mAVChannel.AudioBPS + mAVChannel.VideoBPS)*8/1024,
								mAVChannel.VideoFPS, onlineNum, nFrameCount, nIncompleteFrmCount);
					}
					
					if(mCamera.getmSimpleKYSDKListeners().size() > 0){
						St_SInfo stSessionInfo = new St_SInfo();
						// The session mode is queried only when there are listeners to receive it.
						IOTCAPIs.IOTC_Session_Check(mCamera.getMSID(), stSessionInfo);
						for(int i=0;i<mCamera.getmSimpleKYSDKListeners().size();i++) {
							mCamera.getmSimpleKYSDKListeners().get(i).TK_DecodeVideoFramInfo(mCamera.getmDevUID(), mAVChannel.getChannel(), stSessionInfo.Mode,
									mAVChannel.mVideoWith, mAVChannel.mVideoHeight, mAVChannel.VideoFPS, (mAVChannel.VideoBPS*8)/1024, (mAVChannel.AudioBPS*8)/1024, onlineNum, nFrameCount, nIncompleteFrmCount,mAVChannel.isHwDecode());
						}
					}
					
					mAVChannel.AudioBPS = mAVChannel.VideoBPS = mAVChannel.VideoFPS = 0;
				}
				
				// Returns the payload size or a negative error code. It fills frameInfo with the
				// 24-byte header, frameNumber[0] with the frame index and outBufSize[0] with the
				// byte count added to VideoBPS.
				int nReadSize = AVAPIs.avRecvFrameData2(mAVChannel.getAVIndex(), videoBuffer, videoBuffer.length, outBufSize, outFrmSize, frameInfo, frameInfo.length, outFrmInfoSize, frameNumber);

				if (nReadSize < 0) {
					// No data yet: sleeps 4 ms and retries. The continue also skips the 10-second
					// log check for that pass.
					if (nReadSize == AVAPIs.AV_ER_DATA_NOREADY) {
						try {
							Thread.sleep(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
						
					} else if (nReadSize == -20001) {
						// Retries at once, without sleeping.
						continue;
						
					} else if (nReadSize == -20003 || nReadSize == -20014) {
						// frame could not be received completely
						nFrameCount++;
						nIncompleteFrmCount++;
						
					} else if (nReadSize != AVAPIs.AV_ER_INCOMPLETE_FRAME) {
						try {
							Thread.sleep(4);
						} catch (Exception e) {
							
						}
					}
				} else {
					/**count received video frames for calculating FPS*/
					++mAVChannel.videoFrmCount;
					mCamera.receivedVideoFrames++;
					
					// Set only on the first frame, so VideoAllFPS averages from that moment.
					if(mAVChannel.startRecvVideoTime == 0)
						mAVChannel.startRecvVideoTime=System.currentTimeMillis();
					
					if(mCamera.getIRegisterFrameInfoListener() != null) {
						mCamera.getIRegisterFrameInfoListener().frameDataInfo(mAVChannel.getChannel(), frameInfo);
					}
					
					if(mCamera.getSimpleIRegisterFrameInfoListener() != null) {
						mCamera.getSimpleIRegisterFrameInfoListener().frameDataInfo(mAVChannel.getChannel(), frameInfo);
					}
					
					mAVChannel.VideoBPS += outBufSize[0];
					nFrameCount++;
					short frmNo = AVFrame.parseCodecId(frameInfo);
					
					mAVChannel.mVideoCodec = frmNo;
					onlineNum = AVFrame.parseOnlineNum(frameInfo);
					
					// prev_nFrameIdx is not updated here. Once dropping stops, later P-frames fail
					// the sequence check until an I-frame arrives.
					if(mDropPframe){
						boolean isIFrame = AVFrame.parseIfIFrame(frameInfo);
						if(!isIFrame){
							if (mCamera.getOnDecodeListener() != null) {
								mCamera.getOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), frameNumber[0], Packet.byteArrayToInt_Little(frameInfo, 12), false, true, isIFrame, false);
							}
							if (mCamera.getSimpleOnDecodeListener() != null) {
								mCamera.getSimpleOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), frameNumber[0], Packet.byteArrayToInt_Little(frameInfo, 12), false, true, isIFrame, false);
							}
							continue;

						}
					}
					
					byte[] tempAVFrameBuff = null;
					// If allocation fails, the frame is skipped after a GC request. It has already
					// been counted in nFrameCount and VideoBPS.
					try{
						tempAVFrameBuff = new byte[nReadSize];
					}catch(OutOfMemoryError err) {
				        // 輸出错误信息 
				        LogUtils.E(TAG, "Thread:"+this.getName()+", OutOfMemoryError:"+err); 
						System.gc();
						continue;
					}
					System.arraycopy(videoBuffer, 0, tempAVFrameBuff, 0, nReadSize);
					AVFrame avFrame = new AVFrame(frameNumber[0], (byte)0, frameInfo, tempAVFrameBuff, nReadSize);

					/**set frame form here for ky*/
					if (mAVChannel.isOutputFrameData()){
						for (int i = 0; i< mCamera.getmSimpleKYSDKListeners().size(); i++){
							if (i< mCamera.getmSimpleKYSDKListeners().size()){
								mCamera.getmSimpleKYSDKListeners().get(i).TK_ReceiveFrameData(mCamera, mAVChannel.getChannel(), frameInfo,tempAVFrameBuff);
							}

						}
					}

					/**add video frame buf send to localrecorder for local recode */
					if(AVFrame.parseIfIFrame(frameInfo) && (mCamera.getmLocalRecording(mAVChannel.getChannel())!=null)){
						mCamera.getmLocalRecording(mAVChannel.getChannel()).setParserBuffer(tempAVFrameBuff);
					}

					// supported video codec ids
					if ((frmNo == 78) || (frmNo == 80) 
						|| (frmNo == 76) || (frmNo == 81) 
						|| (frmNo == 82) || (frmNo == 79)) {
						// discard the non-leading frame
						if ((!AVFrame.parseIfIFrame(frameInfo))
							&& (frameNumber[0] != prev_nFrameIdx + 1)  && !(frmNo == 79)) {
							LogUtils.I(TAG_DEBUG, "Incorrect frame no(" + frameNumber[0] + "), prev:" + prev_nFrameIdx + " -> drop frame");
							if (mCamera.getOnDecodeListener() != null) {
								mCamera.getOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), frameNumber[0], Packet.byteArrayToInt_Little(frameInfo, 12), false, true, AVFrame.parseIfIFrame(frameInfo), false);
							}
							if (mCamera.getSimpleOnDecodeListener() != null) {
								mCamera.getSimpleOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), frameNumber[0], Packet.byteArrayToInt_Little(frameInfo, 12), false, true, AVFrame.parseIfIFrame(frameInfo), false);
							}
						} else {
							// Only accepted frames advance the sequence and count toward VideoFPS
							// and nRecvFrmPreSec.
							prev_nFrameIdx = frameNumber[0];
							++mAVChannel.VideoFPS;
							mCamera.setnRecvFrmPreSec(mCamera.getnRecvFrmPreSec()+1);
			
							MediaCodecMonitor.VideoFrameQueue.addLast(avFrame);
							/**receive video frame data from here*/
							for(int i=0;i<mCamera.getmIOTCListeners().size() && i<mCamera.getmIOTCListeners().size();i++) {
								mCamera.getmIOTCListeners().get(i).receiveFrameDataForMediaCodec(mCamera,
										mAVChannel.getChannel(), tempAVFrameBuff, nReadSize, frameNumber[0], frameInfo, AVFrame.parseIfIFrame(frameInfo), frmNo);
							}
							
							for(int i=0;i<mCamera.getSimpleIRegisterIOTCListeners().size() && i<mCamera.getSimpleIRegisterIOTCListeners().size();i++) {
								mCamera.getSimpleIRegisterIOTCListeners().get(i).receiveFrameDataForMediaCodec(mCamera,
										mAVChannel.getChannel(), tempAVFrameBuff, nReadSize, frameNumber[0], frameInfo, AVFrame.parseIfIFrame(frameInfo), frmNo);
							}
							
							// Records only codecs 78 and 80. It passes videoBuffer rather than the
							// copy, and the next avRecvFrameData2 call overwrites that buffer.
							if(mCamera.getmLocalRecording(mAVChannel.getChannel()) != null) {
								if(mCamera.getmLocalRecording(mAVChannel.getChannel()).isRecording()
										&& (frmNo == 78 || (frmNo == 80)))
									mCamera.getmLocalRecording(mAVChannel.getChannel()).recordVideoFrame(videoBuffer, nReadSize,AVFrame.parseIfIFrame(frameInfo));
							}
						}
						
						// Video-data listeners get every frame of a listed codec, including frames
						// the sequence check dropped. Each list is iterated while its lock is
						// held.
						synchronized(mCamera.getmVideoDataListeners()) {
							for(int i=0;i<mCamera.getmVideoDataListeners().size();i++) {
								mCamera.getmVideoDataListeners().get(i).onReceiveVideoData(mCamera,	mAVChannel.getChannel(), tempAVFrameBuff, null, Packet.byteArrayToInt_Little(frameInfo, 12), AVFrame.parseIfIFrame(frameInfo));	
							}
						}
						
						synchronized(mCamera.getSimpleIRegisterVideoDataListeners()) {
							for(int i=0;i<mCamera.getSimpleIRegisterVideoDataListeners().size();i++) {
								mCamera.getSimpleIRegisterVideoDataListeners().get(i).onReceiveVideoData(mCamera,	mAVChannel.getChannel(), tempAVFrameBuff, null, Packet.byteArrayToInt_Little(frameInfo, 12), AVFrame.parseIfIFrame(frameInfo));
							}
						}
						
						// A snapshot is attempted once per request: the flag is cleared whether or
						// not the save succeeds, and completion callbacks fire only on success.
						if(mAVChannel.isSnapshot && mAVChannel.mIHardSnapshot!=null) {
							boolean isSaved = mAVChannel.mIHardSnapshot.hardSnapshot(mAVChannel.snapPath, 1200000, mAVChannel.mVideoWith, mAVChannel.mVideoHeight);
							if(isSaved) {
								if(mCamera.getmCameraListener() != null)
									mCamera.getmCameraListener().OnSnapshotComplete();
								
								if(mCamera.getSimpleCameraListener() != null)
									mCamera.getSimpleCameraListener().OnSnapshotComplete();
							}
							mAVChannel.isSnapshot = false;
						}
		
					}
				}
				
			}
						
			// Runs even while the session is not ready. Example: 750 complete frames minus 500 at
			// the previous log, over 10000 ms, gives 250*1000/10000 = 25 fps.
			if (System.currentTimeMillis() - timeShow10Sec > 10 * 1000) {
				int nFpsAll = nFrameCount - nIncompleteFrmCount;
				long nFPS = (nFpsAll - countFrame)*1000L/(System.currentTimeMillis()-timeShow10Sec);
				LogUtils.I(TAG, "Average FPS:"+nFPS+"------in this 10 seconds.");
				LogUtils.I(TAG, "Frame count:"+nFrameCount+ ",Incomplete Frame:"+nIncompleteFrmCount+",(in this 10 seconds)");
				 timeShow10Sec = System.currentTimeMillis();
				 countFrame = nFpsAll;
			}
		}
		
		// Clears the stored video size so a later stream does not reuse stale dimensions.
		mAVChannel.mVideoWith = 0;
		mAVChannel.mVideoHeight = 0;
		
		// The stop command needs a valid session and AV index and is skipped after
		// stopThreadWithoutIOCtrl.
		if (mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0 && !mDontSendStop) {
			LogUtils.I(TAG, "Send 'IOTYPE_USER_IPCAM_STOP' command.");
			if (mAVChannel.getIOCtrlQueue() != null)
				mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(), AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
		}	
		
		LogUtils.I(TAG, "===ThreadMediaCodecRecvVideo exit===");
	}

	/**
	 * Function:Set the IOCommand state
	 * @param DontSend:if true,the thread will not send the start IOCtrl command
	 */
	public void setSendIOTCtrl(boolean DontSend) {
		// Affects only the start command, and only if set before run reaches that step.
		mDontSendStart = DontSend;
	}
	
	/**
	 * Function:Stop the thread
	 */
	public void stopThread() {
		// Waits in 500 ms steps until run has set bIsRunning. This keeps run's own bIsRunning =
		// true from overwriting a stop made before the loop started.
		while(!bIsRunning) {		
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		bIsRunning = false;
	}
	
	/**
	 * Stops the thread without sending the IO stop command.
	 * @return true if the start command had been sent
	 */
	public boolean stopThreadWithoutIOCtrl() {
		while(!bIsRunning) {		
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Set before bIsRunning is cleared, so run sees it when it reaches the stop-command step.
		mDontSendStop = true;
		bIsRunning = false;

		// Returns true at most once for each start command that was sent.
		if(mSentCmd) {
			mSentCmd = false;
			return true;
		}
		
		return false;
	}
}
