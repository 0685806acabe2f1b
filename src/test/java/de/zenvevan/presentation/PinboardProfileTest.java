/*
 * Tests the pinboard profile from the guest's side: made on the register form with a gallery
 * photo, started through the Facebook SDK's sign-in, shown and deleted from the preferences, and
 * saved after the server refuses deletes. Each outcome is checked in the views and in the profile
 * BackendServer keeps under the user token. Where the profile is stored locally, it is also
 * checked in the user row DBUser loads. Gallery and SDK answers are fed in through Robolectric's
 * shadow activity results, and asynchronous saves are awaited through the screen finishing.
 */
package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.BackendServer;
import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.User;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.components.adapters.PreferencesListAdapter;
import de.zenvevan.presentation.components.views.NavigationItem;
import de.zenvevan.presentation.fragments.PinboardTest;
import de.zenvevan.services.database.managers.DBUser;

/** J34-J35: the pinboard profile made with the form or with Facebook, shown and deleted. */
public class PinboardProfileTest extends JobTest {

	@Test
	public void profileMadeWithNameEmailAndPhoto() throws Exception {
		// The photo button must start a GET_CONTENT pick for any image type; its answer is then
		// fed back as the gallery's would be.
		PinboardRegisterActivity register = openRegister();
		register.findViewById(R.id.profile_image_select_button).performClick();
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// the gallery gives a photo
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 320x240 bitmap is compressed to PNG bytes. The content resolver then hands out a new
		// stream over them each time the photo's URI is opened.
		Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(register.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		((EditText) register.findViewById(R.id.pinboard_name_edit_text)).setText("Ioana Pop");
		((EditText) register.findViewById(R.id.pinboard_email_edit_text)).setText("ioana@example.org");
		register.findViewById(R.id.pinboard_save_button).performClick();
		// The screen finishes once the save is done, so its finishing is the signal to read the
		// server and the database.
		waitFor("profile saved", () -> register.isFinishing());

		String token = UserManager.instance().getUser().getToken();
		JsonObject server = BackendServer.profileOf(token);
		assertEquals("Ioana Pop", server.get("name").getAsString());
		assertEquals("ioana@example.org", server.get("email").getAsString());
		// The uploaded bytes are looked up by the image URL the server stored. A decoded width of
		// 320 shows that the picked photo's width survived the upload.
		byte[] jpeg = BackendServer.uploadAt(server.get("image").getAsString());
		assertEquals(320, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
		// The local user row, loaded by token, must hold the same name, email and image URL and be
		// marked registered.
		User kept = new DBUser().loadUser(token);
		assertEquals("Ioana Pop", kept.getName());
		assertEquals("ioana@example.org", kept.getEmail());
		assertEquals(server.get("image").getAsString(), kept.getImageUrl());
		assertTrue(kept.isRegistered());
	}

	/**
	 * Tapping the Facebook button must start the SDK's LoginActivity for a result and leave an
	 * active session in OPENING state with the app id from the resources. A cancelled answer
	 * forwarded to the register screen must move that session to CLOSED_LOGIN_FAILED while the
	 * screen stays open.
	 */
	@Test
	public void facebookSignInHandedToTheSdkAndItsAnswerForwardedToTheSession() throws Exception {
		PinboardRegisterActivity register = openRegister();
		register.findViewById(R.id.pinboard_facebook_button).performClick();
		ShadowActivity.IntentForResult login = shadowOf(register).getNextStartedActivityForResult();
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
		Session session = Session.getActiveSession();
		assertEquals(SessionState.OPENING, session.getState());
		assertEquals(register.getString(R.string.facebook_app_id), session.getApplicationId());

		// offline the SDK's sign-in cannot complete: its screen answers "cancelled"
		shadowOf(register).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		// Idling runs the session's state change before its state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, session.getState());
		assertFalse(register.isFinishing());
	}

	/**
	 * After check-in and registration, the pinboard entry in the preferences opens the profile
	 * screen filled from the stored profile. Confirming the delete question must finish the screen
	 * and blank the name at the server. It must also clear the registered flag both in UserManager
	 * and in the local database.
	 */
	@Test
	public void profileShownFromThePreferencesAndDeleted() throws Exception {
		BaseNavigationActivity main = checkIn(1);
		PinboardTest.register("Ioana");
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		int position = 0;
		// Walks the drawer to the NavigationItem titled tab_preferences, skipping rows of other
		// types.
		while (!(drawer.getItemAtPosition(position) instanceof NavigationItem)
				|| ((NavigationItem) drawer.getItemAtPosition(position)).getTitleResourceId() != R.string.tab_preferences) position++;
		drawer.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		ListView preferences = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView);
		// Every row with the PINBOARD action type is clicked; the loop does not stop at the first
		// match.
		for (int i = 0; i < preferences.getCount(); i++) {
			Object item = preferences.getItemAtPosition(i);
			if (item instanceof PreferencesListAdapter.Preference
					&& ((PreferencesListAdapter.Preference) item).getActionType() == PreferencesListAdapter.ActionType.PINBOARD) {
				preferences.performItemClick(null, i, i);
			}
		}
		PinboardProfileActivity profile = waitForScreen(PinboardProfileActivity.class);
		waitFor("profile shown", () -> "Ioana".equals(((EditText) profile.findViewById(R.id.pinboard_name_edit_text)).getText().toString()));
		assertEquals("ioana@example.org", ((EditText) profile.findViewById(R.id.pinboard_email_edit_text)).getText().toString());
		assertEquals("Ioana", ((TextView) profile.findViewById(R.id.profile_author_text_view)).getText().toString());

		profile.findViewById(R.id.pinboard_delete_button).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(profile.getString(R.string.pinboard_delete_question), shadowOf(question).getMessage().toString());
		// The positive button confirms. The delete then completes later, so the screen's finishing
		// is awaited.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("profile deleted", () -> profile.isFinishing());
		String token = UserManager.instance().getUser().getToken();
		assertEquals("", BackendServer.profileOf(token).get("name").getAsString());
		waitFor("user unregistered", () -> !UserManager.instance().getUser().isRegistered());
		assertFalse(new DBUser().loadUser(token).isRegistered());
	}

	/**
	 * With the guest blocked, each of two delete attempts must end in the unknown_error_message
	 * dialog while the profile screen stays open. A later save must still reach the server.
	 */
	@Test
	public void profileStillSavedAfterTheServerRefusedTwoDeletes() throws Exception {
		checkIn(1);
		PinboardTest.register("Ioana");
		PinboardProfileActivity profile = open(PinboardProfileActivity.class, null);
		waitFor("profile shown", () -> "Ioana".equals(((EditText) profile.findViewById(R.id.pinboard_name_edit_text)).getText().toString()));
		// the pinboard blocked the guest: the server refuses the delete (403)
		BackendServer.block(token());
		// Each round clicks delete, confirms the question, waits for the error dialog and
		// dismisses it through its positive button. By the time the wait ends, the error dialog is
		// the newest alert dialog.
		for (int i = 0; i < 2; i++) {
			profile.findViewById(R.id.pinboard_delete_button).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor("delete refused", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& profile.getString(R.string.unknown_error_message).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		((EditText) profile.findViewById(R.id.pinboard_name_edit_text)).setText("Ioana Pop");
		// The save after two refused deletes must still send the changed name.
		profile.findViewById(R.id.pinboard_save_button).performClick();
		waitFor("profile saved", () -> profile.isFinishing());
		assertEquals("Ioana Pop", BackendServer.profileOf(token()).get("name").getAsString());
	}

	/** First launch (the app makes its user), then the register screen. */
	private static PinboardRegisterActivity openRegister() throws Exception {
		// firstLaunch comes first so the app has made its user before the register screen opens.
		firstLaunch();
		return open(PinboardRegisterActivity.class, null);
	}
}
