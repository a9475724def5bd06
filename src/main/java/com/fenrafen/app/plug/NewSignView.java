/*
 * Draws a row of seven day circles for a sign-in streak read from the "sign" preferences. init
 * sets the stroke width and text size from the screen density and then calls refresh. refresh
 * turns the stored count into the number of filled circles and invalidates the view. onDraw splits
 * the width into seven equal slots, and onMeasure asks for a 56dp height.
 */
package com.fenrafen.app.plug;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the sign-in streak stored in the "sign" preferences as seven day circles: the days
 * signed in the current week of the streak are filled.
 */
public class NewSignView extends View {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int signedDays;

	public NewSignView(Context context) {
		super(context);
	}

	public NewSignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		float density = getResources().getDisplayMetrics().density;
		circlePaint.setStrokeWidth(2 * density);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		refresh();
	}

	/**
	 * Re-reads the streak ("sign_count") and redraws.
	 */
	public void refresh() {
		SharedPreferences prefs = getContext().getSharedPreferences("sign", 0);
		int streak = prefs.getInt("sign_count", 0);
		// Maps the streak onto its current week: 7 gives 7 filled days, 8 gives 1, 14 gives 7, and
		// 0 gives none.
		signedDays = streak == 0 ? 0 : (streak - 1) % 7 + 1;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (56 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slot = getWidth() / 7f, cy = getHeight() / 2f;
		// The radius is 35% of the smaller of slot width and height, so the diameter is 70% of a
		// slot and neighbouring circles don't touch.
		float radius = Math.min(slot, getHeight()) * 0.35f;
		for (int day = 0; day < 7; day++) {
			float cx = slot * day + slot / 2;
			boolean signed = day < signedDays;
			circlePaint.setColor(signed ? 0xFFFF6600 : 0xFFCCCCCC);
			circlePaint.setStyle(signed ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(cx, cy, radius, circlePaint);
			textPaint.setColor(signed ? 0xFFFFFFFF : 0xFF999999);
			// ascent() is negative, so subtracting half of ascent plus descent lowers the baseline
			// enough to centre the digit on cy.
			canvas.drawText(String.valueOf(day + 1), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}
}
