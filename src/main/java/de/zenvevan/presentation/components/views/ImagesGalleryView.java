/*
 * Wraps a custom view pager that pages through a list of images and shows one indicator button per
 * page. loadImages must come first: it sets the count, builds the indicator row, and creates the
 * pager adapter that the scale-type and click-delegate methods then use. The view listens to its
 * own pager, and each page change moves the enabled indicator to the new page.
 * displayImageFullScreenDetailsOnClick installs a click delegate that passes the adapter's images,
 * the gallery name and the clicked position to a details activity.
 */
package de.zenvevan.presentation.components.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.data.ImageGallery;
import de.zenvevan.presentation.ImageGalleryDetailsActivity;
import de.zenvevan.presentation.components.adapters.ImagesPagesAdapter;
import de.zenvevan.presentation.fragments.ImageGalleryFragment;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

/**
 * Facade for {@link CustomViewPager}
 * 
 */
public class ImagesGalleryView extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private CustomViewPager		mViewPager;
	private LayoutInflater 		mInflater;
	private ImagesPagesAdapter 	mImagesPagerAdapter;
	/**
	 * Holds one button per image, in page order; it is rebuilt by createPagerIndicator and indexed
	 * by page position in onPageSelected.
	 */
	private ImageButton[] 		mIndicatorsButtons;
	private LinearLayout 		mIndicatorsLayout;
	/**
	 * Set from the image list size on each loadImages call and used as the loop bound for both
	 * creating and updating indicators.
	 */
	private int			  		mIndicatorsCount;

	public ImagesGalleryView(Context context) {
		super(context);
		init();
	}

	public ImagesGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImagesGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates the gallery layout into this view and looks up the pager and indicator row. It then
	 * registers this view as the page listener, so onPageSelected runs on every page change.
	 */
	public void init() {
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.images_gallery_view, this, true);

		mViewPager 			= (CustomViewPager) findViewById(R.id.images_pager);
		mIndicatorsLayout 	= (LinearLayout) findViewById(R.id.pager_indicator_layout);

		mViewPager.setOnPageChangeListener(this);
	}

	public void loadImages(final ArrayList<Image> imagesUrls) {
		setVisibility(View.VISIBLE);
		mIndicatorsCount = imagesUrls.size();

		// With zero or one image no indicator row is built, and any buttons left from an earlier
		// load are removed from the layout.
		if (mIndicatorsCount > 1) {
			// Setting the offscreen limit to the image count keeps every page alive, so swiping
			// back does not rebuild pages.
			mViewPager.setOffscreenPageLimit(mIndicatorsCount);
			createPagerIndicator();
		} else {
			mIndicatorsLayout.removeAllViews();
		}

		// A fresh adapter is made on each load, so a click delegate or scale type set on the
		// previous adapter does not carry over and must be set again afterwards.
		mImagesPagerAdapter = new ImagesPagesAdapter(getContext(), imagesUrls);
		mViewPager.setAdapter(mImagesPagerAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * Enable image full screen mode.
	 */
	public void setImageScaleTypeOnFullScreenMode() {
		mImagesPagerAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	
	/**
	 * Sets the PageTransformer that will be applied to the pages as they are scrolled.
	 */
	public void setPageTransformer(ViewPager.PageTransformer pagerTransformer){
		mViewPager.setPageTransformer(true, pagerTransformer);
	}
	
	public void displayImageFullScreenDetailsOnClick(final Activity activity, final String galleryName) {
		setOnImageClickDelegate(new ImagesPagesAdapter.ViewPagerImageDelegate() {
			@Override
			public void imageViewClicked(final int position) {
				// The position is the page index the adapter reports for the clicked image, so the
				// details screen can open at that same image.
				ImageGallery imageGallery = new ImageGallery(mImagesPagerAdapter.getImagesList(), galleryName, position);
				
				ImageGalleryFragment fragment = new ImageGalleryFragment();
				fragment.setImageGallery(imageGallery);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("gallery.object.image", imageGallery);
				
				Utils.startClassActivityWithExtra(activity, ImageGalleryDetailsActivity.class, bundle, false);
			}
		});
	}

	/**
	 * Sets how images and the {@link ViewPager} will behave at the clicks of the images.
	 */
	public void setOnImageClickDelegate(final ImagesPagesAdapter.ViewPagerImageDelegate imageClickDelegate) {
		mImagesPagerAdapter.setImageDelegate(imageClickDelegate);
	}

	/**
	 * Sets the current item to the ViewPager.
	 */
	public void setCurrentPage(final int position) {
		mViewPager.setCurrentItem(position);
	}

	/**
	 * Gets the current item from the ViewPager
	 * 
	 * @return current page position
	 */
	public int getCurrentPage() {
		return mViewPager.getCurrentItem();
	}

	/**
	 * Set the margin between pages.
	 *
	 * @param marginPixels Distance between adjacent pages in pixels
	 */
	public void setPageMargin(final int marginPixels) {
		mViewPager.setPageMargin(marginPixels);
	}

	/**
	 * Builds one indicator per image, all disabled, then enables the first to match page 0. Index
	 * 0 must exist, which holds when loadImages calls this because it only does so for counts
	 * above one.
	 */
	public void createPagerIndicator() {
		mIndicatorsButtons = new ImageButton[mIndicatorsCount];
		mIndicatorsLayout.removeAllViews();

		for (int i = 0; i < mIndicatorsCount; i++) {
			// The button is inflated with attachToRoot false so that the parent's layout params
			// apply; it is then added explicitly to keep the order.
			mIndicatorsButtons[i] = (ImageButton) mInflater.inflate(R.layout.image_page_indicator, mIndicatorsLayout, false);
			mIndicatorsButtons[i].setEnabled(false);
			mIndicatorsLayout.addView(mIndicatorsButtons[i]);
		}

		mIndicatorsButtons[0].setEnabled(true);
	}

	/**
	 * The null check covers calls made before init has found the layout.
	 */
	public void hideViewPagerIndicators(final boolean hide) {
		if (mIndicatorsLayout != null) {
			int visibility = hide ? View.GONE : View.VISIBLE;
			mIndicatorsLayout.setVisibility(visibility);
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) { /* do nothing */ }

	/**
	 * Disables every indicator and then enables the selected one. For example, with 3 images and a
	 * swipe to page 2, buttons 0 and 1 are disabled and button 2 is enabled.
	 */
	@Override
	public void onPageSelected(final int position) {
		for (int i = 0; i < mIndicatorsCount; i++) {
			mIndicatorsButtons[i].setEnabled(false);
		}

		mIndicatorsButtons[position].setEnabled(true);
	}

	@Override
	public void onPageScrollStateChanged(final int state) { /* do nothing */}
}
