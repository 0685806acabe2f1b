/*
 * Shows up to three icon-and-text rows for a details screen: time, distance and place, inflated
 * from details_screen_info. Every row starts hidden. Each setter shows or hides its icon and text
 * together, based on its value, and then writes the text.
 */
package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.utils.Utils;

public class DetailsScreenInfoView extends RelativeLayout {

    private TextView mTimeTextView;
    private ImageView mTimeImageView;
    private TextView mDistanceTextView;
    private ImageView mDistanceImageView;
    private TextView mPLaceTextView;
    private ImageView mPlaceImageView;

    public DetailsScreenInfoView(Context context) {
        super(context);
        init();
    }

    public DetailsScreenInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailsScreenInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.details_screen_info, this, true);

        mTimeTextView = (TextView) findViewById(R.id.timeTxt);
        mTimeImageView = (ImageView) findViewById(R.id.clockImage);
        mDistanceTextView = (TextView) findViewById(R.id.distanceTxt);
        mDistanceImageView = (ImageView) findViewById(R.id.distanceImage);
        mPLaceTextView = (TextView) findViewById(R.id.placeTxt);
        mPlaceImageView = (ImageView) findViewById(R.id.placeImage);

        mTimeTextView.setVisibility(GONE);
        mTimeImageView.setVisibility(GONE);
        mDistanceTextView.setVisibility(GONE);
        mDistanceImageView.setVisibility(GONE);
        mPLaceTextView.setVisibility(GONE);
        mPlaceImageView.setVisibility(GONE);

    }

    public void setTimeText(final String text) {
        // Null or empty text hides the row. String.valueOf then still writes "null" for a null
        // text into the hidden view.
        setTimeViewVisibility(Utils.isNullOrEmpty(text) ? GONE : VISIBLE);
        mTimeTextView.setText(String.valueOf(text));
    }

    /**
     * Only a distance above 0 is shown, so 0 and negative values hide the row. The value is
     * printed with String.valueOf, for example 2.5 becomes "2.5", with no unit added here.
     */
    public void setDistance(final double distance) {
        setDistanceViewVisibility(distance > 0 ? VISIBLE : GONE);
        mDistanceTextView.setText(String.valueOf(distance));
    }

    public void setPLaceText(final String text) {
        setPlaceViewVisibility(Utils.isNullOrEmpty(text) ? GONE : VISIBLE);
        mPLaceTextView.setText(String.valueOf(text));
    }

    /**
     * Each visibility setter applies the same value to both the icon and the text, so they never
     * drift apart.
     */
    public void setTimeViewVisibility(final int visibility) {
        mTimeImageView.setVisibility(visibility);
        mTimeTextView.setVisibility(visibility);
    }

    public void setDistanceViewVisibility(final int visibility) {
        mDistanceTextView.setVisibility(visibility);
        mDistanceImageView.setVisibility(visibility);
    }

    public void setPlaceViewVisibility(final int visibility) {
        mPLaceTextView.setVisibility(visibility);
        mPlaceImageView.setVisibility(visibility);
    }

}
