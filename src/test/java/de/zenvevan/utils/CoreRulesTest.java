/*
 * Tests the rules the jobs build on, each test on its own state: the hour window and elapsed share
 * of the date helpers, number formatting under a comma locale, a user and a recipe stored through
 * the database managers and read back, and a multipart upload body checked against its announced
 * length.
 */
package de.zenvevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallerio.android.multipart.FilePart;
import com.dallerio.android.multipart.MultipartEntity;
import com.dallerio.android.multipart.StringPart;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import de.zenvevan.JobTest;
import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Image;
import de.zenvevan.data.Recipe;
import de.zenvevan.data.User;
import de.zenvevan.managers.UserManager;
import de.zenvevan.services.database.managers.DBRecipe;
import de.zenvevan.services.database.managers.DBUser;
import de.zenvevan.services.storrage.FileManager;
import de.zenvevan.services.webservice.parsers.UserParser;

/** The rules under the jobs: the activities' hour window and running share, the database, the upload body. */
public class CoreRulesTest extends JobTest {

	@Test
	public void hourWindowIncludesItsBoundsAndElapsedRatioCountsOnlyRunningEvents() {
		assertTrue(UtilsDate.isHourInInterval("09:30", "09:30", "18:00"));
		assertTrue(UtilsDate.isHourInInterval("18:00", "09:30", "18:00"));
		assertFalse(UtilsDate.isHourInInterval("09:29", "09:30", "18:00"));
		assertFalse(UtilsDate.isHourInInterval("21:00", "09:30", "18:00"));

		long now = System.currentTimeMillis();
		// Arguments are end then start: started an hour ago and ending in three hours gives a
		// four-hour span with one hour gone, so 1/4 = 0.25; the tolerance covers clock movement
		// between calls.
		assertEquals(0.25, UtilsDate.ratioOfElapsedTime(now + 3 * 3600000L, now - 3600000L), 0.01);
		// An event not yet begun counts as zero elapsed, not as a negative share.
		assertEquals(0, UtilsDate.ratioOfElapsedTime(now + 7200000L, now + 3600000L), 0);
		// A finished event also gives zero, so only running events report a share.
		assertEquals(0, UtilsDate.ratioOfElapsedTime(now - 3600000L, now - 7200000L), 0);
		// the server's times are the hotel's wall time, whatever zone they carry
		assertEquals(UtilsDate.parseStringToDateIgnoreTimezone("2026-05-02T10:00:00+05:00"),
				UtilsDate.parseStringToDateIgnoreTimezone("2026-05-02T10:00:00-03:00"));
		// Text that is not ISO 8601 yields null instead of throwing.
		assertNull(UtilsDate.parseString8601ToDate("tomorrow"));
	}

	@Test
	public void coordinatesAreRoundedOnAPhoneWithDecimalCommas() {
		java.util.Locale phone = java.util.Locale.getDefault();
		// Germany writes decimals with a comma, so the result parsing back to 46.7700123 shows the
		// formatting does not follow the default locale.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			assertEquals(46.7700123, Utils.formatDouble(".#######", 46.77001234), 0);
		} finally {
			// Restoring in finally keeps the changed locale from leaking into later tests.
			java.util.Locale.setDefault(phone);
		}
	}

	@Test
	public void profileReplyAndRecipeComeBackFromTheDatabase() {
		UserManager.instance().setUser(new User("token-1"));
		// The parsed reply is stored under the current user's token, token-1, which the load below
		// reads back.
		new UserParser().parseUser("{\"user\":{\"name\":\"Ana\",\"email\":\"ana@example.org\",\"image\":\"http://127.0.0.1:8765/images/user_1.jpg\",\"is_registered\":true,\"facebook_id\":\"\"}}",
				BroadcastConstants.UPDATE_USER_PROFILE);
		User user = new DBUser().loadUser("token-1");
		assertEquals("Ana", user.getName());
		assertEquals("ana@example.org", user.getEmail());
		assertTrue(user.isRegistered());
		// A token never stored still loads as a user carrying that token.
		assertEquals("token-2", new DBUser().loadUser("token-2").getToken());

		Recipe recipe = new Recipe();
		recipe.setId(7);
		recipe.setParentId(3);
		recipe.setTitle("Plum dumplings");
		recipe.setHtml("<p>Boil the plums</p>");
		recipe.setPdfUrl("http://127.0.0.1:8765/pdf/plum.pdf");
		recipe.setImageThumb(new Image("http://127.0.0.1:8765/images/plum.png", "", FileManager.ImageType.RECIPE_THUMB));
		new DBRecipe().saveRecipe(recipe);
		// Recipes are found by parent id, so folder 3 holds the recipe saved with parent 3.
		ArrayList<Recipe> inFolder = new DBRecipe().getRecipesForFolder(3);
		assertEquals("Plum dumplings", inFolder.get(0).getTitle());
		assertEquals("http://127.0.0.1:8765/pdf/plum.pdf", inFolder.get(0).getPdfUrl());
		// The search word appears only in the HTML body, so search looks beyond the title.
		ArrayList<BaseObjects> found = new DBRecipe().searchFor("plums");
		assertEquals(7, found.get(0).getId());
		// A folder with no recipes gives null, not an empty list.
		assertNull(new DBRecipe().getRecipesForFolder(4));
	}

	@Test
	public void multipartBodyIsAsLongAsAnnounced() throws Exception {
		File photo = File.createTempFile("profile", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[5000]);
		out.close();
		MultipartEntity entity = new MultipartEntity();
		// The non-ASCII "ü" takes two bytes in UTF-8, so the announced length has to count bytes,
		// not characters.
		entity.addPart(new StringPart("name", "Ana Müller"));
		entity.addPart(new FilePart("image", photo, "profile.jpg", "image/jpg"));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		entity.writeTo(body);

		assertEquals(entity.getContentLength(), body.size());
		// The boundary is read from the Content-Type header so the closing delimiter can be
		// checked.
		String boundary = entity.getContentType().getValue().replaceFirst(".*boundary=", "");
		String text = body.toString("UTF-8");
		assertTrue(text.contains("name=\"name\"\r\n"));
		assertTrue(text.contains("Ana Müller"));
		assertTrue(text.contains("filename=\"profile.jpg\""));
		assertTrue(text.endsWith("--" + boundary + "--\r\n"));
	}
}
