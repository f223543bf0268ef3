/*
 * Waits on the camera's shared connected object until the session and AV index exist, then
 * repeatedly calls avRecvIOCtrl with a one-second timeout and copies each message into an
 * exact-size array. A type 912 message of at least 8 bytes stores the int at offset 4 as
 * flowInfoInterval and is answered with type 913. A type 811 message longer than 8 bytes sets the
 * sample rate from byte 8. Every message then goes to both IOTC listener lists, in that order.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

/**
 * Receives the IO control messages of one channel and hands each to the registered listeners.
 * The flow-info request (912) and the audio-format reply (811) also update the channel.
 */
public class ThreadRecvIOCtrl extends Thread {
    private final String TAG = "IOTCamera_ThreadRecvIOCtrl";
    private static final int TIME_OUT = 1000;
    private static final int MAX_BUF_SIZE = 1024;

    private final AVChannel mAVChannel;
    private final Camera mCamera;
    private volatile boolean bIsRunning = false;

    public ThreadRecvIOCtrl(AVChannel avChannel, Camera camera) {
        mAVChannel = avChannel;
        mCamera = camera;
    }

    @Override
    public void run() {
        bIsRunning = true;
        LogUtils.I(TAG, "===ThreadRecvIOCtrl start=== channel:" + mAVChannel.getChannel());

        // The notifyAll that ThreadStartDev issues after setting the AV index wakes this wait
        // early; otherwise the condition is rechecked every second.
        while (bIsRunning && (mCamera.getmSID() < 0 || mAVChannel.getAVIndex() < 0)) {
            try {
                synchronized (mCamera.getmWaitObjectForConnected()) {
                    mCamera.getmWaitObjectForConnected().wait(1000);
                }
            } catch (InterruptedException e) {
                break;
            }
        }

        byte[] buf = new byte[MAX_BUF_SIZE];
        int[] ioType = new int[1];
        // Only losing the session or calling stopThread ends the loop; a negative AV index merely
        // pauses it in 100 ms steps, so the thread outlives a channel restart.
        while (bIsRunning && mCamera.getmSID() >= 0) {
            int avIndex = mAVChannel.getAVIndex();
            if (avIndex < 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            int size = AVAPIs.avRecvIOCtrl(avIndex, ioType, buf, MAX_BUF_SIZE, TIME_OUT);
            // A timeout is the normal idle case and loops again at once, because the call has
            // already blocked for a second; other errors sleep 100 ms first.
            if (size < 0) {
                if (size != AVAPIs.AV_ER_TIMEOUT) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                continue;
            }
            byte[] data = new byte[size];
            System.arraycopy(buf, 0, data, 0, size);
            LogUtils.I(TAG, "avRecvIOCtrl(" + avIndex + ", 0x" + Integer.toHexString(ioType[0]) + ", " + size + ")");

            if (ioType[0] == 912 && size >= 8) {
                // The interval is read as little-endian. For example, bytes 4 to 7 of 0x3C, 0, 0,
                // 0 give 60.
                mAVChannel.flowInfoInterval = Packet.byteArrayToInt_Little(data, 4);
                mCamera.TK_sendIOCtrlToChannel(mAVChannel.getChannel(), 913,
                        AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(mAVChannel.getChannel()));
            } else if (ioType[0] == 811 && size > 8) {
                mAVChannel.setSampleRate(data[8]);
            }

            synchronized (mCamera.getmIOTCListeners()) {
                for (int i = 0; i < mCamera.getmIOTCListeners().size(); i++) {
                    mCamera.getmIOTCListeners().get(i).receiveIOCtrlData(mCamera, mAVChannel.getChannel(), ioType[0], data);
                }
            }
            synchronized (mCamera.getSimpleIRegisterIOTCListeners()) {
                for (int i = 0; i < mCamera.getSimpleIRegisterIOTCListeners().size(); i++) {
                    InterfaceCtrl.SimpleIRegisterIOTCListener listener = mCamera.getSimpleIRegisterIOTCListeners().get(i);
                    listener.receiveIOCtrlData(mCamera, mAVChannel.getChannel(), ioType[0], data);
                }
            }
        }
        LogUtils.I(TAG, "===ThreadRecvIOCtrl exit===");
    }

    /**
     * This only clears the flag, so a blocked avRecvIOCtrl can delay the exit by up to TIME_OUT,
     * one second.
     */
    public void stopThread() {
        bIsRunning = false;
    }
}
