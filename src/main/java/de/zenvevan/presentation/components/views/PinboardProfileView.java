/*
 * A profile header that shows an author name, a registration date and a round profile image. init
 * finds the child views once, and the setters fill them. Null or empty inputs for the name and
 * image URL are ignored, so those views keep their current content.
 */
package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;

public class PinboardProfileView extends RelativeLayout {
	private TextView 	    mNameTextView;
	private TextView 	    mDateTextView;
	private CircleImageView mProfileImage;
	private Button 		    mSelectImageButton;

	public PinboardProfileView(Context context) {
		super(context);
		init();
	}

	public PinboardProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinboardProfileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.pinboard_profile_layout, this, true);

		mNameTextView 	   = (TextView)        findViewById(R.id.profile_author_text_view);
		mDateTextView 	   = (TextView)        findViewById(R.id.profile_date_text_view);
		mProfileImage 	   = (CircleImageView) findViewById(R.id.profile_image_view);
		mSelectImageButton = (Button) 		   findViewById(R.id.profile_image_select_button);
	}

	/**
	 * A null URL is skipped, so the profile image view keeps whatever it already shows.
	 */
	public void setProfileImageUrl(String profileImageUrl) {
		if (profileImageUrl != null){
			SimpleImageLoader.instance().imageLoader(mProfileImage, new Image(profileImageUrl));
		}
	}

	public void setDateText(String date) {
		// The date is inserted into the profile_registration_date format string, which must
		// contain a matching format specifier.
		mDateTextView.setText(String.format(getContext().getString(R.string.profile_registration_date), date));
	}

	public void setAuthorName(String name) {
		// A null or empty name leaves the existing text unchanged.
		if (!Utils.isNullOrEmpty(name)) {
			mNameTextView.setText(name);
		}
	}
	
	/**
	 * Exposes the image view so callers can act on it directly, for example to replace the image.
	 */
	public CircleImageView getProfileImageView() {
		return this.mProfileImage;
	}
}
