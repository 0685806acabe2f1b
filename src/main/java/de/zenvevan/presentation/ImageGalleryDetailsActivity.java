package de.zenvevan.presentation;

import android.os.Bundle;

import de.zenvevan.R;
import de.zenvevan.data.ImageGallery;
import de.zenvevan.presentation.fragments.ImageGalleryFragment;

/**
 * Full-screen gallery of the ImageGallery extra "gallery.object.image".
 */
public class ImageGalleryDetailsActivity extends BaseBroadcastActivity {

	public static final String IMAGE_GALLERY_KEY = "gallery.object.image";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_frame_layout);

		// The fragment is retained, so a recreated screen keeps the one already added.
		if (savedInstanceState == null) {
			ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
			imageGalleryFragment.setImageGallery((ImageGallery) getIntent().getSerializableExtra(IMAGE_GALLERY_KEY));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_layout, imageGalleryFragment, ImageGalleryFragment.class.getName()).commit();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
