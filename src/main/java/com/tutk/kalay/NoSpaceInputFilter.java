/*
 * Input filter that blocks a typed single space by returning "" and keeps all other input by
 * returning null; pasted text such as "a b" still passes with its space.
 */
package com.tutk.kalay;

import android.text.InputFilter;
import android.text.Spanned;

final class NoSpaceInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart,
        int destEnd) {
        if (source.equals(" ")) {
            return "";
        } else {
            return null;
        }
    }
}
