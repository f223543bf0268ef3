package com.tutk.IOTC;

/** A requested snapshot has been written. */
public interface CameraListener {
    void OnSnapshotComplete();
}
