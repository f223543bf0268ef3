package com.tutk.kalay.bean;

/**
 * Answer of the password prompt: the text entered on OK, or cancel.
 */
public interface PasswordCallback {
    /**
     * Gets the text as entered, which may be empty.
     */
    void onPasswordInput(String password);

    /**
     * Also called when the prompt could not be shown at all.
     */
    void cancel();
}
