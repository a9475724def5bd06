/*
 * Draws a circular progress ring: a light gray full circle with an orange arc over it, whose start
 * angle comes from xProgress/xMax and whose sweep comes from progress/maxProgress. The setters
 * store values and call postInvalidate, so the next onDraw uses them. A repeating 800 ms linear
 * 0-to-100 animator is handed to two listener objects that are given this view. It starts on
 * attach to a window and is cancelled on detach.
 */
package com.fenrafen.app.plug;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {

	private static final String TAG = "CircleProgressBar";

	private final RectF arcBounds;
	private final Paint paint;
	// 内环边距
	private final int innerInset = 2;
	// 外环边距
	private final int outerInset = 2;
	private final Context context;
	// 当前进度
	int progress = 0;
	private int maxProgress = 100;
	int repeatCount = 0;
	// 最大值
	private int xMax = 100;
	// x进度
	int xProgress = 0;
	int lastXProgress = 0;
	private ValueAnimator animator;

	private String hint1;
	private String hint2;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		arcBounds = new RectF();
		paint = new Paint();
		initAnimator();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		// The ring is drawn in the top-left square whose side is the shorter dimension, so a
		// 200x300 view draws in a 200x200 square.
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(233, 233, 233));
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		// With outerInset 2 the box sits 1 px inside each edge, which keeps the 2 px stroke inside
		// the view.
		arcBounds.left = outerInset - 1;
		arcBounds.top = outerInset - 1;
		arcBounds.right = width - (outerInset - 1);
		arcBounds.bottom = height - (outerInset - 1);
		canvas.drawArc(arcBounds, -90, 360, false, paint);
		paint.setColor(Color.rgb(248, 96, 48));
		// Angles are degrees clockwise from 3 o'clock, so subtracting 90 starts the arc at 12
		// o'clock; xProgress 25 of 100 gives start 0, and progress 50 of 100 gives a 180 degree
		// sweep.
		canvas.drawArc(arcBounds, ((float) xProgress) / xMax * 360 - 90,
				((float) progress) / maxProgress * 360, false, paint);
	}

	// 获取最大进度
	public int getMaxProgress() {
		return this.maxProgress;
	}

	// 设定最大进度。
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	// 在UI线程设定当前进度。
	public void setProgress(int progress) {
		this.progress = progress;
		// 调用本行将触发onDraw()重绘进度条
		this.postInvalidate();
	}

	// 设定起始偏移进度，并从当前进度中减去该值。
	public void setXProgress(int xProgress) {
		// Progress 60 followed by setXProgress(20) leaves progress 40, drawn from 20/100*360-90 =
		// -18 degrees; each call subtracts again.
		this.progress = this.progress - xProgress;
		this.xProgress = xProgress;
		this.postInvalidate();
	}

	// 在非UI线程设定当前进度。
	public void setProgressNotInUiThread(int progress) {
		// postInvalidate may be called from any thread, so this method and setProgress behave the
		// same.
		this.progress = progress;
		this.postInvalidate();
	}

	public String getmTxtHint1() {
		return this.hint1;
	}

	public void setmTxtHint1(String txtHint1) {
		this.hint1 = txtHint1;
	}

	public String getmTxtHint2() {
		return hint2;
	}

	public void setmTxtHint2(String txtHint2) {
		this.hint2 = txtHint2;
	}

	public void stopAnimation() {
		// end() jumps the animator to its final value, unlike the cancel() in
		// onDetachedFromWindow; the animator also starts again on its own at the next attach.
		animator.end();
	}

	public void startAnimation() {
		animator.start();
	}

	private void initAnimator() {
		animator = ValueAnimator.ofInt(0, 100);
		animator.setDuration(800);// 设置播放时长
		animator.setRepeatCount(ValueAnimator.INFINITE);// 无限重复播放
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new CircleAnimatorListener(this));
		animator.addUpdateListener(new CircleUpdateListener(this));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopped with the window; onAttachedToWindow starts it again.
		animator.cancel();
		super.onDetachedFromWindow();
	}
}
