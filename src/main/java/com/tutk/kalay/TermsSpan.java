/*
 * Clickable span for splash screen text that opens TermsActivity when tapped.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class TermsSpan extends ClickableSpan {
    final SplashScreenActivity activity;

    TermsSpan(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, TermsActivity.class);
        this.activity.startActivity(intent);
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        // The underline is turned off so the link blends into the surrounding text.
        textPaint.setUnderlineText(false);
    }
}
