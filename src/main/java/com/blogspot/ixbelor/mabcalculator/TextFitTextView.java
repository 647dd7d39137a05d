/*
 * Text view that can shrink its own text to fit its height. When fitting is on, each draw checks
 * whether the last line extends below the view. If it does, the text size drops by 2 and the check
 * repeats until the text fits or the size falls below 8.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextFitTextView extends AppCompatTextView {
	/**
	 * Off by default; setFitTextToBox switches it.
	 */
	boolean fitEnabled = false;

	public TextFitTextView(Context context) {
		super(context);
	}

	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (fitEnabled) {
			shrinkTextToFit();
		}
	}

	/**
	 * getLineBounds returns the baseline of the last line, and this value is compared with the
	 * view height.
	 */
	protected void shrinkTextToFit() {
		final int viewHeight = getHeight();
		final int lines = getLineCount();
		int lastLine = lines - 1;
		final Rect lastBound = new Rect();	
		int currentHeight = getLineBounds(lastLine, lastBound);
		// Divides by the screen's scaled density to turn pixels into the unit setTextSize expects.
		float currentTextSize = getTextSize()/getResources().getDisplayMetrics().scaledDensity;

		// Example: starting at 14 and still too tall, the size goes 12, 10, 8, 6; the check needs
		// at least 8 before reducing, so 6 is the lowest size reached.
		if (currentHeight > viewHeight && currentTextSize >= 8f) {
				setTextSize(currentTextSize - 2);
				shrinkTextToFit();
		}
	}

	public void setFitTextToBox(Boolean isChecked) {
		fitEnabled = isChecked;
	}
}
