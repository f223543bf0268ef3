/*
 * Watches one camera's IOTC session on a background thread. It first scans the camera's AV
 * channels until one reports a non-negative AV index, waiting up to one second between scans on
 * the camera's connected-wait object. After that, every five seconds, or sooner when stopThread
 * wakes it, it checks the session with IOTC_Session_Check and copies a changed mode into the
 * camera. A failed check has its result stored as the camera's SID and reported to both listener
 * lists. stopThread clears the running flag and notifies the monitor so the loop can end.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

public class ThreadCheckDevStatus extends Thread {
	private final String TAG = "IOTCamera_ThreadCheckDevStatus";
	
	/**
	 * Set true at the start of run and cleared only by stopThread; both loops test it, so clearing
	 * it ends the thread after its current wait.
	 */
	private boolean mIsRunning = false;
	/**
	 * Monitor for the five-second wait between checks; stopThread notifies it so a stop does not
	 * have to wait out the full interval.
	 */
	private Object m_waitObjForCheckDevStatus = new Object();
	
	private Camera mCamera = null;
	
	public ThreadCheckDevStatus(Camera camera){
		mCamera = camera;
	}
	
	@Override
	public void run() {
		if(null == mCamera){
			LogUtils.E(TAG, "===ThreadCheckDevStatus mCamera==null exit===");
			return;
		}
		
		mIsRunning = true;
		
		// Reused for every check; IOTC_Session_Check fills it and only its Mode field is read
		// here.
		St_SInfo devStatus = new St_SInfo();
		
		// wait until one of the AV channels has a valid AV index
		while(mIsRunning){
			// Holds the first non-negative AV index found; staying at -1 means no channel is ready
			// yet, so the thread waits and scans again.
			int resend = -1;
			for (int i = 0; i < mCamera.getmAVChannels().size(); i++) {
				if (!(mCamera.getmAVChannels().size() > 0)) {
					continue;
				}
				if(mCamera.getmAVChannels().size() > i && mCamera.getmAVChannels().get(i).getAVIndex() >= 0){
					resend = mCamera.getmAVChannels().get(i).getAVIndex();
					break;
				}
			}
			if(resend >= 0){
				break;
			}
			
			// Device is not online yet, need wait 1 second again
			try {
				// Waits at most one second, or less if another thread notifies this object, as
				// ThreadConnectDev does after a successful connect.
				synchronized (mCamera.getmWaitObjectForConnected()) {
					mCamera.getmWaitObjectForConnected().wait(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		while(mIsRunning){
			/**
			 * Device is already online, query the Mode
			 */
			if(mCamera.getmSID() >= 0){
				// Runs only while the camera holds a non-negative SID, so after a failure stores
				// its negative result as the SID, later passes skip the check and only wait.
				int result = IOTCAPIs.IOTC_Session_Check(mCamera.getmSID(), devStatus);
				if (result >= 0) {
					if(mCamera.getmSessionMode() != devStatus.Mode){
						mCamera.setmSessionMode(devStatus.Mode);
					}
				} else {
					// Storing the error code as the SID stops further checks until the SID becomes
					// non-negative again. Codes -13 and -23 are reported with session info 6; any
					// other negative code is reported with 8.
					mCamera.setmSID(result);
					LogUtils.E(TAG, "[IOTCAPIs.IOTC_Session_Check]-result = " + result + ", sid = " + mCamera.getmSID());
					if(result != -13 && result != -23) {
						for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
							IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
							listener.debugSessionInfo(mCamera, result);
							listener.receiveSessionInfo(mCamera, 8);
						}

						for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
							InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
							listener.debugSessionInfo(mCamera, result);
							listener.receiveSessionState(mCamera, result);
							listener.receiveSessionInfo(mCamera, 8);
						}
					} else {
						for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
							IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
							listener.debugSessionInfo(mCamera, result);
							listener.receiveSessionInfo(mCamera, 6);
						}

						for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
							InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
							listener.debugSessionInfo(mCamera, result);
							listener.receiveSessionState(mCamera, result);
							listener.receiveSessionInfo(mCamera, 6);
						}
					}
				}
			}
			
			synchronized (m_waitObjForCheckDevStatus) {
				try {
					m_waitObjForCheckDevStatus.wait(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		LogUtils.I(TAG, "===ThreadCheckDevStatus exit===");
	}
	
	public void stopThread(){
		mIsRunning = false;
		synchronized (m_waitObjForCheckDevStatus) {
			m_waitObjForCheckDevStatus.notify();
		}
	}

}
