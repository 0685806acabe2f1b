package de.zenvevan.presentation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.zenvevan.R;
import de.zenvevan.data.User;
import de.zenvevan.managers.UserManager;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

/**
 * The registered user's pinboard profile: the registration form filled from UserManager.showUser
 * (SHOW_USER), saved as an update, plus deleting the profile (DELETE_USER_PROFILE closes the screen).
 */
public class PinboardProfileActivity extends PinboardRegisterActivity {

	private boolean mShowUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.pinboard_profile);
		// A recreated screen keeps what was typed.
		mShowUser = (savedInstanceState == null);

		findViewById(R.id.pinboard_facebook_button).setVisibility(View.GONE);
		((Button) findViewById(R.id.pinboard_save_button)).setText(R.string.pinboard_save_button);
		View deleteButton = findViewById(R.id.pinboard_delete_button);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showOkCancelAlertDialog(PinboardProfileActivity.this, null, getString(R.string.pinboard_delete_question),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utils.showLoadingDialog(PinboardProfileActivity.this);
								UserManager.instance().deleteProfile();
							}
						}, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked after the receiver is registered: the stored profile answers at once, the server later.
		if (mShowUser) {
			mShowUser = false;
			UserManager.instance().showUser();
		}
	}

	@Override
	protected String[] getProfileActions() {
		return new String[] { BroadcastConstants.UPDATE_USER_PROFILE, BroadcastConstants.SHOW_USER, BroadcastConstants.DELETE_USER_PROFILE };
	}

	@Override
	protected void onProfileAction(String action) {
		if (action.equals(BroadcastConstants.SHOW_USER)) {
			User user = UserManager.instance().getUser();
			mProfileView.setAuthorName(user.getName());
			mProfileView.setProfileImageUrl(user.getImageUrl());
			mNameEditText.setText(user.getName());
			mEmailEditText.setText(user.getEmail());
		} else {
			super.onProfileAction(action);
		}
	}
}
