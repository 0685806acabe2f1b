/*
 * Tests the hotel pinboard against a local BackendServer: the all-posts and my-posts lists with
 * search, a post with its answers, writing posts, replying, and subscribing, reporting and
 * closing. Each test opens the pinboard from the drawer after a check-in, and most register a
 * pinboard profile first because the server refuses those actions without one. Views are reached
 * through the fragments: the tabs by the ViewPager's fragment tags, the details in the right
 * frame, and the header and answers through its expandable list. Server-side effects are checked
 * by reading BackendServer.postFor directly, and screen changes by polling with waitFor.
 */
package de.zenvevan.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.Post;
import de.zenvevan.managers.PinboardManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.PinboardRegisterActivity;
import de.zenvevan.presentation.components.adapters.NavigationListAdapter;

/** J27-J33: the pinboard lists, a post with its answers, writing, replying and the post's buttons. */
public class PinboardTest extends JobTest {

	/**
	 * ViewPager page indices of the all-posts and my-posts tabs.
	 */
	private static final int ALL = 0, MINE = 1;
	/** Maria's post, Tom's answer and Tom's post; the server numbers new posts after its 4 seeded ones. */
	private static final int TAXI_POST = 1, TOMS_ANSWER = 2, TENNIS_POST = 3, NEW_POST = 5;

	/**
	 * Set by openPinboard and used by every helper that reads the screen.
	 */
	private BaseNavigationActivity mMain;
	/**
	 * Replaced after a new post is written, because the content frame then gets a new
	 * PinboardFragment.
	 */
	private PinboardFragment mPinboard;

	@Test
	public void allPostsListedAndSearchedMyPostsNeedAProfileBlockedUserSeesBlockedPane() throws Exception {
		openPinboard();
		// Newest post first; position 0 of the list is not a post, so a list with two posts has a
		// count of 3.
		ListView all = waitForPosts(ALL, "Tennis partner wanted", "Taxi to the airport tomorrow?");
		// The taxi post, at position 2, has one answer.
		assertEquals("1", text(all.getAdapter().getView(2, null, all), R.id.answerCountTxt));

		MenuItemCompat.expandActionView(menuItem(R.id.action_local_search));
		((SearchView) MenuItemCompat.getActionView(menuItem(R.id.action_local_search))).setQuery("airport", false);
		// The search narrows the list to the post that contains the word.
		waitForPosts(ALL, "Taxi to the airport tomorrow?");
		MenuItemCompat.collapseActionView(menuItem(R.id.action_local_search));
		// Collapsing the search view restores the full list.
		waitForPosts(ALL, "Tennis partner wanted", "Taxi to the airport tomorrow?");

		// without a profile the server answers "my posts" with 403 registration_required
		showTab(MINE);
		final View mine = tab(MINE).getView();
		// The register pane takes the list's place; polled because the server's refusal arrives
		// later.
		waitFor("register pane", () -> mine.findViewById(R.id.pinboard_register_pane).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.postsListView).getVisibility());
		mine.findViewById(R.id.profileButton).performClick();
		// The pane's profile button starts the register screen.
		assertEquals(PinboardRegisterActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
		// who writes without a profile is sent to make one
		tapMenuItem(R.id.action_add_post);
		// Adding a post without a profile starts the same register screen.
		assertEquals(PinboardRegisterActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());

		// After the server blocks this token, the all-posts tab must switch to the blocked pane.
		BackendServer.block(UserManager.instance().getUser().getToken());
		showTab(ALL);
		final View allTab = tab(ALL).getView();
		waitFor("blocked pane", () -> allTab.findViewById(R.id.pinboard_blocked_pane).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, allTab.findViewById(R.id.postsListView).getVisibility());
	}

	@Test
	public void postShownWithItsAnswers() throws Exception {
		openPinboard();
		View header = openPost(ALL, TAXI_POST);
		assertEquals("Taxi to the airport tomorrow?", text(header, R.id.postDetailsTitleTxt));
		assertEquals("I leave at 6 in the morning. Anyone sharing a taxi?", text(header, R.id.postDetailsTextView));
		assertTrue(text(header, R.id.postDetailsSubtitleTxt).startsWith("Maria, "));
		// The answers-empty note is hidden because the post has an answer.
		assertEquals(View.GONE, header.findViewById(R.id.postDetailsEmptyAnswers).getVisibility());
		// Close is hidden on someone else's post, while report stays visible.
		assertEquals(View.GONE, header.findViewById(R.id.closeButton).getVisibility());
		assertEquals(View.VISIBLE, header.findViewById(R.id.reportButton).getVisibility());
		// One group per top-level answer.
		assertEquals(1, answers().getExpandableListAdapter().getGroupCount());
		assertEquals("Me too, let's meet in the lobby at 5:45.", text(answer(0), R.id.titleTxt));
		assertTrue(text(answer(0), R.id.subtitleTxt).startsWith("Tom, "));
	}

	@Test
	public void backToAnOpenPostItShowsAndTheListReloadsBehindIt() throws Exception {
		openPinboard();
		final ListView all = waitForPosts(ALL, "Tennis partner wanted", "Taxi to the airport tomorrow?");
		// The listed object is kept so that a reload can be told apart by identity, not by its
		// content.
		final Object listed = all.getItemAtPosition(1);
		openPost(ALL, TAXI_POST);
		// on a phone the details slide over the list, and then the pinboard's menu is off
		waitFor("the pinboard's menu off", () -> {
			// The pane closing means the details cover the list; the search item then leaves the
			// menu.
			waitForPane(false);
			return menuItem(R.id.action_local_search) == null;
		});
		homeAndBack(mMain);
		// The entry at position 1 must be a new object, which shows that the list was loaded again
		// behind the open post.
		waitFor("the list reloaded", () -> all.getItemAtPosition(1) != listed);
		assertEquals("Taxi to the airport tomorrow?", text(header(), R.id.postDetailsTitleTxt));

		// the screen has settled before Back is pressed
		for (int frame = 0; frame < 10; frame++) {
			// Ten steps of 100 ms on the looper, one second in all, and the pane must stay closed
			// at each step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			waitForPane(false);
		}
		// Back with the post open returns to the list: the pane opens and the search works again.
		mMain.onBackPressed();
		waitForPane(true);
		MenuItemCompat.expandActionView(menuItem(R.id.action_local_search));
		((SearchView) MenuItemCompat.getActionView(menuItem(R.id.action_local_search))).setQuery("airport", false);
		waitForPosts(ALL, "Taxi to the airport tomorrow?");
	}

	@Test
	public void thePostsMenuAndButtonsDoNothingWhileThereIsNoPost() throws Exception {
		openPinboard();
		register("Ioana");
		final ListView all = waitForPosts(ALL, "Tennis partner wanted", "Taxi to the airport tomorrow?");
		// subscribe tapped while the post is still on its way
		beforeServerAnswers(() -> {
			// The click, 100 ms of looper time and the subscribe tap all run while the
			// BackendServer class lock is held, so the tap comes before the post's data is shown.
			all.performItemClick(null, position(all, TAXI_POST), TAXI_POST);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			tapMenuItem(R.id.action_subscribe_post);
		});
		waitFor("post details", () -> !text(header(), R.id.postDetailsTitleTxt).isEmpty());
		// The early tap must not have subscribed the user on the server.
		assertFalse(BackendServer.postFor(TAXI_POST, token()).get("is_subscribed").getAsBoolean());

		// a post that could not be loaded: Close and Answer have no post to act on
		BackendServer.stop();
		// The old details are kept so that the wait below can see when a new details fragment has
		// replaced them.
		final Fragment taxi = details();
		all.performItemClick(null, position(all, TENNIS_POST), TENNIS_POST);
		// The progress layout hidden in new details means the load has ended, here without a post.
		waitFor("the failed load", () -> details() != taxi && details().getView() != null
				&& ((View) details().getView().getParent()).findViewById(R.id.progressDialogLayout).getVisibility() == View.GONE);
		header().findViewById(R.id.closeButton).performClick();
		header().findViewById(R.id.answerButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no post loaded, Answer opens no reply dialog.
		assertNull(details().getChildFragmentManager().findFragmentByTag(PinboardReplyDialogFragment.class.getName()));
	}

	@Test
	public void newPostWrittenAndListedInAllAndMyPosts() throws Exception {
		openPinboard();
		register("Ioana");
		tapMenuItem(R.id.action_add_post);
		// The form replaces the pinboard in the content frame.
		AddPostFragment form = waitForContent(AddPostFragment.class);
		// The pane must be open before the form is used.
		waitForPane(true);
		((EditText) form.getView().findViewById(R.id.post_subject_edit_text)).setText("Tennis & coffee?");
		((EditText) form.getView().findViewById(R.id.post_description_edit_text)).setText("Court at 5, then 1+1 coffee.");
		tapMenuItem(R.id.action_done);
		mPinboard = waitForContent(PinboardFragment.class);
		// A toast confirms the new post.
		assertEquals(mMain.getString(R.string.post_created_successfully), ShadowToast.getTextOfLatestToast());
		// With four seeded posts, the server gives the new post the number 5.
		JsonObject sent = BackendServer.postFor(NEW_POST, UserManager.instance().getUser().getToken());
		assertEquals("Tennis & coffee?", sent.get("title").getAsString());
		assertEquals("Court at 5, then 1+1 coffee.", sent.get("text").getAsString());

		// The new post heads the all-posts list.
		waitForPosts(ALL, "Tennis & coffee?", "Tennis partner wanted", "Taxi to the airport tomorrow?");
		showTab(MINE);
		// The my-posts tab lists only this user's post.
		waitForPosts(MINE, "Tennis & coffee?");
	}

	@Test
	public void replyToPostAndToAnAnswer() throws Exception {
		openPinboard();
		register("Ioana");
		// Opens the reply dialog for the post itself.
		openPost(ALL, TAXI_POST).findViewById(R.id.answerButton).performClick();
		reply("I leave at 6 as well & have a big bag.");
		// The reply becomes a second top-level answer.
		waitForAnswers(2);
		assertEquals("I leave at 6 as well & have a big bag.", text(answer(1), R.id.titleTxt));

		// the reply button of Tom's answer
		answer(0).findViewById(R.id.postReplyImageButton).performClick();
		// A reply to an answer becomes a child of that answer's group.
		reply("See you at 5:45, Tom.");
		waitFor("the answer's reply", () -> answers().getExpandableListAdapter().getChildrenCount(0) == 1);
		assertEquals("See you at 5:45, Tom.", text(answers().getExpandableListAdapter().getChildView(0, 0, true, null, answers()), R.id.titleTxt));
		JsonObject post = BackendServer.postFor(TAXI_POST, UserManager.instance().getUser().getToken());
		// The count stays at 2: the nested reply does not add to answer_count.
		assertEquals(2, post.get("answer_count").getAsInt());
		assertEquals("See you at 5:45, Tom.", post.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("answers")
				.get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	public void subscribeReportAndCloseWithThePostsButtons() throws Exception {
		openPinboard();
		// without a profile the server answers 403 registration_required: its message, then the register screen
		openPost(ALL, TAXI_POST);
		// Without a profile the server answers with a message; after OK the app starts the
		// register screen.
		tapMenuItem(R.id.action_subscribe_post);
		okMessage();
		// Idling lets the dismissed message's follow-up run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PinboardRegisterActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
		register("Ioana");

		// J31 subscribe, then unsubscribe
		tapMenuItem(R.id.action_subscribe_post);
		// The server state is polled before the message is closed.
		waitForServer("subscribed", TAXI_POST, "is_subscribed", true);
		okMessage();
		// The menu icon changes to the active drawable once the subscription holds.
		waitFor("subscribed icon", () -> shadowOf(menuItem(R.id.action_subscribe_post).getIcon()).getCreatedFromResId() == R.drawable.ic_action_subscribe_active);
		tapMenuItem(R.id.action_subscribe_post);
		waitForServer("unsubscribed", TAXI_POST, "is_subscribed", false);
		okMessage();

		// J33 report Tom's answer from its row, then the post from its header
		answer(0).findViewById(R.id.postReportImageButton).performClick();
		// Reporting asks for confirmation first; OK sends the report.
		ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogOkButton).performClick();
		// A reported answer is no longer reportable on the server, and its report button is
		// hidden.
		waitForServer("answer reported", TOMS_ANSWER, "is_reportable", false);
		okMessage();
		waitFor("answer's report button gone", () -> answer(0).findViewById(R.id.postReportImageButton).getVisibility() == View.GONE);
		header().findViewById(R.id.reportButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogOkButton).performClick();
		// The same rule holds for the post itself, through the header's button.
		waitForServer("post reported", TAXI_POST, "is_reportable", false);
		okMessage();
		waitFor("post's report button gone", () -> header().findViewById(R.id.reportButton).getVisibility() == View.GONE);

		// J32 close one's own post, then reopen it
		PinboardManager.instance().newPost("Lost key", "A small silver key, near the pool.");
		// back from the post to the lists, to my posts
		mMain.onBackPressed();
		// The list pane must be open again before the my-posts tab is shown.
		waitForPane(true);
		showTab(MINE);
		// The post written just before gets number 5 and belongs to this user, so it can be
		// closed.
		View header = openPost(MINE, NEW_POST);
		// the close button is selected while the post is open
		assertTrue(header.findViewById(R.id.closeButton).isSelected());
		// Close toggles on the server: the first tap closes the post, the second reopens it.
		header.findViewById(R.id.closeButton).performClick();
		waitForServer("closed", NEW_POST, "is_open", false);
		okMessage();
		// The button is no longer selected once the post is closed.
		waitFor("closed post", () -> !header().findViewById(R.id.closeButton).isSelected());
		header().findViewById(R.id.closeButton).performClick();
		waitForServer("reopened", NEW_POST, "is_open", true);
	}

	// ------------------------------------------------------------------ steps

	/** First launch, check-in at Hotel Somes Park (its pinboard is on), then the drawer's Pinboard item. */
	private void openPinboard() throws Exception {
		// Checks in at the first hotel and keeps the main screen.
		mMain = checkIn(1);
		ListView drawer = (ListView) mMain.findViewById(R.id.drawer_list);
		// The drawer position is looked up by the pinboard title rather than fixed.
		int position = ((NavigationListAdapter) drawer.getAdapter()).getNavigationItemPositionByTitle(mMain.getString(R.string.tab_pinboard));
		// The click and 100 ms of looper time run while the BackendServer class lock is held.
		beforeServerAnswers(() -> drawer.performItemClick(null, position, position));
		mPinboard = waitForContent(PinboardFragment.class);
	}

	/** The pinboard profile made on the register screen (J34 tests it in full). */
	public static void register(String name) throws Exception {
		// Opens the register screen on its own, and the profile made there is used by the rest of
		// the test.
		final PinboardRegisterActivity register = open(PinboardRegisterActivity.class, null);
		((EditText) register.findViewById(R.id.pinboard_name_edit_text)).setText(name);
		((EditText) register.findViewById(R.id.pinboard_email_edit_text)).setText(name.toLowerCase() + "@example.org");
		register.findViewById(R.id.pinboard_save_button).performClick();
		// The screen finishes once the profile is saved.
		waitFor("profile saved", () -> register.isFinishing());
	}

	private <T extends Fragment> T waitForContent(final Class<T> type) throws Exception {
		// Polls until the content frame holds a fragment of this type, then returns it typed.
		waitFor(type.getSimpleName(), () -> type.isInstance(content()));
		return type.cast(content());
	}

	private Fragment content() {
		return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private PinboardPostsListFragment tab(int tab) {
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<index>, so a tab's
		// fragment is found by that tag.
		return (PinboardPostsListFragment) mPinboard.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
	}

	private void showTab(int tab) {
		// Changes the page with the lock held, so the new tab's menu is drawn first.
		beforeServerAnswers(() -> ((ViewPager) mPinboard.getView().findViewById(R.id.view_pager)).setCurrentItem(tab));
	}

	/** The action, and the screen drawn with its new menu, before the server may answer: a phone draws faster than a server answers. */
	private static void beforeServerAnswers(Runnable action) {
		// The action and 100 ms of looper time run while the lock on BackendServer.class is held.
		synchronized (BackendServer.class) {
			action.run();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The sliding pane finishes opening or closing, as the screen's drawing makes it do. */
	private void waitForPane(boolean open) throws Exception {
		SlidingPaneLayout pane = (SlidingPaneLayout) mMain.findViewById(R.id.sliding_pane_layout);
		waitFor("pane", () -> {
			// computeScroll moves the sliding animation on, since nothing else draws the screen
			// between polls.
			pane.computeScroll();
			return pane.isOpen() == open;
		});
	}

	/** Waits until the tab's list shows these post titles, in this order. */
	private ListView waitForPosts(final int tab, final String... titles) throws Exception {
		waitFor(Arrays.toString(titles), () -> {
			ListView list = (ListView) tab(tab).getView().findViewById(R.id.postsListView);
			// Position 0 is not a post, so the array holds one entry fewer than the count and is
			// filled from position 1.
			String[] shown = new String[list.getCount() - 1];
			for (int i = 0; i < shown.length; i++)
				shown[i] = text(list.getAdapter().getView(i + 1, null, list), R.id.titleTxt);
			// A hidden list never matches, even when its adapter holds the titles.
			return list.getVisibility() == View.VISIBLE && Arrays.equals(titles, shown);
		});
		return (ListView) tab(tab).getView().findViewById(R.id.postsListView);
	}

	/** Taps the post in the tab's list; its details open beside the list. Returns the details' header once loaded. */
	private View openPost(int tab, final int id) throws Exception {
		final ListView list = (ListView) tab(tab).getView().findViewById(R.id.postsListView);
		// Waits until the post is in the list, since position() gives -1 while it is missing.
		waitFor("post " + id, () -> position(list, id) > 0);
		// The post's id is passed as the click's row id.
		list.performItemClick(null, position(list, id), id);
		waitFor("post details", () -> details() != null && details().getView() != null && !text(header(), R.id.postDetailsTitleTxt).isEmpty());
		return header();
	}

	private static int position(ListView list, int id) {
		// Starts at 1 because position 0 holds no Post.
		for (int i = 1; i < list.getCount(); i++)
			if (((Post) list.getItemAtPosition(i)).getId() == id) return i;
		// -1 when no listed post has this id.
		return -1;
	}

	private PinboardPostDetailsFragment details() {
		return (PinboardPostDetailsFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.right_frame);
	}

	private ExpandableListView answers() {
		return (ExpandableListView) details().getView().findViewById(R.id.postDetailsAnswersList);
	}

	private View header() {
		// Position 0 of the expandable list's flat adapter is the post's header view, built fresh
		// here.
		return answers().getAdapter().getView(0, null, answers());
	}

	private View answer(int group) {
		// Builds an answer's group view fresh from the adapter, as if expanded.
		return answers().getExpandableListAdapter().getGroupView(group, true, null, answers());
	}

	private void waitForAnswers(final int count) throws Exception {
		waitFor(count + " answers", () -> answers().getExpandableListAdapter().getGroupCount() == count);
	}

	/** Types the reply into the reply dialog and sends it. */
	private void reply(String text) {
		// Idling first lets the reply dialog fragment finish showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is found by its class name as the tag, in the details' child fragment
		// manager.
		PinboardReplyDialogFragment dialog = (PinboardReplyDialogFragment) details().getChildFragmentManager()
				.findFragmentByTag(PinboardReplyDialogFragment.class.getName());
		((EditText) dialog.getDialog().findViewById(R.id.postAnswerEditText)).setText(text);
		dialog.getDialog().findViewById(R.id.post_reply_done).performClick();
	}

	private void waitForServer(String what, final int id, final String key, final boolean value) throws Exception {
		// Reads the post from the server on each poll until the flag has the expected value.
		waitFor(what, () -> BackendServer.postFor(id, token()).get(key).getAsBoolean() == value);
	}

	/** Waits for the server's message and closes it. */
	private static void okMessage() throws Exception {
		// Waits for a dialog that is showing and has an OK button, then taps OK.
		waitFor("message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogOkButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.lblDialogOkButton).performClick();
	}

	private android.view.MenuItem menuItem(int id) {
		// Idling first applies pending menu changes; findItem returns null once the item is gone.
		shadowOf(Looper.getMainLooper()).idle();
		return toolbar(mMain.getWindow().getDecorView()).getMenu().findItem(id);
	}

	private void tapMenuItem(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		// performIdentifierAction returns false when the menu has no item with this id.
		assertTrue(toolbar(mMain.getWindow().getDecorView()).getMenu().performIdentifierAction(id, 0));
	}

	private static Toolbar toolbar(View view) {
		// Depth-first search through the view tree; the first Toolbar found is returned, or null
		// when there is none.
		if (view instanceof Toolbar) return (Toolbar) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Toolbar toolbar = toolbar(((ViewGroup) view).getChildAt(i));
			if (toolbar != null) return toolbar;
		}
		return null;
	}
}
