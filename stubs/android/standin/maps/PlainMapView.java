/*
 * Stand-in for a Google map (Google Play services maps is not available to this build): a plain
 * background with a marker on the given point, kept in the centre as a map centred on it would,
 * and the point's coordinates printed under the marker.
 */
package standin.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class PlainMapView extends View {

	private static final int BACKGROUND_COLOR = 0xFFE8EFE0;
	private static final int MARKER_COLOR = 0xFFD32F2F;
	private static final int TEXT_COLOR = 0xFF212121;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double mLatitude;
	private double mLongitude;

	public PlainMapView(Context context) {
		super(context);
	}

	public PlainMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlainMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;

		canvas.drawColor(BACKGROUND_COLOR);
		mPaint.setColor(MARKER_COLOR);
		canvas.drawCircle(x, y, 10 * density, mPaint);
		mPaint.setColor(TEXT_COLOR);
		mPaint.setTextSize(16 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.format(Locale.US, "%.6f, %.6f", mLatitude, mLongitude), x, y + 36 * density, mPaint);
	}
}
