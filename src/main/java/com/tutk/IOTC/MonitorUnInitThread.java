/*
 * Thread that calls unInit on the decode thread's monitor, so teardown runs off the caller's
 * thread.
 */
package com.tutk.IOTC;

class MonitorUnInitThread extends Thread {

    final NewMediaCodecMonitor.DecodeThread owner;

    MonitorUnInitThread(NewMediaCodecMonitor.DecodeThread owner){
        this.owner = owner;
    }

    @Override
    public void run()
    {
        super.run();
        owner.monitor.unInit();
    }
}
