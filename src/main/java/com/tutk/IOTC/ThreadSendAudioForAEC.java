/*
 * Opens an AV server channel on the camera session and streams encoded speaker audio to the device
 * over it. run() takes a free IOTC channel, sends control 848 with that channel index to the
 * device, starts the AV server, reports the channel index to both listener lists, sets up the
 * encoder, and then drains the queue that add() fills, encoding each chunk and sending it with a
 * frame header. When the loop ends it releases the encoder, the AV server and the channel, in that
 * order, and resets both indices to -1. start() must be used so the running flag is set first;
 * stopThread() clears the flag so the loop can finish.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

import java.util.ArrayList;

public class ThreadSendAudioForAEC extends Thread {

	private static final int SAMPLE_RATE_IN_HZ_DEFAULT = 8000; // 录音频率
	/**
	 * Encoded output for the current chunk, reused for every chunk; it is allocated in run() only
	 * after the encoder is set up, so sendAudio() depends on run() having reached that point.
	 */
	private byte[] outBuffer;
	/**
	 * Plain ArrayList shared by add() on caller threads and run() on this thread, locked on itself.
	 */
	private ArrayList<SendAudioInfo> list = new ArrayList<SendAudioInfo>();
	private final String TAG = "IOTCamera_ThreadSendAudioForAEC";
	/**
	 * Volatile because start() and stopThread() write it on the caller's thread while run() reads
	 * it on this thread.
	 */
	private volatile boolean m_bIsRunning = false;
	/**
	 * A value of -1 means nothing is open; both indices go back to -1 after teardown or a failed
	 * start, and stopThread() only acts when the channel index is non-negative.
	 */
	private int avIndexForSendAudio = -1;
	private int chIndexForSendAudio = -1;
	private int mAudioSample_rate = SAMPLE_RATE_IN_HZ_DEFAULT;
	/**
	 * Replaced in run() by the encoder's lookup for the channel's codec and packed into the frame
	 * flags byte.
	 */
	private int mAudioSample = 3;
	private AVChannel mAVChannel = null;
	private Camera mCamera = null;

	public ThreadSendAudioForAEC(AVChannel avChannel, Camera camera) {
		super();
		mAVChannel = avChannel;
		mCamera = camera;
	}

	private void sendAudioData(int iAudioSpeakCodec, byte[] pcm, int length) {

		// Flags byte is mAudioSample shifted left two bits with bit 1 set: for example 3 gives 12
		// | 2 = 14. The timestamp is the current millisecond clock cast to int.
		byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short) iAudioSpeakCodec,
				(byte) (mAudioSample << 2 | 2 | 0),
				(byte) 0, (byte) 0, (int) System.currentTimeMillis());
		// Sends on the AV server index, so it only has effect after avServStart2 returned a
		// non-negative value.
		AVAPIs.avSendAudioData(
				avIndexForSendAudio,
				pcm, length, frameInfo,
				16);
	}

	/**
	 * Called from the producer thread; the list has no size limit and run() takes items from the
	 * front, so chunks go out in the order they were added.
	 */
	public void add(SendAudioInfo d) {
		synchronized (list) {
			list.add(d);
		}
	}

	public void run() {
		super.run();

		LogUtils.I(TAG, "=== ThreadSendAudioForAEC start " +
				"   mAVChannel:" + mAVChannel.getChannel());
		// With no session, listeners are told of the failure and the thread exits without opening
		// anything; the first list receives the session id, while the second receives the channel
		// index, which is still -1 at this point.
		int sid = mCamera.getmSID();
		if (sid < 0) {
			// Inform connection change
			for (int i1 = 0; i1 < mCamera.getmIOTCListeners().size()
					&& i1 < mCamera.getmIOTCListeners().size(); i1++) {
				InterfaceCtrl.IRegisterIOTCListener listener = (IRegisterIOTCListener) mCamera.getmIOTCListeners().get(i1);
				LogUtils.E(TAG, "[retStartChannel]-1-mSID = " + mCamera.getmSID());
				listener.retStartChannel(mCamera, mAVChannel.getChannel(), mCamera.getmSID());
			}

			for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size()
					&& i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
				InterfaceCtrl.SimpleIRegisterIOTCListener listener = (InterfaceCtrl.SimpleIRegisterIOTCListener) mCamera.getSimpleIRegisterIOTCListeners().get(i);
				LogUtils.E(TAG, "[retStartChannel]-2-chIndexForSendAudio = " + chIndexForSendAudio);
				listener.retStartChannel(mCamera, mAVChannel.getChannel(), chIndexForSendAudio);
			}

			LogUtils.I(TAG, "=== ThreadSendAudio exit because SID < 0 ===");

			return;
		}
		chIndexForSendAudio = IOTCAPIs.IOTC_Session_Get_Free_Channel(mCamera.getmSID());

		if (chIndexForSendAudio < 0) {
			// Inform connection change
			for (int i1 = 0; i1 < mCamera.getmIOTCListeners().size()
					&& i1 < mCamera.getmIOTCListeners().size(); i1++) {
				InterfaceCtrl.IRegisterIOTCListener listener = (IRegisterIOTCListener) mCamera.getmIOTCListeners().get(i1);
				LogUtils.E(TAG, "[retStartChannel]-2-chIndexForSendAudio = " + chIndexForSendAudio);
				listener.retStartChannel(mCamera, mAVChannel.getChannel(), chIndexForSendAudio);
			}

			for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size()
					&& i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
				InterfaceCtrl.SimpleIRegisterIOTCListener listener = (InterfaceCtrl.SimpleIRegisterIOTCListener) mCamera.getSimpleIRegisterIOTCListeners().get(i);
				LogUtils.E(TAG, "[retStartChannel]-2-chIndexForSendAudio = " + chIndexForSendAudio);
				listener.retStartChannel(mCamera, mAVChannel.getChannel(), chIndexForSendAudio);
			}

			LogUtils.I(TAG, "=== ThreadSendAudio exit becuase no more channel for connection ===");

			return;

		}  else if (mAVChannel == null) {
			LogUtils.I(TAG, "=== ThreadSendAudio mAVChannel==null===");
			return;
		} else {

			// The channel's sample-rate field is used as a codec key, and the encoder maps it to
			// both the sample rate and the sample index used in the frame flags.
			int audioCodec = mAVChannel.getSampleRate();
			mAudioSample_rate = mCamera.getmAudioProcess().mEncode.getAudioSampleRate(audioCodec);
			mAudioSample = mCamera.getmAudioProcess().mEncode.getAudioSample(audioCodec);

			// Send channel info to remote
			mCamera.TK_sendIOCtrlToChannel(
					mAVChannel.getChannel(),
					848,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio));

			LogUtils.I(TAG, "start avServerStart("
					+ mCamera.getmSID() + ", " + chIndexForSendAudio
							+ ") mAudioSample_rate = " + mAudioSample_rate
							+ " mAudioSample = " + mAudioSample);

			String username = new String();
			String password = new String();

			// Listeners below are notified before this result is checked, so they can receive a
			// non-negative channel index even when the server start fails.
			avIndexForSendAudio = AVAPIs.avServStart2(mCamera.getmSID(), username, password, 10, 0, chIndexForSendAudio);

			// after AVAPIs.avServStart
			for (int i1 = 0; i1 < mCamera.getmIOTCListeners().size()
					&& i1 < mCamera.getmIOTCListeners().size(); i1++) {
				InterfaceCtrl.IRegisterIOTCListener listener = (IRegisterIOTCListener) mCamera.getmIOTCListeners().get(i1);
				LogUtils.E(TAG, "[retStartChannel]-2-chIndexForSendAudio = " + chIndexForSendAudio);
				listener.retStartChannel(mCamera, mAVChannel.getChannel(), chIndexForSendAudio);
			}

			for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size()
					&& i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
				InterfaceCtrl.SimpleIRegisterIOTCListener listener = (InterfaceCtrl.SimpleIRegisterIOTCListener) mCamera.getSimpleIRegisterIOTCListeners().get(i);
				LogUtils.E(TAG, "[retStartChannel]-2-chIndexForSendAudio = " + chIndexForSendAudio);
				listener.retStartChannel(mCamera, mAVChannel.getChannel(), chIndexForSendAudio);
			}

			// On failure only the channel is released and the indices are reset; the encoder is
			// never set up.
			if (avIndexForSendAudio < 0) {

				LogUtils.I(TAG, "false avServerStart(" + mCamera.getmSID()
						+ ", " + chIndexForSendAudio + ") : "
						+ avIndexForSendAudio);
				if (chIndexForSendAudio >= 0) {
					IOTCAPIs.IOTC_Session_Channel_OFF(mCamera.getmSID(), chIndexForSendAudio);
				}
				avIndexForSendAudio = -1;
				chIndexForSendAudio = -1;

				return;

			}

			LogUtils.I(TAG, "true avServerStart(" + mCamera.getmSID()
					+ ", " + chIndexForSendAudio + ") : "
					+ avIndexForSendAudio);

			// PCM sizes are set before init() so the encoder is configured with them.
			mCamera.getmAudioProcess().mEncode.setAudioSizePCM(512, 512);
			LogUtils.E(TAG, "ThreadSendAudioFor Codec = " + mAVChannel.mAudioSpeakCodec);

			// Listeners receive -99 when the codec cannot be set up.
			if ( !mCamera.getmAudioProcess().mEncode.init(mAVChannel.mAudioSpeakCodec, mAudioSample_rate, 1, 0) )
			{
				// Inform connection change
				for (int i1 = 0; i1 < mCamera.getmIOTCListeners().size()
						&& i1 < mCamera.getmIOTCListeners().size(); i1++) {
					InterfaceCtrl.IRegisterIOTCListener listener = (IRegisterIOTCListener) mCamera.getmIOTCListeners().get(i1);
					LogUtils.E(TAG, "[retStartChannel]-4-99");
					listener.retStartChannel(mCamera, mAVChannel.getChannel(), -99);
				}

				for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size()
						&& i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
					InterfaceCtrl.SimpleIRegisterIOTCListener listener = (InterfaceCtrl.SimpleIRegisterIOTCListener) mCamera.getSimpleIRegisterIOTCListeners().get(i);
					LogUtils.E(TAG, "[retStartChannel]-4-99");
					listener.retStartChannel(mCamera, mAVChannel.getChannel(), -99);
				}

				LogUtils.E(TAG, "Can not find this encode format ( " + mAVChannel.mAudioSpeakCodec + ")");
				return;
			}

			// Sized only after init() because the output size depends on the configured codec.
			outBuffer = new byte[ mCamera.getmAudioProcess().mEncode.getOutputBufferSize() ];
			while(m_bIsRunning){

				SendAudioInfo d = null;
				// The lock covers only removing the head, so add() is not blocked while a chunk is
				// encoded and sent.
				synchronized (list) {
					if (list.size() > 0) {
						d = list.remove(0);
					}
				}
				if (d != null) {
					sendAudio(d.pcmBytes,  d.length);
				}
			}

			mCamera.getmAudioProcess().mEncode.UnInit();

			if (avIndexForSendAudio >= 0) AVAPIs
			.avServStop(avIndexForSendAudio);

			if (chIndexForSendAudio >= 0) {
				IOTCAPIs.IOTC_Session_Channel_OFF(mCamera.getmSID(),
						chIndexForSendAudio);
			}

			avIndexForSendAudio = -1;
			chIndexForSendAudio = -1;
		}

		LogUtils.I(TAG, "===ThreadSendAudio exit===" +
				" mAVChannel:" + mAVChannel.getChannel());
	}

	/**
	 * Encodes into the shared outBuffer; a byte count of zero or less sends nothing.
	 */
	public void sendAudio(byte[] pcmBytes, int length ) {
		if (pcmBytes != null && mCamera != null) {
			int byteCount = mCamera.getmAudioProcess().mEncode.encode(pcmBytes, length, outBuffer);

			if( byteCount > 0 ) {
				sendAudioData( mAVChannel.mAudioSpeakCodec, outBuffer, byteCount);
			}
		}
	}

	/**
	 * The flag is set before the thread starts so run()'s loop sees it as true on its first check.
	 */
	public void start() {
		m_bIsRunning = true;
		super.start();
	}

	public void stopThread() {
		// Only when both the session and the channel are valid does this exit the AV server and
		// send control 849 with the channel index; the flag is cleared afterward in every case.
		if( mCamera.getmSID() >= 0 && chIndexForSendAudio >= 0) {
			AVAPIs.avServExit(mCamera.getmSID(), chIndexForSendAudio);
			// Send channel info to remote
			mCamera.TK_sendIOCtrlToChannel(
					mAVChannel.getChannel(),
					849,
					AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(chIndexForSendAudio) );
		}

		m_bIsRunning = false;
	}
}
