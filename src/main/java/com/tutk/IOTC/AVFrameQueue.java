package com.tutk.IOTC;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of received frames between a receive thread and its decoder. With a keep limit
 * set, a full queue drops its oldest frames up to the next I-frame, so the decoder restarts on a
 * whole picture.
 */
public class AVFrameQueue {
    private final LinkedList<AVFrame> mFrames = new LinkedList<>();
    private int mKeepFrames = 0;

    public synchronized void setKeepFram(int keep) {
        mKeepFrames = keep;
    }

    public synchronized void addLast(AVFrame frame) {
        if (mKeepFrames > 0 && mFrames.size() >= mKeepFrames) {
            mFrames.removeFirst();
            while (!mFrames.isEmpty() && !mFrames.getFirst().isIFrame()) {
                mFrames.removeFirst();
            }
        }
        mFrames.addLast(frame);
    }

    public synchronized AVFrame removeHead() {
        return mFrames.isEmpty() ? null : mFrames.removeFirst();
    }

    public synchronized int getCount() {
        return mFrames.size();
    }

    public synchronized void removeAll() {
        mFrames.clear();
    }
}
