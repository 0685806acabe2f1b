package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, down to MIN_TEXT_SIZE_SP, until the text fits its maxLines
 * and, when the height is not wrap_content, its height. Each new text starts again from the size
 * set in XML or by setTextSize.
 */
public class AutoResizableTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 12;

	private float mMaxTextSize;

	public AutoResizableTextView(Context context) {
		super(context);
		mMaxTextSize = getTextSize();
	}

	public AutoResizableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	public AutoResizableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mMaxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// The size set here is where each new text starts. The shrinking in onLayout goes through
		// super, so it leaves this value alone.
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// mMaxTextSize is still 0 while the super constructor sets the XML text.
		if (mMaxTextSize > 0) {
			// Each new text goes back to the full size, so a short text after a long one is not
			// left small. onLayout then shrinks it again if needed.
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The floor is in sp, so it follows the user's font scale. For example, a scaledDensity of
		// 2 gives a floor of 24 px.
		float minTextSize = MIN_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity;
		float textSize = getTextSize();
		// The size drops 1 px per step. A width of 0, before the first measure, skips the loop.
		while (right > left && textSize > minTextSize && !textFits(textSize, right - left, bottom - top)) {
			textSize--;
		}
		if (textSize != getTextSize()) {
			final float fittingTextSize = textSize;
			// The new size lays the view out again, so it is set after this layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					// This goes through super so that mMaxTextSize still holds the size to start
					// from for the next text.
					AutoResizableTextView.super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittingTextSize);
				}
			});
		}
	}

	private boolean textFits(float textSize, int width, int height) {
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(textSize);
		// Compound padding covers both the padding and any drawables, so the text is measured in
		// the width it really gets.
		StaticLayout layout = new StaticLayout(getText(), paint, Math.max(0, width - getCompoundPaddingLeft() - getCompoundPaddingRight()),
				Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		// A wrap_content height grows with the text, so then only maxLines limits it.
		boolean heightFits = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
				|| layout.getHeight() <= height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		return heightFits && (getMaxLines() < 0 || layout.getLineCount() <= getMaxLines());
	}
}
