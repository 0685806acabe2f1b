/*
 * Builds the settings menu entries, each pairing an ActionType with its display title, and shows
 * them as a list of single text rows. Which entries appear depends on the hotel returned by
 * HotelManager's getCheckedHotel and on brand flags in the app resources. updateDataSet rebuilds
 * the entries from those inputs and refreshes the list.
 */
package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.utils.ApplicationProvider;

import java.util.ArrayList;

public class PreferencesListAdapter extends BaseAdapter
{
	public enum ActionType {
		MY_INTERESTS,
		PINBOARD,
		CONVENTIONS,
		PARTICIPATING_HOTELS,
		TOS,
		ABOUT,
		NOTIFICATIONS
	}

	private LayoutInflater mLayoutInflater;

	/**
	 * This field is public and is replaced, not cleared, on a rebuild, so a reference taken before
	 * updateDataSet keeps the old entries.
	 */
	public ArrayList<Preference> preferenceKeys;

	public PreferencesListAdapter(Context context)
	{
		super();

		buildPreferenceKeys();

		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Entries are added in display order: interests first, then the optional pinboard, conventions
	 * and hotel-list entries, then terms, about and notifications last. Titles come from the
	 * application context's resources, not from the context given to the constructor.
	 */
	private void buildPreferenceKeys() {
		preferenceKeys = new ArrayList<Preference>();

		Resources appRes = ApplicationProvider.context().getResources();
		preferenceKeys.add(new Preference(ActionType.MY_INTERESTS, appRes.getString(R.string.prefs_my_interests)));

		Hotel hotel = HotelManager.instance().getCheckedHotel();

		if (hotel.isPinboardEnabled()){
			preferenceKeys.add(new Preference(ActionType.PINBOARD, appRes.getString(R.string.prefs_pinboard_profile)));
		}

		// Interests count only when the hotel has internal interests and its check-in is not
		// internal.
		boolean hasInterests = hotel.getHasInternalInterests() && !hotel.getCheckInIsInternal();

		boolean isConventionEnabled;
		// Sports brands show conventions only when the hotel has interests, while other brands
		// follow the conventions_enabled flag. For example, a sports brand whose hotel has
		// internal interests but internal check-in gets no conventions entry.
		if (appRes.getBoolean(R.bool.isSportsBrand)) {
			isConventionEnabled = hasInterests;
		} else {
			isConventionEnabled = appRes.getBoolean(R.bool.conventions_enabled);
		}

		if (isConventionEnabled) {
			preferenceKeys.add(new Preference(ActionType.CONVENTIONS, appRes.getString(R.string.prefs_conventions)));
		}

		// if hotel list is enabled
		if (!appRes.getBoolean(R.bool.isAnnounceBrand)) {
			preferenceKeys.add(new Preference(ActionType.PARTICIPATING_HOTELS, appRes.getString(R.string.prefs_participating_hotels)));
		}

		preferenceKeys.add(new Preference(ActionType.TOS, appRes.getString(R.string.prefs_tos)));
		preferenceKeys.add(new Preference(ActionType.ABOUT, appRes.getString(R.string.prefs_about)));
		preferenceKeys.add(new Preference(ActionType.NOTIFICATIONS, appRes.getString(R.string.prefs_push_message)));
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return preferenceKeys.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return preferenceKeys.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the entries are rebuilt.
		return position;
	}

	public void updateDataSet() {
		buildPreferenceKeys();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView title;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Preference preference = (Preference) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.preferences_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.preferences_list_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// String.valueOf turns a null title into the text "null" instead of failing.
		holder.title.setText(String.valueOf(preference.mTitle));

		return convertView;
	}

	/**
	 * A menu entry pairing a title with the ActionType that identifies it.
	 */
	public class Preference
	{
		private String mTitle;
		private ActionType mActionType;

		Preference(ActionType actionType, String title)
		{
			mTitle = title;
			mActionType = actionType;
		}

		public String getTitle()
		{
			return mTitle;
		}

		public void setTitle(String title)
		{
			mTitle = title;
		}

		public ActionType getActionType()
		{
			return mActionType;
		}

		public void setActionType(ActionType actionType)
		{
			mActionType = actionType;
		}
	}
}
