/*
 * Draws a speed gauge as a custom View. Each setter stores or clamps its value and calls
 * invalidate(), and onDraw recomputes all geometry from the view's current size on every frame.
 * The drawing has four parts: a 270° grey scale with labels, a full-circle progress arc with
 * per-second ticks, a hand placed by position(), and text for the value, the unit and the lower
 * title.
 */
package com.cydebex.speedflex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydebex.speedflex.utils.Constants;

/**
 * The speed gauge of the meter screen: a 270 degree scale (0-100 Mbps, logarithmic above 10),
 * a hand at the current value, a ring with one tick per second of the test showing its progress
 * (forward for downlink, backward for uplink) and a lower title (the remaining time).
 */
public class Dial extends View {

	/**
	 * Canvas angles run clockwise from 3 o'clock. So 135° is lower-left, and a 270° sweep ends at
	 * 45° (lower-right), leaving a gap at the bottom for the lower title.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP = 270f;
	private static final float MAX_VALUE = 100f;
	/**
	 * The hand uses the first colour while a test runs and the second after it ends; the two
	 * setters near the end swap between them.
	 */
	private static final int HAND_COLOUR = Color.rgb(0xE5, 0x6B, 0x1F);
	private static final int AFTER_TEST_HAND_COLOUR = Color.rgb(0x2E, 0x9B, 0x3C);

	private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private float value;
	private String lowerTitle = "00:00";
	/**
	 * Starts at 1, and setMaxProgres keeps it at least 1, so onDraw never divides by zero when
	 * placing ticks.
	 */
	private int maxProgress = 1;
	private int progress;
	private boolean inverse;

	public Dial(Context context) {
		this(context, null);
	}

	public Dial(Context context, AttributeSet attrs) {
		super(context, attrs);
		scalePaint.setStyle(Paint.Style.STROKE);
		scalePaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.rgb(0x1F, 0x7A, 0xC9));
		handPaint.setColor(HAND_COLOUR);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Moves the hand to a speed in Mbps. */
	public void setValue(float value) {
		// Negative speeds are pinned to 0. Values above 100 are kept here, so the text shows them,
		// but position() caps the hand at the scale's end.
		this.value = Math.max(0f, value);
		invalidate();
	}

	public void setLowerTitle(String title) {
		this.lowerTitle = title;
		invalidate();
	}

	/** The test length in seconds that the progress ring stands for. */
	public void setMaxProgres(int max) {
		this.maxProgress = Math.max(1, max);
		invalidate();
	}

	/** Forward progress in percent (downlink). */
	public void drawProgress(int percentage) {
		inverse = false;
		// Either direction is clamped to 0–100. For example, 130 draws a full ring and -5 draws
		// none.
		progress = clamp(percentage);
		invalidate();
	}

	/** Backward progress in percent (uplink and both). */
	public void drawInverseProgress(int percentage) {
		inverse = true;
		progress = clamp(percentage);
		invalidate();
	}

	public void drawFullProgress() {
		inverse = false;
		progress = 100;
		invalidate();
	}

	public void setAfterTestMeterHandColour() {
		handPaint.setColor(AFTER_TEST_HAND_COLOUR);
		invalidate();
	}

	public void setOriginalMeterHandColour() {
		handPaint.setColor(HAND_COLOUR);
		invalidate();
	}

	private static int clamp(int percentage) {
		return Math.max(0, Math.min(100, percentage));
	}

	/** Scale position 0..1 of a speed: linear to 10 Mbps on the first half, logarithmic to 100. */
	private static float position(float mbps) {
		// Example: 5 Mbps → 5/20 = 0.25 → 135 + 270×0.25 = 202.5°. At 10 Mbps both branches give
		// 0.5, so the scale is continuous there.
		if (mbps <= 10f) {
			return mbps / 20f;
		}
		// Example: 50 Mbps → 0.5 + 0.5×(log10 50 − 1) ≈ 0.849 → about 364° (just past 3 o'clock).
		// 100 Mbps or more → 1.0 → 405°, the scale's end.
		return 0.5f + 0.5f * (float) (Math.log10(Math.min(mbps, MAX_VALUE)) - 1.0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The view has no size before layout; drawing then would give a zero or negative radius,
		// so nothing is drawn.
		if (size <= 0) {
			return;
		}
		// Every length scales from the smaller side. For a 400 px square: stroke 20, radius 180,
		// ticks from 190 to 200, labels at radius 140, and a hand 110 long.
		float stroke = size / 20f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = size / 2f - stroke;
		scalePaint.setStrokeWidth(stroke);
		progressPaint.setStrokeWidth(stroke / 2f);
		handPaint.setStrokeWidth(stroke / 3f);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(oval, START_ANGLE, SWEEP, false, scalePaint);

		float sweep = 360f * progress / 100f;
		// The ring starts at 12 o'clock. A negative sweep runs counter-clockwise, which is how
		// inverse progress is shown.
		canvas.drawArc(oval, -90f, inverse ? -sweep : sweep, false, progressPaint);
		// One tick per second of the test, spaced 360/maxProgress degrees apart; a 30 s test gets
		// a tick every 12°. For tests longer than 120 s, no ticks are drawn at all.
		for (int second = 0; second < maxProgress && maxProgress <= 120; second++) {
			double a = Math.toRadians(-90 + 360.0 * second / maxProgress);
			float inner = radius + stroke / 2f, outer = radius + stroke;
			canvas.drawLine(cx + (float) (inner * Math.cos(a)), cy + (float) (inner * Math.sin(a)),
					cx + (float) (outer * Math.cos(a)), cy + (float) (outer * Math.sin(a)), progressPaint);
		}

		textPaint.setTextSize(size / 18f);
		// The labels pass through the same position() mapping as the hand, so 10 sits at the
		// scale's midpoint (270°, straight up).
		for (int mark : new int[] { 0, 1, 5, 10, 20, 50, 100 }) {
			double a = Math.toRadians(START_ANGLE + SWEEP * position(mark));
			float r = radius - stroke * 2f;
			canvas.drawText(String.valueOf(mark), cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), textPaint);
		}

		double angle = Math.toRadians(START_ANGLE + SWEEP * position(value));
		float hand = radius - stroke * 3.5f;
		canvas.drawLine(cx, cy, cx + (float) (hand * Math.cos(angle)), cy + (float) (hand * Math.sin(angle)), handPaint);
		canvas.drawCircle(cx, cy, stroke / 1.5f, handPaint);

		textPaint.setTextSize(size / 9f);
		// Formats with the default locale, so the decimal separator follows the device's settings.
		canvas.drawText(String.format("%.2f", value), cx, cy + size / 4f, textPaint);
		textPaint.setTextSize(size / 14f);
		canvas.drawText(Constants.MBPS_STRING, cx, cy + size / 4f + size / 12f, textPaint);
		// A null title is drawn as empty text rather than failing.
		canvas.drawText(lowerTitle == null ? "" : lowerTitle, cx, cy + radius, textPaint);
	}
}
