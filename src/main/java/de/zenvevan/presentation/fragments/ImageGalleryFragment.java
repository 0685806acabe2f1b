/*
 * Shows the images of an ImageGallery object in a full-screen gallery and shares the image
 * currently on screen. The gallery object comes only through setImageGallery. updateUI reads it,
 * and onCreateView calls updateUI, so setting it before the view exists is enough; setting it
 * later needs another updateUI call. Retaining the instance keeps the gallery object when the
 * activity is recreated.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.zenvevan.R;
import de.zenvevan.data.ImageGallery;
import de.zenvevan.presentation.components.adapters.ShareHelper;
import de.zenvevan.presentation.components.views.ImagesGalleryView;

/**
 * This class is used to display an {@link ImageGallery} object that is set with
 * {@link #setImageGallery(ImageGallery)}.
 */
public class ImageGalleryFragment extends BaseFragment {
	
	private ImagesGalleryView mImagesGalleryView;
	private ImageGallery mImageGallery;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_image_gallery, container, false);
		
		setHasOptionsMenu(true);
		
		// The retained instance keeps mImageGallery across recreation, and updateUI then fills the
		// newly inflated view.
		setRetainInstance(true);

		mImagesGalleryView = (ImagesGalleryView) view.findViewById(R.id.images_gallery);

		updateUI();
		
		return view;
	}
	
	public void updateUI(){
		if(mImageGallery != null){
			mImagesGalleryView.loadImages(mImageGallery.getImages());
			// The view opens at the position stored in the gallery object, and the action bar
			// title becomes the gallery name.
			mImagesGalleryView.setCurrentPage(mImageGallery.getPosition());
			mImagesGalleryView.setImageScaleTypeOnFullScreenMode();
			
			setActionBarTitle(mImageGallery.getName());
		}
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.share, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_share:
				shareButtonClicked();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Displays the sharing menu panel, when user clicks on share button
	 */
	public void shareButtonClicked() {
		if(mImageGallery != null){
			// The position comes from the view, so the image shared is the one the user is looking
			// at, not the starting position.
			int position = mImagesGalleryView.getCurrentPage();
			
			ShareHelper shareHelper = new ShareHelper(getActivity(), mImageGallery.getName(), "", String.valueOf(mImageGallery.getImageAtPosition(position)));
			shareHelper.displayShareMenuPane();
		}
	}

	public void setImageGallery(ImageGallery imageGallery) {
		mImageGallery = imageGallery;
	}
}
