package de.zenvevan.presentation;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import de.zenvevan.R;
import de.zenvevan.data.Filter;
import de.zenvevan.data.Place;
import de.zenvevan.managers.FilterManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.presentation.components.views.CustomSeekBar;
import de.zenvevan.utils.GAUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Activities filter: days, hour window, distance, places and interests. Done saves them; the
 * activities list applies them on its next load, which its onResume starts.
 */
public class FilterActivity extends BaseBroadcastActivity {

	private static final int MAX_DAYS = 7;
	// Range bar index i is the hour i / HOUR_RATIO and the half hour i % HOUR_RATIO.
	private static final String[] HOUR_FORMATS = { "%02d:00", "%02d:30" };

	private CheckBox mDaysCheckBox;
	private CheckBox mHoursCheckBox;
	private CheckBox mDistanceCheckBox;
	private CustomSeekBar mDaysSeekBar;
	private CustomSeekBar mHoursSeekBar;
	private CustomSeekBar mDistanceSeekBar;
	private RadioGroup mInterestsGroup;
	private ArrayList<Place> mPlaces;
	private ArrayList<CheckBox> mPlaceCheckBoxes = new ArrayList<CheckBox>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_filter);
		setActionBarTitle(R.string.filter_title);

		mDaysCheckBox = (CheckBox) findViewById(R.id.filter_days_check);
		mHoursCheckBox = (CheckBox) findViewById(R.id.filter_hours_check);
		mDistanceCheckBox = (CheckBox) findViewById(R.id.filter_distance_check);
		mDaysSeekBar = (CustomSeekBar) findViewById(R.id.filter_days_bar);
		mHoursSeekBar = (CustomSeekBar) findViewById(R.id.filter_hours_bar);
		mDistanceSeekBar = (CustomSeekBar) findViewById(R.id.filter_distance_bar);
		mInterestsGroup = (RadioGroup) findViewById(R.id.filter_interests_group);

		// Without a saved filter everything starts off, over the widest ranges.
		Filter filter = FilterManager.instance().getFilter();
		mDaysCheckBox.setChecked(filter != null && filter.shouldFilterByDays());
		mHoursCheckBox.setChecked(filter != null && filter.isShouldFilterByHours());
		mDistanceCheckBox.setChecked(filter != null && filter.shouldFilterByDistance());

		ArrayList<String> days = new ArrayList<String>();
		days.add(getString(R.string.today_lable));
		days.add(getString(R.string.tomorrow));
		for (int day = 2; day <= MAX_DAYS; day++) {
			days.add(String.format(getString(R.string.filter_days_format), day));
		}
		mDaysSeekBar.displaySeekBarWithValues(days.get(0), days, filter != null ? Math.min(filter.getDays(), MAX_DAYS) : MAX_DAYS);
		mHoursSeekBar.displayRangeBarWithTextFormatingRatio(CustomSeekBar.HOUR_MAX_PROGRESS,
				filter != null ? hourProgress(filter.getStartDate()) : CustomSeekBar.MIN_PROGRESS,
				filter != null ? hourProgress(filter.getEndDate()) : CustomSeekBar.HOUR_MAX_PROGRESS, CustomSeekBar.HOUR_RATIO, HOUR_FORMATS);
		mDistanceSeekBar.displaySeekBar(filter != null ? (int) filter.getDistance() : CustomSeekBar.DISTANCE_MAX_PROGRESS,
				CustomSeekBar.MIN_PROGRESS, CustomSeekBar.DISTANCE_MAX_PROGRESS, getString(R.string.filter_distance_format));

		mPlaces = HotelManager.instance().getPlaces();
		if (mPlaces != null && !mPlaces.isEmpty()) {
			ViewGroup placesLayout = (ViewGroup) findViewById(R.id.filter_places_layout);
			placesLayout.setVisibility(View.VISIBLE);
			for (Place place : mPlaces) {
				CheckBox placeCheckBox = new CheckBox(this);
				placeCheckBox.setText(place.getName());
				placeCheckBox.setChecked(place.isChecked());
				placesLayout.addView(placeCheckBox);
				mPlaceCheckBoxes.add(placeCheckBox);
			}
		}

		mInterestsGroup.check(FilterManager.instance().getInterestFilter() == FilterManager.InterestFilter.INTEREST_FILTER_ALL
				? R.id.filter_interests_all : R.id.filter_interests_user);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GAUtils.trackPage(GAUtils.FILTER_SCREEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			applyFilter();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void applyFilter() {
		// The places are the checked hotel's own objects, so the next activities request sees
		// the change before the database write ends.
		for (int i = 0; i < mPlaceCheckBoxes.size(); i++) {
			Place place = mPlaces.get(i);
			if (place.isChecked() != mPlaceCheckBoxes.get(i).isChecked()) {
				place.setChecked(mPlaceCheckBoxes.get(i).isChecked());
				FilterManager.instance().savePlacesFilter(place);
			}
		}

		FilterManager.instance().setInterestFilter(mInterestsGroup.getCheckedRadioButtonId() == R.id.filter_interests_all
				? FilterManager.InterestFilter.INTEREST_FILTER_ALL : FilterManager.InterestFilter.INTEREST_FILTER_USER);

		// The hour window applies whenever a filter is saved, so with nothing to filter none is kept.
		if (!mDaysCheckBox.isChecked() && !mHoursCheckBox.isChecked() && !mDistanceCheckBox.isChecked()) {
			FilterManager.instance().applyFiltering(null);
			return;
		}

		// Start and end carry the hour window (the whole day when hours are off); the end's day is
		// the last day for the days filter.
		int days = mDaysSeekBar.getSeekBarProgress();
		int[] hours = mHoursSeekBar.getRangeBarMinMaxProgress();
		Filter filter = new Filter();
		filter.setDay(days);
		filter.setDistance(mDistanceSeekBar.getSeekBarProgress());
		filter.setShouldFilterByDays(mDaysCheckBox.isChecked());
		filter.setShouldFilterByHours(mHoursCheckBox.isChecked());
		filter.setShouldFilterByDistance(mDistanceCheckBox.isChecked());
		if (mHoursCheckBox.isChecked()) {
			filter.setStartDate(dateAtProgress(0, hours[0]));
			filter.setEndDate(dateAtProgress(days, hours[1]));
		} else {
			filter.setStartDate(dateAtProgress(0, 0));
			filter.setEndDate(new Date(dateAtProgress(days + 1, 0).getTime() - 1));
		}
		FilterManager.instance().applyFiltering(filter);
	}

	/**
	 * The date daysFromToday days from today at the time of day of the hour range bar index.
	 */
	private Date dateAtProgress(int daysFromToday, int hourProgress) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
		calendar.set(Calendar.HOUR_OF_DAY, hourProgress / CustomSeekBar.HOUR_RATIO);
		calendar.set(Calendar.MINUTE, hourProgress % CustomSeekBar.HOUR_RATIO * 60 / CustomSeekBar.HOUR_RATIO);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	private int hourProgress(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int progress = calendar.get(Calendar.HOUR_OF_DAY) * CustomSeekBar.HOUR_RATIO
				+ calendar.get(Calendar.MINUTE) * CustomSeekBar.HOUR_RATIO / 60;
		return Math.min(progress, CustomSeekBar.HOUR_MAX_PROGRESS);
	}
}
