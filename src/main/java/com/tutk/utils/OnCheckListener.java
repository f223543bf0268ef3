package com.tutk.utils;

/**
 * Answer of the licence-key check: the result code, the app version code the key was checked for
 * and the key itself.
 */
public interface OnCheckListener {
    /**
     * Reports one check: code is the outcome, while versionCode and key say what was checked.
     */
    void result(int code, long versionCode, String key);
}
