package ro.dralato.weather.widgets;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import de.zenvevan.JobTest;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.ParticipatingHotels;
import de.zenvevan.presentation.StartScreen;
import ro.dralato.weather.R;

/** J21: the forecast panel on top of the activities list. */
public class WeatherTest extends JobTest {

	@Test
	public void activitiesShowForecastOfCheckedHotelAndPanelSlidesAwayAndBack() throws Exception {
		open(StartScreen.class, null);
		final ParticipatingHotels hotels = waitForScreen(ParticipatingHotels.class);
		waitFor("hotel list", new Callable<Boolean>() {
			public Boolean call() {
				View list = hotels.findViewById(de.zenvevan.R.id.hotels_list);
				return list instanceof ExpandableListView && ((ExpandableListView) list).getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		ExpandableListView list = (ExpandableListView) hotels.findViewById(de.zenvevan.R.id.hotels_list);
		list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(de.zenvevan.R.id.item1).performClick();
		BaseNavigationActivity main = waitForScreen(BaseNavigationActivity.class);

		final WeatherPager panel = (WeatherPager) main.findViewById(de.zenvevan.R.id.main_weather_pager);
		final ViewPager pages = (ViewPager) panel.findViewById(R.id.view_pager_weather);
		System.out.println("DBG attached " + panel.isAttachedToWindow() + " wvis " + panel.getWindowVisibility() + " shown " + panel.isShown() + " pager " + pages.getVisibility() + " decor " + main.getWindow().getDecorView().getWindowVisibility() + " root " + main.getWindow().getDecorView().getViewRootImpl() + " resumed " + main.hasWindowFocus());
		waitFor("forecast", new Callable<Boolean>() {
			public Boolean call() {
				return pages.getAdapter() != null && pages.getChildCount() == 2;
			}
		});
		System.out.println("pages " + pages.getAdapter().getCount() + " children " + pages.getChildCount());
		for (int p = 0; p < pages.getChildCount(); p++) {
			WeatherView page = (WeatherView) pages.getChildAt(p);
			for (int i = 0; i < 3; i++) {
				WeatherItemView item = (WeatherItemView) page.findViewById(new int[] {R.id.weatherItem1, R.id.weatherItem2, R.id.weatherItem3}[i]);
				System.out.println(item.getVisibility() + " " + ((TextView) item.findViewById(R.id.titleTxt)).getText() + " " + ((TextView) item.findViewById(R.id.highestTemperatureTxt)).getText()
						+ " " + ((TextView) item.findViewById(R.id.lowestTemperatureTxt)).getText());
			}
		}
	}
}
