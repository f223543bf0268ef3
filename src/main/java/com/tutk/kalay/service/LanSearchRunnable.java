/*
 * Runs up to three LAN searches in a row on the caller's own thread and stops at the first search
 * that gets any response.
 */
package com.tutk.kalay.service;

class LanSearchRunnable implements Runnable {

    final NetworkChangeService service;

    LanSearchRunnable(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        for (int i = 0; i < 3; ++i) {
            boolean b = service.searchLanDevices();
            if (b) {
                break;
            }
        }
    }
}
