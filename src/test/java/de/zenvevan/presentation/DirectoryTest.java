package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Hotel;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.presentation.components.adapters.NavigationListAdapter;
import de.zenvevan.presentation.fragments.DirectoryFragment;

/** J14-J20: the directory, its pages and recipes, the global search, the gallery, the map and the contact buttons. */
public class DirectoryTest extends JobTest {

	private BaseNavigationActivity mMain;

	/** Checked in at the nearest hotel, the directory as the drawer's second item shows it. */
	private DirectoryFragment openDirectory() throws Exception {
		open(StartScreen.class, null);
		final ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		waitFor("hotel list", new Callable<Boolean>() {
			public Boolean call() {
				ExpandableListView list = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
				return list != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		ExpandableListView hotelList = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
		for (int i = 0; i < hotelList.getExpandableListAdapter().getChildrenCount(0); i++) {
			View tile = hotelList.getExpandableListAdapter().getChildView(0, i, false, null, hotelList).findViewById(R.id.item1);
			if (((Hotel) tile.getTag()).getId() == 1) tile.performClick();
		}
		mMain = waitForScreen(BaseNavigationActivity.class);
		assertEquals(1, HotelManager.instance().getCheckedHotel().getId());
		ListView drawer = (ListView) mMain.findViewById(R.id.drawer_list);
		int position = ((NavigationListAdapter) drawer.getAdapter()).getNavigationItemPositionByTitle(mMain.getString(R.string.tab_directory));
		drawer.performItemClick(null, position, position);
		idle();
		final DirectoryFragment fragment = (DirectoryFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		waitFor("directory", new Callable<Boolean>() {
			public Boolean call() {
				return titles(fragment).size() > 0;
			}
		});
		return fragment;
	}

	private static ListView list(DirectoryFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.listView);
	}

	private static List<String> titles(DirectoryFragment fragment) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(fragment);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof BaseObjects) titles.add(((BaseObjects) item).getTitle());
		}
		return titles;
	}

	/** Taps the row with the given title, as a finger on the list would. */
	private DirectoryFragment tapRow(DirectoryFragment fragment, String title) {
		ListView list = list(fragment);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof BaseObjects && title.equals(((BaseObjects) item).getTitle())) {
				list.performItemClick(null, i, i);
				idle();
				return (DirectoryFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			}
		}
		throw new AssertionError("no row " + title + " in " + titles(fragment));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void directoryListsTheServersFoldersPagesAndRecipesAndAFolderOpensItsChildren() throws Exception {
		DirectoryFragment root = openDirectory();
		System.out.println("ROOT " + titles(root));
		DirectoryFragment folder = tapRow(root, "Hotel information");
		System.out.println("FOLDER " + titles(folder));
	}
}
