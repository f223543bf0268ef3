/*
 * Makes at most one attempt to open an IOTC session to the camera's device UID, reporting each
 * stage to the camera's two listener lists. It reserves a session ID with IOTC_Get_SessionID and
 * keeps it in the camera's nGet_SID while connecting, so stopConnect or stopThread, called from
 * another thread, can cancel that connect with IOTC_Connect_Stop_BySID. The connect result becomes
 * the camera's SID. On success the thread notifies the camera's connected-wait object, waking a
 * waiter such as ThreadCheckDevStatus; on failure it maps the error code to a session-info value.
 * After that single pass the thread logs and exits.
 */
package com.tutk.IOTC;

import android.text.TextUtils;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

public class ThreadConnectDev extends Thread {
	private final String TAG = "IOTCamera_ThreadConnectDev";
	/**
	 * Passed as the timeout of the authenticated connect only; the parallel connect is given no
	 * timeout here.
	 */
	private static final int TIME_OUT = 20;
	private boolean mIsRunning = false;
	/**
	 * Set by stopConnect and checked once after the connect call returns, so a stopped attempt
	 * exits without reporting its result to listeners.
	 */
	private boolean isStopConnect = false;
	private Object m_waitForStopConnectThread = new Object();

	private Camera mCamera = null;
	private String mAuthKey = null;
	public ThreadConnectDev(Camera camera) {
		mCamera = camera;
		// Read once at construction, so this thread keeps using the key the camera held when it
		// was created.
		mAuthKey = camera.getAuthKey();
	}

	@Override
	public void run() {
		mIsRunning = true;
		if(null == mCamera){
			LogUtils.E(TAG, "===ThreadConnectDev mCamera==null exit===");
			return;
		}
		
		// Entered only while the camera has no valid SID; a camera that is already connected makes
		// the thread exit at once.
		while (mIsRunning && mCamera.getmSID() < 0) {
			// Both listener lists receive session info 1 before the attempt starts.
			for (int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
				IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
				listener.receiveSessionInfo(mCamera, 1);
			}

			for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
				InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
				listener.receiveSessionInfo(mCamera, 1);
			}

			// first,get the session id
			mCamera.setnGet_SID(IOTCAPIs.IOTC_Get_SessionID());
			LogUtils.I(TAG, "[IOTCAPIs.IOTC_Get_SessionID]-sid = " + mCamera.getnGet_SID() + ", uid = "+ mCamera.getmDevUID());
			
			// second,get start to connect to device
			if(mCamera.getnGet_SID() >= 0){
				int sid;
				// Kept as a local copy because a stop call may reset nGet_SID to -1 during the
				// connect, yet a failed connect still has to close the reserved session.
				int reservedSid = mCamera.getnGet_SID();
				// A non-empty auth key selects IOTC_Connect_ByUIDEx with the key and TIME_OUT; a
				// null or empty key falls back to the parallel connect by UID.
				if(!TextUtils.isEmpty(mAuthKey)) {
					St_IOTCConnectInput st_IOTCConnectInput = new St_IOTCConnectInput();
					st_IOTCConnectInput.authenticationType = 0;
					st_IOTCConnectInput.authKey = mAuthKey;
					st_IOTCConnectInput.timeout = TIME_OUT;
					sid = IOTCAPIs.IOTC_Connect_ByUIDEx(mCamera.getmDevUID(), mCamera.getnGet_SID(), st_IOTCConnectInput);
				} else {
					sid = IOTCAPIs.IOTC_Connect_ByUID_Parallel(mCamera.getmDevUID(), mCamera.getnGet_SID());
				}
				// The connect result becomes the camera's SID whether it is a valid session or a
				// negative error code; the branches below read it back from the camera.
				mCamera.setmSID(sid);
				// A failed connect leaves the reserved ID open, so it is closed through the local
				// copy. For example, a result of -15 closes reservedSid, is stored as the SID, and
				// later yields session info 4.
				if (sid < 0) {
					IOTCAPIs.IOTC_Session_Close(reservedSid);
				}
				// Cleared once the connect returns so that a later stop call does not try to
				// cancel a finished attempt.
				mCamera.setnGet_SID(-1);
			}

			// Tested after the connect returns, so a stopped attempt still leaves its result in
			// the camera's SID but sends no session info to listeners.
			if(isStopConnect) {
				LogUtils.I(TAG, "isStopConnect---[IOTC_Connect]-result = " + mCamera.getmSID() + ", UID = " + mCamera.getmDevUID() + ", SID = " + mCamera.getnGet_SID());
				break;
			}
			
			// On success both lists get session info 2 and the SID, then one waiter on the
			// connected-wait object is woken. The continue re-tests the loop condition, which now
			// fails because the SID is non-negative.
			if (mCamera.getmSID() >= 0) {
				LogUtils.I(TAG, "[IOTC_Connect]-result = " + mCamera.getmSID() + ", UID = " + mCamera.getmDevUID()+ ", SID = " + mCamera.getnGet_SID());
				for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
					IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
					listener.receiveSessionInfo(mCamera, 2);
					listener.debugSessionInfo(mCamera, mCamera.getmSID());
				}

				for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
					InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
					listener.receiveSessionInfo(mCamera, 2);
					listener.debugSessionInfo(mCamera, mCamera.getmSID());
				}

				synchronized (mCamera.getmWaitObjectForConnected()) {
					mCamera.getmWaitObjectForConnected().notify();
				}
				continue;
			} else {
				// Each known error code maps to one session-info value, which is sent together
				// with the raw code to both lists: -22 to 3, -10 to 9, -13 and -23 to 6, -15 to 4,
				// -40 to 7, -64 to 10, -48 to 11, -19 and -42 to 12, -46 to 13, and any other code
				// to 8.
				LogUtils.E(TAG,"[IOTC_Connect]-result = " + mCamera.getmSID() + ", UID = " + mCamera.getmDevUID()+ ", SID = " + mCamera.getnGet_SID());
				if (mCamera.getmSID() == -22) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 3);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 3);
					}

				} else if (mCamera.getmSID() == -10) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 9);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 9);
					}
				} else if (mCamera.getmSID() == -13 || mCamera.getmSID() == -23) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 6);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 6);
					}
				} else if (mCamera.getmSID() == -15) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 4);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 4);
					}
				} else if (mCamera.getmSID() == -40) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 7);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 7);
					}

				} else if (mCamera.getmSID() == -64) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 10);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 10);
					}

				} else if (mCamera.getmSID() == -48) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 11);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 11);
					}
				} else if (mCamera.getmSID() == -19 || mCamera.getmSID() == -42) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 12);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 12);
					}
				} else if (mCamera.getmSID() == -46) {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 13);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 13);
					}
				} else {
					for(int i = 0; i < mCamera.getmIOTCListeners().size() && i < mCamera.getmIOTCListeners().size(); i++) {
						IRegisterIOTCListener listener = mCamera.getmIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 8);
					}

					for(int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size() && i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
						InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
						listener.debugSessionInfo(mCamera, mCamera.getmSID());
						listener.receiveSessionInfo(mCamera, 8);
					}
				}
			}
			
			// Reached after any failed attempt, so the thread never retries on its own.
			break;
		}
		LogUtils.I(TAG, "===ThreadConnectDev exit===");
	}

	/**
	 * Cancels an in-progress connect. It sets the stop flag, and if an ID is reserved it calls
	 * IOTC_Connect_Stop_BySID on it and clears nGet_SID so the cancel happens once. mIsRunning
	 * stays set, and run ends through the isStopConnect check instead.
	 */
	public void stopConnect() {
		isStopConnect = true;
		if (mCamera.getnGet_SID() >= 0) {
			IOTCAPIs.IOTC_Connect_Stop_BySID(mCamera.getnGet_SID());
			LogUtils.I(TAG, "ThreadConnectDev stopConnect Stop [IOTCAPIs.IOTC_Connect_Stop_BySID]-sid = " + mCamera.getnGet_SID());
			mCamera.setnGet_SID(-1);
		}
		synchronized (m_waitForStopConnectThread) {
			m_waitForStopConnectThread.notify();
		}
	}

	/**
	 * Clears the running flag and cancels any reserved connect the same way stopConnect does.
	 * Because isStopConnect stays false, a connect that returns after this call still reports its
	 * result to listeners.
	 */
	public void stopThread() {
		mIsRunning = false;
		if (mCamera.getnGet_SID() >= 0) {
			IOTCAPIs.IOTC_Connect_Stop_BySID(mCamera.getnGet_SID());
			LogUtils.I(TAG, "ThreadConnectDev Stop [IOTCAPIs.IOTC_Connect_Stop_BySID]-sid = " + mCamera.getnGet_SID());
			mCamera.setnGet_SID(-1);
		}
		synchronized (m_waitForStopConnectThread) {
			m_waitForStopConnectThread.notify();
		}
	}

}
