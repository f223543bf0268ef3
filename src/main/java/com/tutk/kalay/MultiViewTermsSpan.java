/*
 * Clickable span for the multi-view screen's text that opens TermsActivity when tapped.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class MultiViewTermsSpan extends ClickableSpan {
    final NewMultiViewActivity activity;

    MultiViewTermsSpan(NewMultiViewActivity newMultiViewActivity) {
        this.activity = newMultiViewActivity;
    }

    @Override
    // android.text.style.ClickableSpan
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, TermsActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        // Turning off the underline makes the link text look like the surrounding text, while the
        // span stays tappable.
        textPaint.setUnderlineText(false);
    }
}
