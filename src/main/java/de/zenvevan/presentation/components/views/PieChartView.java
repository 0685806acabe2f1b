package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small pie showing how much of an activity's time span has passed: the elapsed slice grows
 * clockwise from twelve o'clock over a light full circle.
 */
public class PieChartView extends View {

	private static final int REMAINING_COLOR = 0xFFCFD8DC;
	private static final int ELAPSED_COLOR = 0xFF1E88E5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mSweepAngle;

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * sweepRatio is the elapsed part (0 to 1) of the span from startMillis to endMillis.
	 */
	public void createPieChartView(double sweepRatio, long startMillis, long endMillis) {
		// Ratios outside 0 to 1 are clamped. For example, 0.25 gives a 90° slice, and 1.5 gives
		// the full circle.
		mSweepAngle = (float) (Math.max(0, Math.min(1, sweepRatio)) * 360);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		// The pie is drawn in a square of the shorter inner side at the top left, so it stays
		// round in a view that is not square.
		mBounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);

		mPaint.setColor(REMAINING_COLOR);
		canvas.drawOval(mBounds, mPaint);
		mPaint.setColor(ELAPSED_COLOR);
		// An angle of -90 starts at twelve o'clock. useCenter set to true draws a filled slice,
		// not just the arc.
		canvas.drawArc(mBounds, -90, mSweepAngle, true, mPaint);
	}
}
