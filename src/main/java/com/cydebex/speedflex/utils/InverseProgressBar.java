/*
 * Displays a standard ProgressBar turned 180 degrees about its centre, so it appears upside down;
 * both constructors pass straight through.
 */
package com.cydebex.speedflex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** create inverse progress bar
 * 
 *
 */
public class InverseProgressBar extends ProgressBar {

	public InverseProgressBar(Context context) {
		super(context);
	}

	public InverseProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// add rotation for canvas
	@Override
	public synchronized void onDraw(Canvas canvas) {
		// save and restore keep the rotation from affecting later drawing.
		canvas.save();
		canvas.rotate(180, getWidth() / 2.0F, getHeight() / 2.0F);
		super.onDraw(canvas);
		canvas.restore();
	}

}
