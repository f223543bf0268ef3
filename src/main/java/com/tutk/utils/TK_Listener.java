package com.tutk.utils;

/**
 * Result of Camera.TK_initIOTC: doInBackground runs while the licence check is pending, then
 * success or failure(code) reports the outcome.
 */
public interface TK_Listener {
    void doInBackground();

    void success();

    /**
     * code carries the reason. The licence test expects -10000 for a refused key.
     */
    void failure(int code);
}
