package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a grey track, a coloured arc for the percentage over it, and a text in the middle.
 */
public class KbcArcProgress extends View {
    // What the arc shows: a whole percent, 0 to 100, and the text in its middle.
    int progress;
    String progressText = "";
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public KbcArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are in dp, scaled by density: at density 3 the 10 dp stroke is 30
        // px.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(10 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.LTGRAY);
        // Copies style, width and round cap from the track, so only the colour differs.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int percent) {
        progress = percent;
        invalidate();
    }

    public void setProgressText(String text) {
        progressText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is inset by half the stroke so the stroke stays inside the view: a 200 px
        // view with a 30 px stroke gives a 170 px square.
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * half;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        arcBounds.set(left, top, left + size, top + size);
        // A 270 degree arc open at the bottom; the progress fills it from its left end.
        canvas.drawArc(arcBounds, 135, 270, false, trackPaint);
        // 50 percent sweeps 135 of the 270 degrees; the float division keeps fractions of a
        // degree.
        canvas.drawArc(arcBounds, 135, 270 * progress / 100f, false, progressPaint);
        // Ascent is negative, so this moves the baseline down until the span from ascent to
        // descent is centred on the middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progressText, getWidth() / 2f, baseline, textPaint);
    }
}
