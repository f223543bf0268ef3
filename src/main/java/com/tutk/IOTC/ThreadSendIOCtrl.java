/*
 * Sends queued IO control commands for one AV channel on its own thread. run() waits until the
 * camera has a session and the channel has an AV index, sends one type-255 command carrying a
 * 4-byte little-endian zero, and then repeatedly dequeues commands from the channel's IO control
 * queue and sends each with avSendIOCtrl. Each result, success or failure, goes to both listener
 * lists through debugIOCtrlData and is logged with the payload in hex. When the queue is empty or
 * the link is down, the loop sleeps 50 ms. stopThread() clears the flag and calls avSendIOCtrlExit
 * on the current AV index.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

public class ThreadSendIOCtrl extends Thread {
	private final String TAG = "IOTCamera_ThreadSendIOCtrl";
	private final String TAG_DEBUG = "Debug_" + ThreadSendIOCtrl.class.getSimpleName() + MediaDecodeThread.class.getSimpleName();
	private boolean bIsRunning = false;
	private AVChannel mAVChannel = null;
	private Camera mCamera = null;

	public ThreadSendIOCtrl(AVChannel avChannel,Camera camera) {
		super();
		mAVChannel = avChannel;
		mCamera = camera;
	}

	private final String HEXES = "0123456789ABCDEF";

	/**
	 * Writes two uppercase hex digits and a space for each byte, stopping after effectiveDataLen
	 * bytes; for example, {0x0A, 0xFF} with length 2 gives "0A FF ". The limit is checked after
	 * each byte is appended, so a length of 0 still outputs the first byte, and an empty array
	 * gives "".
	 */
	private String getHex(byte[] raw, int effectiveDataLen) {
		if (raw == null) {
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		int byteCount = 0;
		for (final byte b : raw) {

			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(
					HEXES.charAt((b & 0x0F))).append(" ");

			byteCount++;
			if(byteCount>=effectiveDataLen){
				break;
			}
		}
		return hex.toString();
	}

	public void run() {
		LogUtils.I(TAG, "=====ThreadSendIOCtrl "+"  start ===" );

		if(mCamera == null)
		{
			LogUtils.E(TAG, "===ThreadSendIOCtrl mCamera==null exit===");
			return;
		}

		bIsRunning = true;


		// Waits up to one second at a time on the camera's connected-wait object, re-checking the
		// session and AV index after each wake.
		while(bIsRunning &&(mCamera.getmSID()< 0 ||mAVChannel.getAVIndex()<0)){
			try {
				synchronized (mCamera.getmWaitObjectForConnected()) {
					mCamera.getmWaitObjectForConnected().wait(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Checked again because the wait loop also ends when the thread is stopped.
		if (bIsRunning && mCamera.getmSID() >= 0 && mAVChannel.getAVIndex()>=0) {
			AVAPIs.avSendIOCtrl(
					mAVChannel.getAVIndex(),
					255,
					Packet.intToByteArray_Little(
							0),
							4);

			LogUtils.I(TAG, "avSendIOCtrl(" + mAVChannel.getAVIndex()
					+ ", 0x" + Integer.toHexString(255)
					+ ", " + getHex(Packet.intToByteArray_Little(
							0), 4) + ")");
		}

		while(bIsRunning){

			if (mCamera.getmSID() >= 0 && mAVChannel.getAVIndex()>=0 && !mAVChannel.getIOCtrlQueue().isEmpty()) {

				IOCtrlQueue.IOCtrlSet s = mAVChannel.getIOCtrlQueue().Dequeue();
				// A null entry goes straight back to the loop with no sleep.
				if(s == null){
					continue;
				}

				if (bIsRunning) {

					// The return code is passed on to listeners whether it signals success or
					// failure.
					int ret = AVAPIs.avSendIOCtrl(mAVChannel.getAVIndex(),
							s.IOCtrlType, s.IOCtrlBuf, s.IOCtrlBuf.length);

					// Inform IOCTRL data change
					for (int i = 0; i < mCamera.getmIOTCListeners().size()
							&& i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = (IRegisterIOTCListener) mCamera
								.getmIOTCListeners().get(i);

						listener.debugIOCtrlData(mCamera,
								mAVChannel.getAVIndex(), s.IOCtrlType, ret,
								s.IOCtrlBuf);

					}

					for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size()
							&& i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = (InterfaceCtrl.SimpleIRegisterIOTCListener) mCamera
								.getSimpleIRegisterIOTCListeners().get(i);

						listener.debugIOCtrlData(mCamera,
								mAVChannel.getAVIndex(), s.IOCtrlType, ret,
								s.IOCtrlBuf);

					}


					if (ret >= 0) {
						LogUtils.I(TAG, "avSendIOCtrl(" + mAVChannel.getAVIndex()
								+ ", 0x" + Integer.toHexString(s.IOCtrlType)
								+ ", " + getHex(s.IOCtrlBuf, s.IOCtrlBuf.length)
								+ ")  return " + ret);	
					} else {
						LogUtils.E(TAG, "avSendIOCtrl failed : " + ret);
					}

				}

				continue;
			}else
			{
				try {

					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		LogUtils.I(TAG, "===ThreadSendIOCtrl exit===");
	}

	public void stopThread() {
		bIsRunning = false;
		if(mAVChannel.getAVIndex()>= 0)
		{
			LogUtils.I(TAG, "avSendIOCtrlExit(" + mAVChannel.getAVIndex() + ")");
			AVAPIs.avSendIOCtrlExit(mAVChannel.getAVIndex());
		}
	}
}
