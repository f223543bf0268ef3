/*
 * Replaces ProgressBar's drawing with a ring. A grey full circle lies under a blue arc, and the
 * percentage is written in the middle. Everything is computed from the view size and from
 * getProgress and getMax, so setProgress alone updates it.
 */
package com.tutk.kalay.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Download progress drawn as a ring: a grey circle with an arc of progress/max and the percent in
 * the middle.
 */
public class RoundProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        // Uses the horizontal style with indeterminate turned off, so getProgress and getMax hold
        // real values.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width. The radius then takes away one stroke so the ring
        // fits inside: a 100 by 100 view gives a stroke of 10 and a radius of 40, so the ring's
        // outer edge is at 45.
        float stroke = getWidth() / 10f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x33, 0x99, 0xff));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int max = getMax();
        // The arc starts at -90 degrees, which is the top, and sweeps clockwise: progress 25 of
        // 100 gives 90 degrees. A maximum of 0 draws no arc.
        canvas.drawArc(oval, -90, max > 0 ? 360f * getProgress() / max : 0, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // The text size follows the radius, so the percentage scales with the view.
        paint.setTextSize(radius * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division rounds down, so 2 of 3 shows 66%.
        String percent = (max > 0 ? getProgress() * 100 / max : 0) + "%";
        // Moving the baseline by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(percent, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
