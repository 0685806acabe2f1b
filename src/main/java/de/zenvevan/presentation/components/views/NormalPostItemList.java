/*
 * A post row in a list, inflated from a fixed layout. It shows a title, a subtitle, an answer
 * count, a round image, reply and report buttons, and a separator. init looks up every child once.
 * The setters then change one child each, so callers control text, visibility, click handling and
 * report-button tint per row.
 */
package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;

public class NormalPostItemList extends LinearLayout {
	TextView 		mTitle;
	TextView 		mSubtitle;
	TextView 		mAnswersCount;
	CircleImageView mImage;
	ImageButton 	mReplyButton;
	ImageButton 	mReportButton;
	View    		mSeparatorView;

	public NormalPostItemList(Context context) {
		super(context);
		init();
	}

	public NormalPostItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NormalPostItemList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The layout is attached to this view, so the children are found with this view's
	 * findViewById. The title gets a typeface loaded from the assets.
	 */
	public void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.post_list_item, this, true);

		mTitle 			= (TextView) 		findViewById(R.id.titleTxt);
		mSubtitle 		= (TextView) 		findViewById(R.id.subtitleTxt);
		mImage 			= (CircleImageView) findViewById(R.id.circle_image_view);
		mReplyButton 	= (ImageButton) 	findViewById(R.id.postReplyImageButton);
		mReportButton 	= (ImageButton) 	findViewById(R.id.postReportImageButton);
		mAnswersCount 	= (TextView) 		findViewById(R.id.answerCountTxt);
		mSeparatorView  = 					 findViewById(R.id.post_seprataor_view);

		mTitle.setTypeface(Utils.loadFontFromAssets("Roboto-Light.ttf"));
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setSubtitle(String subtitle) {
		mSubtitle.setText(subtitle);
	}

	/**
	 * A non-null, non-empty cached path makes the image load directly through FileManager.
	 * Otherwise the view is set to transparent and the image is handed to SimpleImageLoader.
	 */
	public void setImage(final Image image) {
		if (image.getCachedImage() != null && !image.getCachedImage().equals("")) {
			mImage.setImageBitmap(FileManager.instance().loadImage(image.getCachedImage()));
		} else {
			// Clears the previous bitmap before handing the view to the loader.
			mImage.setImageResource(android.R.color.transparent);
			SimpleImageLoader.instance().imageLoader(mImage, image);
		}
	}
	
	public void setImageBitmap(Bitmap imageBitmap) {
		mImage.setImageBitmap(imageBitmap);
	}
	
	public void setClickListenerOnReplyButton(OnClickListener onClickListener) {
		mReplyButton.setOnClickListener(onClickListener);
	}

	public void setClickListenerOnReportButton(OnClickListener onClickListener) {
		mReportButton.setOnClickListener(onClickListener);
	}

	public void setAnswersCountTextViewVisibility(int visibility) {
		mAnswersCount.setVisibility(visibility);
	}

	public void setAnswersCountText(String answersCountText) {
		mAnswersCount.setText(answersCountText);
	}

	public void setReplyButtonVisibility(int visibility) {
		mReplyButton.setVisibility(visibility);
	}

	public void setReportButtonVisibility(int visibility) {
		mReportButton.setVisibility(visibility);
	}

	/**
	 * The color filter tints the report button's image, for example to mark a post that has
	 * already been reported.
	 */
	public void setReportButtonColorFilter(int color) {
		mReportButton.setColorFilter(color);
	}
	
	public void setSeparatorViewVisibility(int visibility) {
		mSeparatorView.setVisibility(visibility);
	}
}
