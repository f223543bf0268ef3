/*
 * Clickable span used on the splash screen that opens PrivacyPolicyActivity when tapped.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyPolicySpan2 extends ClickableSpan {
    final SplashScreenActivity activity;

    PrivacyPolicySpan2(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, PrivacyPolicyActivity.class);
        this.activity.startActivity(intent);
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        // The underline is removed so the link matches the surrounding text, though the span still
        // reacts to taps.
        textPaint.setUnderlineText(false);
    }
}
