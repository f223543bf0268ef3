package com.tutk.IOTC;

/** Snapshot taken from the hardware-decoded picture. */
public interface IHardSnapshot {
    boolean hardSnapshot(String path, long maxBytes, int width, int height);
}
