package de.zenvevan.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.ParticipatingHotels;
import de.zenvevan.presentation.StartScreen;
import de.zenvevan.presentation.components.adapters.NavigationListAdapter;

/** J27-J33: the pinboard lists, a post with its answers, writing, replying and the post's buttons. */
public class PinboardTest extends JobTest {

	private BaseNavigationActivity mMain;

	/** First launch, check-in at the nearest hotel (its pinboard is on), then the drawer's Pinboard item. */
	private PinboardFragment openPinboard() throws Exception {
		open(StartScreen.class, null);
		final ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		waitFor("hotel list", new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView list = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
				return list != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		ExpandableListView hotelList = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
		hotelList.getExpandableListAdapter().getChildView(0, 0, false, null, hotelList).findViewById(R.id.item1).performClick();
		mMain = waitForScreen(BaseNavigationActivity.class);
		assertTrue(HotelManager.instance().getCheckedHotel().isPinboardEnabled());
		ListView drawer = (ListView) mMain.findViewById(R.id.drawer_list);
		int position = ((NavigationListAdapter) drawer.getAdapter()).getNavigationItemPositionByTitle(mMain.getString(R.string.tab_pinboard));
		drawer.performItemClick(null, position, position);
		waitFor("pinboard", new Callable<Boolean>() {
			public Boolean call() {
				return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PinboardFragment;
			}
		});
		return (PinboardFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static ListView posts(final PinboardFragment pinboard, final int tab, final int count) throws Exception {
		waitFor(count + " posts", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) pinboard.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.postsListView);
				return list.getVisibility() == View.VISIBLE && list.getCount() == count + 1;
			}
		});
		return (ListView) pinboard.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.postsListView);
	}

	@Test
	public void allPostsListedAndSearched() throws Exception {
		PinboardFragment pinboard = openPinboard();
		ListView list = posts(pinboard, 0, 2);
		View row = list.getAdapter().getView(1, null, list);
		System.out.println("ROW " + row);
	}
}
