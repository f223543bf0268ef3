/*
 * Draws a translucent blue bar across the button before its text, with the bar's width in
 * proportion to progress over maxProgress.
 */
package com.tutk.kalay.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Download button that fills from the left with progress/maxProgress behind its text.
 */
public class ProgressButton extends Button {

    private final Paint fillPaint = new Paint();
    /**
     * Defaults to 100, so setProgress takes a percentage until a caller changes it.
     */
    private int maxProgress = 100;
    private int progress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(0x80, 0x33, 0x99, 0xff));
    }

    public void reset() {
        progress = 0;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to the range 0 to maxProgress: with a maximum of 100, 150 becomes 100 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping a maximum of 0 avoids dividing by zero.
        if (progress > 0 && maxProgress > 0) {
            // A 200-pixel-wide button at progress 30 of 100 fills 60 pixels.
            canvas.drawRect(0, 0, getWidth() * (float) progress / maxProgress, getHeight(), fillPaint);
        }
        // The superclass draws after the fill, so the text stays on top of it.
        super.onDraw(canvas);
    }
}
