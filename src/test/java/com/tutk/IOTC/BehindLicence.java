package com.tutk.IOTC;

/** For tests in other packages: runs what a passed licence check runs (Camera.initIOTC()). */
public class BehindLicence {
    /**
     * Gives tests in other packages a started SDK without going through a licence key.
     */
    public static void passed() {
        Camera.initIOTC();
    }
}
