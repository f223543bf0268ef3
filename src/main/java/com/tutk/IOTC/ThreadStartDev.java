/*
 * Waits on the camera's connected object, in 100 ms steps, for a session, reports connecting, and
 * then retries avClientStart2 once a second with the camera's view account and password. Each
 * attempt's raw result goes to the listeners as debug info. Success stores the AV index and
 * service type, reports connected and wakes every thread waiting on the shared object. A wrong
 * password ends the retries, a timeout is reported and retried, and any other error is retried
 * silently.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

/**
 * Starts the AV client of one channel once the session is up: checks the view account and
 * password, sets the channel's AV index and service type, and reports the channel state. It is
 * the only setter of the AV index; the other channel threads wait for it.
 */
public class ThreadStartDev extends Thread {
    private final String TAG = "IOTCamera_ThreadStartDev";
    /**
     * Only these three avClientStart2 results map to named states; any other negative result is
     * just retried.
     */
    private static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
    private static final int AV_ER_TIMEOUT = -20011;
    private static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    private final AVChannel mAVChannel;
    private final Camera mCamera;
    private final int mIOTCChannel;
    private volatile boolean mIsRunning = false;

    public ThreadStartDev(AVChannel avChannel, Camera camera, int iotcChannel) {
        mAVChannel = avChannel;
        mCamera = camera;
        mIOTCChannel = iotcChannel;
    }

    /**
     * Uses the AV channel's own number as the IOTC channel.
     */
    public ThreadStartDev(AVChannel avChannel, Camera camera) {
        this(avChannel, camera, avChannel.getChannel());
    }

    /** Tells both listener lists the channel state; with debug set, the raw start result instead. */
    private void reportChannelInfo(int value, boolean debug) {
        synchronized (mCamera.getmIOTCListeners()) {
            for (int i = 0; i < mCamera.getmIOTCListeners().size(); i++) {
                report(mCamera.getmIOTCListeners().get(i), value, debug);
            }
        }
        synchronized (mCamera.getSimpleIRegisterIOTCListeners()) {
            for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                report(mCamera.getSimpleIRegisterIOTCListeners().get(i), value, debug);
            }
        }
    }

    /**
     * Elements of both lists are passed as IRegisterIOTCListener, so this one helper serves both.
     */
    private void report(InterfaceCtrl.IRegisterIOTCListener listener, int value, boolean debug) {
        if (debug) {
            listener.debugChannelInfo(mCamera, mAVChannel.getChannel(), value);
        } else {
            listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), value);
        }
    }

    private void reportChannelInfo(int state) {
        reportChannelInfo(state, false);
    }

    @Override
    public void run() {
        mIsRunning = true;
        LogUtils.I(TAG, "===ThreadStartDev start=== channel:" + mAVChannel.getChannel());

        while (mIsRunning && mCamera.getmSID() < 0) {
            try {
                synchronized (mCamera.getmWaitObjectForConnected()) {
                    mCamera.getmWaitObjectForConnected().wait(100);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
        // A stop or an interrupt before the session exists ends the thread without reporting any
        // state.
        if (!mIsRunning || mCamera.getmSID() < 0) {
            LogUtils.I(TAG, "===ThreadStartDev exit before connected===");
            return;
        }

        reportChannelInfo(Camera.CONNECTION_STATE_CONNECTING);

        while (mIsRunning) {
            long[] serviceType = new long[1];
            // 30 is the timeout argument, the resend flag comes from the camera, and serviceType
            // receives the device's service type.
            int avIndex = AVAPIs.avClientStart2(mCamera.getmSID(), mCamera.getViewAcc(), mCamera.getViewPwd(),
                    30, serviceType, mIOTCChannel, mCamera.getResend());
            LogUtils.I(TAG, "avClientStart2(" + mCamera.getmSID() + ", ch " + mIOTCChannel + ") returns " + avIndex);
            reportChannelInfo(avIndex, true);
            // If stopThread ran during this call, a successful index was never stored on the
            // channel where stopThread could find it, so it is stopped here.
            if (!mIsRunning) {
                if (avIndex >= 0) {
                    AVAPIs.avClientStop(avIndex);
                }
                break;
            }
            if (avIndex >= 0) {
                mAVChannel.setAVIndex(avIndex);
                mAVChannel.setServiceType(serviceType[0]);
                reportChannelInfo(Camera.CONNECTION_STATE_CONNECTED);
                // Wakes ThreadRecvIOCtrl and any other waiters at once, instead of at their wait
                // timeout.
                synchronized (mCamera.getmWaitObjectForConnected()) {
                    mCamera.getmWaitObjectForConnected().notifyAll();
                }
                break;
            } else if (avIndex == AV_ER_WRONG_VIEWACCorPWD) {
                reportChannelInfo(Camera.CONNECTION_STATE_WRONG_PASSWORD);
                // The same credentials would fail again, so there is no retry.
                break;
            } else if (avIndex == AV_ER_TIMEOUT || avIndex == AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
                reportChannelInfo(Camera.CONNECTION_STATE_TIMEOUT);
            }
            // For example, a device that keeps timing out is reported as timed out about once a
            // second until it answers or stopThread runs.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }
        LogUtils.I(TAG, "===ThreadStartDev exit===");
    }

    /** Aborts a pending start and releases the AV client of the channel. */
    public void stopThread() {
        // The flag is cleared first, so a start that returns after avClientExit is caught by the
        // check following avClientStart2.
        mIsRunning = false;
        if (mCamera.getmSID() >= 0) {
            AVAPIs.avClientExit(mCamera.getmSID(), mIOTCChannel);
        }
        int avIndex = mAVChannel.getAVIndex();
        if (avIndex >= 0) {
            AVAPIs.avClientStop(avIndex);
            // Resetting to -1 also ends or pauses the other channel threads, which check the AV
            // index on every pass.
            mAVChannel.setAVIndex(-1);
        }
    }
}
