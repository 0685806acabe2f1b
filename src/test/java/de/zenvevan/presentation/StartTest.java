package de.zenvevan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;

import java.util.concurrent.Callable;

import de.zenvevan.JobTest;
import de.zenvevan.R;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;

/** J1-J3: the first launch, the check-in and a returning start. */
public class StartTest extends JobTest {

	@Test
	public void firstLaunchCreatesUserAndListsHotelsThenCheckInOpensMainScreen() throws Exception {
		open(StartScreen.class, null);
		final ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		assertNotNull(UserManager.instance().getUser().getToken());
		assertEquals(false, PreferencesManager.instance().isFirstRun());

		waitFor("hotel list", new Callable<Boolean>() {
			public Boolean call() {
				View list = hotels.findViewById(R.id.hotels_list);
				return list instanceof ExpandableListView && ((ExpandableListView) list).getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		ExpandableListView list = (ExpandableListView) hotels.findViewById(R.id.hotels_list);
		assertTrue(list.getExpandableListAdapter().getChildrenCount(0) > 0);

		// tap the first hotel tile
		HotelManager.instance().getHotelsGroupsList();
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		row.findViewById(R.id.item1).performClick();
		BaseNavigationActivity main = waitForScreen(BaseNavigationActivity.class);
		assertNotNull(HotelManager.instance().getCheckedHotel());
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}
}
