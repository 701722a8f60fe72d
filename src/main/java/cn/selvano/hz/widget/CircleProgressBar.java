/*
 * Shows progress as a ring: a light gray full circle, then a blue arc drawn clockwise from the
 * top, whose sweep is the clamped progress out of 100.
 */
package cn.selvano.hz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度0-100
 */
public class CircleProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mPaint.setStrokeWidth(stroke);
		// The stroke is centred on the oval, so insetting by a full stroke keeps it inside the
		// view. A 200×200 view gives stroke 20, oval 20..180 and ink 10..190.
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(0xff1e88e5);
		// The float division keeps fractions: progress 40 sweeps 144 degrees and 33 sweeps 118.8.
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);
	}
}
