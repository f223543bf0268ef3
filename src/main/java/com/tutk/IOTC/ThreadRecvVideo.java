/*
 * Pulls the video frames of one AV channel from the native AV client on its own thread, checks
 * them, and appends the accepted ones to the channel's VideoFrameQueue. run first waits until both
 * the camera session id and the channel's AV index are non-negative. It then clears buffers and
 * enqueues the start IO control command unless setSendIOTCtrl(true) was called, and loops on
 * avRecvFrameData2 until stopThread or stopThreadWithoutIOCtrl clears bIsRunning. While looping it
 * keeps per-second rate counters on the shared AVChannel and Camera objects, reports them to the
 * camera's listeners, and can send periodic flow reports. On a normal exit it empties the queue
 * and enqueues the stop command unless stopThreadWithoutIOCtrl suppressed it.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

public class ThreadRecvVideo extends Thread
{
	private final String TAG = "IOTCamera_ThreadRecvVideo";
	private final String TAG_DEBUG = "Debug_ThreadRecvVideo" + ThreadRecvVideo.class.getSimpleName();

	/**
	 * Lock used only for timed waits in run; stopThread notifies it so that a pending wait returns
	 * early instead of running out its timeout.
	 */
	private final Object m_ThreadRecvVideo = new Object();

	private int MAX_BUF_SIZE = 0;

	private AVChannel mAVChannel = null;
	private boolean bIsRunning = false;
	/**
	 * When true, run asks the native client to clean this channel's video buffer before streaming
	 * starts; the value comes from the constructor's drop argument.
	 */
	private boolean avNoClearBuf = false;

	/**
	 * Set through setSendIOTCtrl; read once in run, after the connection wait, to skip enqueuing
	 * the start command.
	 */
	private boolean mDontSendStart = false;
	/**
	 * Set by stopThreadWithoutIOCtrl so the stop command is not enqueued when the loop exits.
	 */
	private boolean mDontSendStop = false;

	/**
	 * When true, frames received without error that are not I-frames are reported to the decode
	 * listeners as dropped and skipped before any copy is made.
	 */
	private boolean mDropPframe = false;
	/**
	 * Records that the start command was enqueued; stopThreadWithoutIOCtrl returns it and then
	 * resets it.
	 */
	private boolean mSentCmd = false;
	
	@SuppressWarnings("unused")
	private boolean isDecode = false;

	private Camera mCamera = null;
	
	/**
	 * 解码
	 * 接受解码结果
	 * @param av
	 * @param drop
	 * @param camera 
	 */
	public ThreadRecvVideo(AVChannel av,boolean drop, Camera camera) {
		mAVChannel = av;
		mAVChannel.VideoFrameQueue.setKeepFram(1500);
		avNoClearBuf = drop;		// 是否清空视频缓冲
		mCamera = camera;

		MAX_BUF_SIZE = 3 * 1024 * 1024;
	}

	/**
	 * 丢帧
	 * 
	 * @param b
	 */
	public void dropThePFrame(Boolean b) {
		// Read for each frame received without error, so a change takes effect from the next
		// frame.
		mDropPframe = b;
	}

	/**
	 * 接受视频数据--处理
	 */
	@Override
	public void run() {
		// On either null the thread returns without ever setting bIsRunning.
		if (mCamera == null) {
			LogUtils.E(TAG, "===ThreadRecvVideo mCamera==null exit===");
			return;
		}
		if (mAVChannel == null) {
			LogUtils.E(TAG, "===ThreadRecvVideo mAVChannel==null exit===");
			return;
		}

		bIsRunning = true;

		LogUtils.I(TAG, "===ThreadRecvVideo start=== channel = " + mAVChannel.getChannel());

		try {

			System.gc();

			// Polls every 100 ms until the camera and channel are connected; a stopThread call
			// clears bIsRunning and its notify ends the current wait at once.
			while (bIsRunning && (mCamera.getmSID() < 0 || mAVChannel.getAVIndex() < 0)) {
				try {
					synchronized (m_ThreadRecvVideo) {
						m_ThreadRecvVideo.wait(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mAVChannel.VideoBPS = 0;

			// Reused for every receive. frameInfo holds the frame header: the codec id is a
			// little-endian short at offset 0, byte 2 is tested as the key-frame flag and the
			// timestamp is an int at offset 12.
			byte[] videoBuffer = new byte[16384000];
			byte[] frameInfo = new byte[24];
			// Single-element arrays act as out-parameters that avRecvFrameData2 fills on each
			// call.
			int[] frameNumber = new int[1];

			long prevFramRateCountTime = System.currentTimeMillis();
			long prevFlowInfoCountTime = System.currentTimeMillis();

			mCamera.setnRecvFrmPreSec(0);

			long prevAverageFPSTime = System.currentTimeMillis();

			int[] outBufSize = new int[1];
			int[] videoFrmSize = new int[1];
			int[] videoFrmInfoSize = new int[1];
			// totalFrameCount and incompleteFrameCount grow for the thread's lifetime;
			// expectedFrameCount is reset after each flow report.
			int totalFrameCount = 0;
			int incompleteFrameCount = 0;
			int expectedFrameCount = 0;
			byte onlineNum = 0;
			// With this start value, a first frame that is not a key frame passes the continuity
			// check only if its number is 268435456; for example, a P-frame numbered 0 is
			// rejected, so streaming normally begins at an I-frame.
			long previousFrameNumber = 268435455L;

			// 上一个统计周期内的有效帧数
			int prevValidFrameCount = 0;
			// Bytes received since the last flow report; totalFrameSize sums the reported frame
			// sizes over the same period.
			int readSize = 0;

			// Checked again because the wait loop also exits when the thread is stopped before
			// connecting.
			if (mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {
				if (avNoClearBuf) {
					AVAPIs.avClientCleanVideoBuf(mAVChannel.getAVIndex());
				}
			}
			
			// 移除视频缓冲区中全部视频帧
			mAVChannel.VideoFrameQueue.removeAll();

			LogUtils.I(TAG, "bIsRunning = " + bIsRunning + ", channel = " + mAVChannel.getChannel() + ", sid = "
					+ mCamera.getmSID() + ", avIndex = " + mAVChannel.getAVIndex());

			if (bIsRunning && mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {

				if (!mDontSendStart) {
					LogUtils.I(TAG, "Send 'IOTYPE_USER_IPCAM_START' command.");

					mCamera.setIpCamStartTime(System.currentTimeMillis());
					if (mAVChannel.getIOCtrlQueue() != null) {
						mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(),
								AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START,
								AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
					}

					LogUtils.I(TAG, "Send 'IOTYPE_USER_IPCAM_START' command.(Done)   sid = " + mCamera.getmSID()
							+ ", avIndex = " + mAVChannel.getAVIndex());

					mSentCmd = true;
				}				
			}

			// Restarts the count that, together with startRecvVideoTime, yields VideoAllFPS.
			mAVChannel.videoFrmCount = 0;

			int totalFrameSize = 0;
			
			// 主循环
			while (bIsRunning) {

				if (mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0) {

					// 每秒刷新一次 mAVChannel内音视频
					if ((System.currentTimeMillis() - prevFramRateCountTime) > 1000)
					{
						prevFramRateCountTime = System.currentTimeMillis();

						// Whole seconds since the first frame arrived. For example, 500 frames
						// after 25000 ms gives VideoAllFPS 20; the zero check skips the first
						// second to avoid a division by zero.
						int elapsedSeconds = (int) (prevFramRateCountTime - mAVChannel.startRecvVideoTime) / 1000;

						if (elapsedSeconds != 0) {
							mAVChannel.VideoAllFPS = mAVChannel.videoFrmCount / elapsedSeconds;
						}

						// The rate passed to listeners is in kbit per second: 128000 bytes counted
						// in the last second gives 128000 * 8 / 1024 = 1000.
						for (int i = 0;
								 i < mCamera.getmIOTCListeners().size()
										&& i < mCamera.getmIOTCListeners().size(); i++)
							((InterfaceCtrl.IRegisterIOTCListener) mCamera.getmIOTCListeners().get(i))
									.receiveFrameInfo(mCamera, mAVChannel.getChannel(),
											(mAVChannel.AudioBPS + mAVChannel.VideoBPS) * 8 / 1024, mAVChannel.VideoFPS,
											(byte) onlineNum, totalFrameCount, incompleteFrameCount);

						for (int i = 0;
								 i < mCamera.getSimpleIRegisterIOTCListeners().size()
										&& i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++)
							((InterfaceCtrl.SimpleIRegisterIOTCListener) mCamera.getSimpleIRegisterIOTCListeners()
									.get(i)).receiveFrameInfo(mCamera, mAVChannel.getChannel(),
											(mAVChannel.AudioBPS + mAVChannel.VideoBPS) * 8 / 1024, mAVChannel.VideoFPS,
											(byte) onlineNum, totalFrameCount, incompleteFrameCount);

						// The session check runs only when KY listeners exist; it fills st, whose
						// Mode those listeners receive.
						if (mCamera.getmSimpleKYSDKListeners().size() > 0) {
							St_SInfo st = new St_SInfo();
							IOTCAPIs.IOTC_Session_Check(mCamera.getMSID(), st);

							for (int i = 0; i < mCamera.getmSimpleKYSDKListeners().size(); i++) {
								((InterfaceCtrl.SimpleKYSDKListener) mCamera.getmSimpleKYSDKListeners().get(i))
										.TK_DecodeVideoFramInfo(mCamera.getmDevUID(), mAVChannel.getChannel(), st.Mode,
												mAVChannel.mVideoWith, mAVChannel.mVideoHeight, mAVChannel.VideoFPS,
												mAVChannel.VideoBPS * 8 / 1024, mAVChannel.AudioBPS * 8 / 1024,
												(byte) onlineNum, totalFrameCount, incompleteFrameCount,
												mAVChannel.isHwDecode() ? true : false);
							}
						}

						// Clears the per-second counters so that the next report covers only the
						// following interval.
						mAVChannel.AudioBPS = mAVChannel.VideoBPS = mAVChannel.VideoFPS = 0;
					}

					// Flow reports are sent only when flowInfoInterval is positive; with 5, one
					// goes out after more than 5000 ms. The timestamp is the low 32 bits of the
					// millisecond clock, and the camera's nFlowTotalFPSCount is reset with the
					// local counters.
					if (mAVChannel.flowInfoInterval > 0) {
						if ((System.currentTimeMillis() - prevFlowInfoCountTime) > (long) (mAVChannel.flowInfoInterval
								* 1000)) {
							int timeStamp = (int) System.currentTimeMillis();

							mCamera.TK_sendIOCtrlToChannel(mAVChannel.getChannel(),
									914,
									AVIOCTRLDEFs.SMsgAVIoctrlCurrentFlowInfo.parseContent(mAVChannel.getChannel(),
											expectedFrameCount, expectedFrameCount - mCamera.getnFlowTotalFPSCount(),
											totalFrameSize, readSize, timeStamp));
							mCamera.setnFlowTotalFPSCount(0);

							prevFlowInfoCountTime = System.currentTimeMillis();

							expectedFrameCount = 0;
							readSize = 0;
							totalFrameSize = 0;
						}
					}

					// 读取下一帧：<0 为错误码，否则为帧数据长度
					int ret = AVAPIs.avRecvFrameData2(mAVChannel.getAVIndex(), videoBuffer, videoBuffer.length,
							outBufSize, videoFrmSize, frameInfo, frameInfo.length, videoFrmInfoSize, frameNumber);

					if (ret < 0) {
						// Negative codes -20015 (3 s sleep), -20016 (3 s wait), -20012 (4 ms wait)
						// and -20001 (immediate retry) update no counters; only the waits can be
						// cut short by stopThread.
						if (ret == -20015) {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						if (ret == -20016) {
							try {
								synchronized (m_ThreadRecvVideo) {
									m_ThreadRecvVideo.wait(3000);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						if (ret == -20012) {
							try {
								synchronized (m_ThreadRecvVideo) {
									m_ThreadRecvVideo.wait(4);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						if (ret == -20001) {
							continue;
						}
						// -20003 and -20014 count as a lost frame in the else branch, -20013 is
						// examined below, and any other negative code is passed over without
						// counting.
						if (ret != -20003 && ret != -20014) {
							// 不完整帧
							if (ret == -20013) {
								// Bytes and the frame are counted before the checks; the frame is
								// then rejected if there is no frame info, if the frame size
								// differs from the received size, or if header byte 2 is zero.
								readSize += outBufSize[0];
								totalFrameSize += videoFrmSize[0];
								totalFrameCount++;
								expectedFrameCount++;
								mAVChannel.VideoBPS += outBufSize[0];
								if (videoFrmInfoSize[0] == 0 || videoFrmSize[0] != outBufSize[0] || frameInfo[2] == 0) {
									incompleteFrameCount++;	// 不完整帧总数
									LogUtils.I(TAG, (frameInfo[2] == 0 ? "P" : "I") + " frame, outFrmSize("
											+ videoFrmSize[0] + ") = " + videoFrmSize[0] + " > outBufSize("
											+ outBufSize[0] + ")");
									continue;
								}

								// Copies exactly the frame length so that the queued frame does
								// not share videoBuffer, which the next receive overwrites.
								byte[] imgBuf = new byte[videoFrmSize[0]];
								System.arraycopy(videoBuffer, 0, imgBuf, 0, videoFrmSize[0]);
								short codecId = Packet.byteArrayToShort_Little(frameInfo, 0);
								if (codecId == (short) 79 || codecId == (short) 76) {
									incompleteFrameCount++;
									continue;
								}
								if (codecId != (short) 78 && codecId != (short) 80 && codecId != (short) 81
										&& codecId != (short) 82) {
									incompleteFrameCount++;
								} else {
									if (videoFrmInfoSize[0] == 0 || videoFrmSize[0] != outBufSize[0]
											|| frameInfo[2] == 0) {
										incompleteFrameCount++;
										LogUtils.I(TAG, (frameInfo[2] == 0 ? "P" : "I") + " frame, outFrmSize("
												+ videoFrmSize[0] + ") = " + videoFrmSize[0] + " > outBufSize("
												+ outBufSize[0] + ")");
										continue;
									}
									AVFrame frmData = new AVFrame(frameNumber[0], (byte) 0, frameInfo, imgBuf,
											videoFrmSize[0]);
									// A P-frame is queued only if its number directly follows the
									// last accepted frame; otherwise it counts as incomplete.
									if (!frmData.isIFrame() && frameNumber[0] != previousFrameNumber + 1L) {
										incompleteFrameCount++;
									} else {
										previousFrameNumber = frameNumber[0];
										mCamera.setnRecvFrmPreSec(mCamera.getnRecvFrmPreSec() + 1);
										mAVChannel.VideoFrameQueue.addLast(frmData);
										readSize += outBufSize[0];
										totalFrameSize += videoFrmSize[0];
									}
								}
							}
						} else {
							totalFrameCount++;
							incompleteFrameCount++;	// 不完整帧总数
							expectedFrameCount++;
						}
					} else {
						// Frame info listeners get the shared header array, which the next receive
						// overwrites.
						if(mCamera.getIRegisterFrameInfoListener() != null){
							mCamera.getIRegisterFrameInfoListener().frameDataInfo(mAVChannel.getChannel(), frameInfo);
						}
                        if(mCamera.getSimpleIRegisterFrameInfoListener() != null){
                            mCamera.getSimpleIRegisterFrameInfoListener().frameDataInfo(mAVChannel.getChannel(), frameInfo);
                        }

						mAVChannel.VideoBPS += outBufSize[0];

						totalFrameCount++;	// 视频帧总数
						
						// Dropped P-frames are reported with decode flags and the timestamp from
						// header offset 12, and are counted in VideoBPS and totalFrameCount but
						// not in videoFrmCount.
						if(mDropPframe)
						{
							boolean isIFrame = AVFrame.parseIfIFrame(frameInfo);
							if (isIFrame == false)
							{
								if(mCamera.getOnDecodeListener() != null)
									mCamera.getOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), 
									frameNumber[0], Packet.byteArrayToInt_Little(frameInfo, 12),
									false, 
									true, 
									isIFrame, 
									true);
								if(mCamera.getSimpleOnDecodeListener() != null)
									mCamera.getSimpleOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), 
									frameNumber[0], Packet.byteArrayToInt_Little(frameInfo, 12),
									false, 
									true, 
									isIFrame, 
									true);
								continue;
							}
						}

						byte[] imgBuf = null;
						
						// If the copy cannot be allocated, the frame is skipped after a GC request
						// and the loop goes on.
						try {
							imgBuf = new byte[ret];
						} catch (OutOfMemoryError e) {
							LogUtils.E(TAG, "[OutOfMemoryError]-Thread = " + getName() + ", OutOfMemoryError:" + e);
							System.gc();
							continue;
						}
						
						System.arraycopy(videoBuffer, 0, imgBuf, 0, ret);

						// Raw frames go to the KY listeners only when the channel has frame output
						// turned on.
						if(mAVChannel.isOutputFrameData())
						{
							for (int i = 0;
									 i < mCamera.getmSimpleKYSDKListeners().size()
								&& i < mCamera.getmSimpleKYSDKListeners().size(); i++)
							{
								((InterfaceCtrl.SimpleKYSDKListener) mCamera.getmSimpleKYSDKListeners()
										.get(i)).TK_ReceiveFrameData(mCamera, mAVChannel.getChannel(), frameInfo, imgBuf);
							}
						}
						mAVChannel.videoFrmCount++;
						mCamera.receivedVideoFrames++;
						// The time of the first frame is kept as the base for VideoAllFPS.
						if (mAVChannel.startRecvVideoTime == 0L) {
							mAVChannel.startRecvVideoTime = System.currentTimeMillis();
						}
						
						AVFrame frmData = new AVFrame(frameNumber[0], (byte) 0, frameInfo, imgBuf, ret);
						short codecId = frmData.getCodecId();
						// The latest frame's online number is what the per-second report sends.
						onlineNum = frmData.getOnlineNum();
						mAVChannel.mVideoCodec = codecId;
						// Key frames, and every codec-79 frame, are passed to this channel's local
						// recording parser when a recording exists.
						if (frmData.isIFrame() || codecId == (short) 79) {
							if (mCamera.getmLocalRecording(mAVChannel.getChannel()) != null) {
								mCamera.getmLocalRecording(mAVChannel.getChannel()).setParserBuffer(frmData.frmData);
							}
						}
						// Frames with codecs outside this list are never queued, but their bytes
						// are still counted below.
						if (codecId == (short) 78 || codecId == (short) 80 || codecId == (short) 76
								|| codecId == (short) 79
								|| codecId == (short) 81
								|| codecId == (short) 82
								) {

							// 帧号不连续的非关键帧丢弃
							if (!frmData.isIFrame() && (frameNumber[0] != (previousFrameNumber + 1L) && codecId != 79)) {
								if(mCamera.getOnDecodeListener() != null)
									mCamera.getOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), 
									frameNumber[0], frmData.getTimeStamp(), 
									false, 
									true, 
									frmData.isIFrame(), 
									true);
								if(mCamera.getSimpleOnDecodeListener() != null)
									mCamera.getSimpleOnDecodeListener().onDecodeResult(mCamera, mAVChannel.getChannel(), 
									frameNumber[0], frmData.getTimeStamp(), 
									false, 
									true, 
									frmData.isIFrame(), 
									true);
								LogUtils.I(TAG, "Incorrect frame no(" + frameNumber[0] + "), prev:" + previousFrameNumber
												+ " -> drop frame   isIFrame:" + frmData.isIFrame());
							} else {
								previousFrameNumber = frameNumber[0];
								mCamera.setnRecvFrmPreSec(mCamera.getnRecvFrmPreSec() + 1);
								mAVChannel.VideoFrameQueue.addLast(frmData);
								LogUtils.I(TAG, "ideoFrameQueue.addLast");
							}
						}
						// Counted for every frame received without error, including frames dropped
						// for a gap in numbering.
						readSize += outBufSize[0];
						totalFrameSize += videoFrmSize[0];
						expectedFrameCount++;
					}
				}

				// Logs once more than 10 s have passed; for example, valid frames rising from 200
				// to 450 over 10000 ms logs 25.
				if (System.currentTimeMillis() - prevAverageFPSTime > 10000) {
					int validFrameCount = totalFrameCount - incompleteFrameCount;
					LogUtils.I(TAG, "Average FPS:"
							+ ((validFrameCount - prevValidFrameCount)
									* 1000L / (System.currentTimeMillis() - prevAverageFPSTime))
							+ "------in this 10 seconds.");
					LogUtils.I(TAG, "Frame count:" + totalFrameCount + ",Incomplete Frame:"
							+ incompleteFrameCount + ",(in this 10 seconds)");
					prevAverageFPSTime = System.currentTimeMillis();
					prevValidFrameCount = validFrameCount;
				}
			}

			// 清空视频帧队列
			mAVChannel.VideoFrameQueue.removeAll();

			// The stop command is enqueued only while still connected and not suppressed by
			// stopThreadWithoutIOCtrl.
			if (mCamera.getmSID() >= 0 && mAVChannel.getAVIndex() >= 0 && !mDontSendStop) {
				if (mAVChannel.getIOCtrlQueue() != null) {	// 发送IOCTL
					mAVChannel.getIOCtrlQueue().Enqueue(mAVChannel.getAVIndex(),
							AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP,
							AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
				}
			}

			LogUtils.I(TAG, "===ThreadRecvVideo2 exit===");
		}  catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			LogUtils.E(TAG, "OutOfMemoryError GC");
			e.printStackTrace();
		}
	}

	/**
	 * Affects only the start command and must be called before run gets past its connection wait;
	 * true suppresses the command.
	 */
	public void setSendIOTCtrl(boolean dontSend) {
		mDontSendStart = dontSend;
	}

	/**
	 * notify thread to release
	 */
	public void stopThread() {
		// The loop ends once the current receive or wait returns, after which the queue is emptied
		// and the stop command is still enqueued.
		bIsRunning = false;
		synchronized (m_ThreadRecvVideo) {
			m_ThreadRecvVideo.notify();
		}
	}

	/**
	 * 停止发送IOTYPE_USER_IPCAM_STOP
	 */
	public boolean stopThreadWithoutIOCtrl() {
		// Returns whether a start command had been sent and resets that record, so a second call
		// returns false.
		mDontSendStop = true;
		bIsRunning = false;

		if (mSentCmd) {
			mSentCmd = false;
			return true;
		} else {
			return false;
		}
	}
}
