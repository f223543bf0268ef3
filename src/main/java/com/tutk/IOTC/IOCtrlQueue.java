package com.tutk.IOTC;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of IO control requests waiting for ThreadSendIOCtrl.
 */
public class IOCtrlQueue {
    private final LinkedList<IOCtrlSet> mQueue = new LinkedList<>();

    public static class IOCtrlSet {
        public int IOCtrlType;
        public byte[] IOCtrlBuf;

        public IOCtrlSet(int type, byte[] buf) {
            IOCtrlType = type;
            IOCtrlBuf = buf;
        }
    }

    /** The first argument (channel or AV index, as callers pass) is not needed to send. */
    public synchronized void Enqueue(int channel, int type, byte[] data) {
        mQueue.addLast(new IOCtrlSet(type, data));
    }

    public synchronized IOCtrlSet Dequeue() {
        return mQueue.isEmpty() ? null : mQueue.removeFirst();
    }

    public synchronized boolean isEmpty() {
        return mQueue.isEmpty();
    }

    public synchronized void removeAll() {
        mQueue.clear();
    }
}
