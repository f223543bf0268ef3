/*
 * Clickable text span that opens PrivacyPolicyActivity from NewMultiViewActivity and draws without
 * an underline.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyPolicySpan extends ClickableSpan {
    final NewMultiViewActivity activity;

    PrivacyPolicySpan(NewMultiViewActivity mainAppActivity) {
        this.activity = mainAppActivity;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View widget) {
        this.activity.startActivity(new Intent(this.activity, PrivacyPolicyActivity.class));
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint ds) {
        // Because the superclass method is not called, the default link colour of ClickableSpan is
        // not applied either.
        ds.setUnderlineText(false);
    }
}
