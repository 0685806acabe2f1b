/*
 * Lets a finger drag slide a view vertically by changing its scroll offset, clamped between fully
 * shown (0) and hidden (-sMaxBottomMargin). A press records the pointer position and tells
 * WeatherManager a swipe began, each move scrolls by the pointer's change, and release or cancel
 * hands WeatherManager the last move's direction. setViewToSlide must be called before any touch
 * or scroll method.
 */
package ro.dralato.weather.widgets.adapter;

import android.view.MotionEvent;
import android.view.View;

import ro.dralato.weather.managers.WeatherManager;

public class ViewSlider implements View.OnTouchListener {

	public interface OnSlideActionListener {
		public void onSwipeActionDetected(boolean swipeState);
	}

	private float mStartY = 0;
	private float mLastY = 0;
	/**
	 * Static, so every ViewSlider shares it and each constructor call replaces it.
	 */
	private static int sMaxBottomMargin;
	private static final int MIN_BOTTOM_MARGIN = 0;
	private boolean mDirectionDown = false;
	private OnSlideActionListener mOnSlideActionListener;
	private View mViewToSlide;

	public ViewSlider(int maxMargin) {
		sMaxBottomMargin = maxMargin;
	}

	public void setOnSlideActionListener(OnSlideActionListener listener) {
		this.mOnSlideActionListener = listener;
	}

	public void resetViewLayoutParams() {
		mViewToSlide.scrollTo(mViewToSlide.getScrollX(), 0);
	}

	public void keepHiddenState() {
		mViewToSlide.scrollTo(mViewToSlide.getScrollX(), -sMaxBottomMargin);
	}

	/**
	 * Snaps to the hidden or shown offset, marks the view selected when hidden, then reports the
	 * flag to the listener.
	 */
	public void visibilityChanged(boolean isHidden) {
		if (isHidden) {
			keepHiddenState();
		} else {
			resetViewLayoutParams();
		}
		mViewToSlide.setSelected(isHidden);
		if (mOnSlideActionListener != null) {
			mOnSlideActionListener.onSwipeActionDetected(isHidden);
		}
	}

	public void setViewToSlide(View panel) {
		this.mViewToSlide = panel;
	}

	/**
	 * Applies the move only if the new offset stays in (-max, 0]: with max 200, scrollY -100 and
	 * value 30 gives -130, which is applied; value 120 gives -220, which is ignored.
	 */
	public void moveBox(int value) {
		final int bottomMargin = mViewToSlide.getScrollY() - value;
		if (bottomMargin <= MIN_BOTTOM_MARGIN
				&& bottomMargin > -sMaxBottomMargin) {
			mViewToSlide.scrollTo(mViewToSlide.getScrollX(), bottomMargin);
		}
	}

	public void swipeActionDetected() {
		// Fires only while not hidden, so the listener always receives true here.
		if (mOnSlideActionListener != null && !WeatherManager.sHidden) {
			mOnSlideActionListener.onSwipeActionDetected(!WeatherManager.sHidden);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getRawY() - mLastY;
			moveBox(Math.round(deltaY));

			// Only the latest move's direction counts, so a drag that ends moving down leads to
			// the hidden state.
			if (event.getRawY() > mLastY) {
				mDirectionDown = true;
			} else {
				mDirectionDown = false;
			}
			mLastY = event.getRawY();
			break;

		case MotionEvent.ACTION_DOWN:
			mStartY = event.getRawY();
			mLastY = event.getRawY();
			WeatherManager.instance().notifySwipeAction();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			WeatherManager.instance().setWeatherOnHiddenState(mDirectionDown);
			break;
		default:
			break;
		}
		// Consuming every event keeps the later move and up events coming to this listener.
		return true;
	}

}
