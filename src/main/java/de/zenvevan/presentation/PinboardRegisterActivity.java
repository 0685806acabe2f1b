package de.zenvevan.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.Session;

import de.zenvevan.R;
import de.zenvevan.managers.FacebookManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.components.views.PinboardProfileView;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pinboard registration: name, e-mail and an optional photo, or the Facebook profile. The saved
 * profile (UPDATE_USER_PROFILE) closes the screen.
 */
public class PinboardRegisterActivity extends BaseBroadcastActivity {

	private static final int PICK_IMAGE_REQUEST = 1;
	private static final int IMAGE_MAX_SIZE = 1024;

	protected PinboardProfileView mProfileView;
	protected EditText mNameEditText;
	protected EditText mEmailEditText;
	// A file Uri, because the upload reads the image as a file.
	private Uri mImageUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_pinboard_register);
		setActionBarTitle(R.string.pinboard_register_title);

		mProfileView = (PinboardProfileView) findViewById(R.id.pinboard_profile_view);
		mNameEditText = (EditText) findViewById(R.id.pinboard_name_edit_text);
		mEmailEditText = (EditText) findViewById(R.id.pinboard_email_edit_text);

		findViewById(R.id.profile_image_select_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE_REQUEST);
			}
		});
		findViewById(R.id.pinboard_save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
		// The Facebook profile is sent as a profile update once the session opens.
		findViewById(R.id.pinboard_facebook_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FacebookManager.instance().registerWithFacebookProfile(PinboardRegisterActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBroadcast(getProfileActions(), new ProfileReceiver());
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE_REQUEST) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				setProfileImage(data.getData());
			}
		} else if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	protected String[] getProfileActions() {
		return new String[] { BroadcastConstants.UPDATE_USER_PROFILE };
	}

	/**
	 * Called for each action of getProfileActions that carries no error.
	 */
	protected void onProfileAction(String action) {
		finish();
	}

	private void saveProfile() {
		String name = mNameEditText.getText().toString().trim();
		String email = mEmailEditText.getText().toString().trim();
		if (name.length() == 0 || email.length() == 0) {
			Utils.showOkAlertDialog(this, null, getString(R.string.error_fill_all_fields), null);
		} else {
			Utils.showLoadingDialog(this);
			UserManager.instance().updateProfile(name, email, mImageUri, null);
		}
	}

	/**
	 * Copies the picked image, scaled to at most about IMAGE_MAX_SIZE pixels a side, into a JPEG
	 * file for the upload and shows it.
	 */
	private void setProfileImage(Uri pickedImageUri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeImage(pickedImageUri, options);
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / IMAGE_MAX_SIZE);
			options.inJustDecodeBounds = false;
			Bitmap image = decodeImage(pickedImageUri, options);

			File imageFile = new File(getCacheDir(), "profile.jpg");
			FileOutputStream output = new FileOutputStream(imageFile);
			image.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.close();

			mImageUri = Uri.fromFile(imageFile);
			mProfileView.getProfileImageView().setImageBitmap(image);
		} catch (Exception e) {
			// Also a pick that is no image (decoding gives null); the previous photo stays.
			Utils.showOkAlertDialog(this, null, getString(R.string.unknown_error_message), null);
		}
	}

	private Bitmap decodeImage(Uri imageUri, BitmapFactory.Options options) throws IOException {
		InputStream input = getContentResolver().openInputStream(imageUri);
		Bitmap image = BitmapFactory.decodeStream(input, null, options);
		input.close();
		return image;
	}

	private class ProfileReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.hideLoadingDialog();
			if (!hasErrors(intent)) {
				onProfileAction(intent.getAction());
			}
		}
	}
}
