/*
 * Creates an RDT channel on the camera's current session and reports the outcome to each
 * registered, non-null RDT listener. With a non-negative session ID, it stores the RDT_Create
 * result on ctrl and passes it to onCreateRDTResp. Otherwise it passes the session ID to
 * onConnectIOTCError. Both loops hold the listener list's lock, so other code locking that list
 * waits until every callback returns.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

class RdtCreateRunnable implements Runnable {

    final RDTCtrl ctrl;

    RdtCreateRunnable(RDTCtrl ctrl){
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        int mSID = ctrl.mCamera.getmSID();
        if(mSID >= 0) {
            // The channel ID is stored on ctrl before any listener runs, so listeners can read it
            // back from ctrl.
            ctrl.mRDTChannelID = RDTAPIs.RDT_Create(ctrl.mCamera.getmSID(), ctrl.TIME_OUT, ctrl.DEF_RDTChannelIdx);
            LogUtils.I("RDTCtrl", "ConnectRDTRun --run--mChannelID:" + ctrl.mRDTChannelID);
            synchronized (ctrl.mCamera.getSimpleIRegisterRDTListeners()) {
                for (int i = 0; i < ctrl.mCamera.getSimpleIRegisterRDTListeners().size() && i < ctrl.mCamera.getSimpleIRegisterRDTListeners().size(); i++) {
                    InterfaceCtrl.SimpleIRegisterRDTListener listener = ctrl.mCamera.getSimpleIRegisterRDTListeners().get(i);
                    LogUtils.I("RDTCtrl", "[ThreadRDTCreate]-listener = " + listener);
                    if (listener != null)
                        listener.onCreateRDTResp(ctrl.mCamera, ctrl.mRDTChannelID);
                }
            }
        }else{
            // The error path passes the session ID as read from the camera, not a channel ID.
            LogUtils.E("RDTCtrl", "[ThreadRDTCreate]-mSID = " + ctrl.mCamera.getmSID());
            synchronized (ctrl.mCamera.getSimpleIRegisterRDTListeners())
            {
                for (int i = 0; i < ctrl.mCamera.getSimpleIRegisterRDTListeners().size() && i < ctrl.mCamera.getSimpleIRegisterRDTListeners().size(); i++)
                {
                    InterfaceCtrl.SimpleIRegisterRDTListener listener = ctrl.mCamera.getSimpleIRegisterRDTListeners().get(i);
                    LogUtils.I("RDTCtrl", "[ThreadRDTCreate]-listener = " + listener);
                    if(listener != null) {
                        listener.onConnectIOTCError(ctrl.mCamera, ctrl.mCamera.getmSID());
                    }
                }
            }
        }

    }
}
