// Stand-in for the camera SDK's native acoustic echo canceller (libSLC). Without the native
// library no echo is removed: captured audio passes unchanged.
package com.tutk.libSLC;

public class AcousticEchoCanceler {

    public static void setDelaySize(int start, int end) {
    }

    public void Open(int sampleRate, int bits) {
    }

    public void Capture(byte[] data, int length) {
    }

    public void close() {
    }
}
