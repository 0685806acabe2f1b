/*
 * Feeds an expandable list with messages split into one group per calendar day.
 * groupActivitiesByDate sorts the incoming list in place and cuts it into day groups, and the
 * group and child views read those groups by position. getGroupView draws a day header from a
 * group's first message, with a today or tomorrow label. getChildView fills a recycled row with
 * title, time, place, an elapsed-time pie chart and a thumbnail. setDataSet regroups and then
 * notifies observers, so the list redraws from the new groups.
 */
package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.data.Message;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.presentation.components.views.PieChartView;
import de.zenvevan.utils.MessageDateComparator;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class ActivitiesListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The outer list holds one inner list per day, in sorted order. Each regrouping replaces it
	 * rather than editing it, and once the constructor has run it is never null.
	 */
	private ArrayList<ArrayList<Message>> mActivitiesGroups;
	private Bitmap mBitmap;

	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static class ViewHolder {
		ImageView mImage;
		TextView mName;
		TextView mTime;
		TextView mPlace;
		ImageView mPlaceImage;
		PieChartView mElapsedTime;
	}

	public ActivitiesListAdapter(Context context, ArrayList<Message> activities) {
		mInflater = LayoutInflater.from(context);
		groupActivitiesByDate(activities);
		mContext = context;
	}

	/**
	 * Call this method when there is a bigger modification of your data set, E.G should be used instead of {@link #notifyDataSetChanged()} if your array is not filled in correct order!!!
	 * */
	public void groupActivitiesByDate(ArrayList<Message> activities) {
		// Null or empty input yields an empty group list rather than one empty group, so
		// getGroupView never meets a group without a first message.
		if (activities != null && !activities.isEmpty()) {
			// Collections.sort reorders the caller's own list. The grouping below only joins
			// neighbouring messages, so it depends on this sort placing same-day messages side by
			// side.
			Collections.sort(activities, new MessageDateComparator());
			mActivitiesGroups = new ArrayList<ArrayList<Message>>();
			Date lastDate = null;
			ArrayList<Message> messages = new ArrayList<Message>();
			// The first group is added before the loop and takes the first message, because
			// lastDate is still null at that point. Every later group is created together with the
			// message that opens it, so no group is ever empty.
			mActivitiesGroups.add(messages);

			for (Message activity : activities) {
				Date date = activity.getDateStart();
				// A day change starts a new group. Example: starts of Mon 9:00, Mon 14:00 and Tue
				// 10:00 give [[Mon 9:00, Mon 14:00], [Tue 10:00]].
				if (lastDate != null && !UtilsDate.isSameDay(date, lastDate)) {
					messages = new ArrayList<Message>();
					mActivitiesGroups.add(messages);
					messages.add(activity);
				} else {
					messages.add(activity);
				}
				lastDate = date;
			}
		} else {
			mActivitiesGroups = new ArrayList<ArrayList<Message>>();
		}
	}

	public int getDataSetCount() {
		return mActivitiesGroups != null ? mActivitiesGroups.size() : 0;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	/**
	 * Regroups before notifying, so observers that query counts and views see the new groups.
	 */
	public void setDataSet(ArrayList<Message> activities) {
		groupActivitiesByDate(activities);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mActivitiesGroups == null ? 0 : mActivitiesGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mActivitiesGroups != null && mActivitiesGroups.get(groupPosition) != null ? mActivitiesGroups.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mActivitiesGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mActivitiesGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so after setDataSet regrouping, the same id can refer to a different
		// day or message; hasStableIds() reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.main_list_header, parent, false);
		}
		TextView headerTitle = (TextView) view.findViewById(R.id.header_title);

		// Every group holds at least one message, so its first message supplies the day shown in
		// the header.
		Message message = mActivitiesGroups.get(groupPosition).get(0);
		Date startDate = message.getDateStart();

		String headerDate = UtilsDate.parseDateToString(startDate, "EEEE, d. MMMM");

		/**
		 * Used to display DATE with text label next to it , like "Today" , "Tomorrow"
		 * */

		if (DateUtils.isToday(startDate.getTime())) {
			headerTitle.setText(mContext.getString(R.string.today_lable) + ", " + headerDate);
		} else if (UtilsDate.isTomorrow(startDate)) {
			headerTitle.setText(mContext.getString(R.string.tomorrow) + ", " + headerDate);
		} else {
			headerTitle.setText(headerDate);
		}
		headerTitle.setTypeface(Utils.loadFontFromAssets("Roboto-Bold.ttf"));

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		Message activity = mActivitiesGroups.get(groupPosition).get(childPosition);
		ViewHolder viewHolder;

		if (view == null) {
			view = mInflater.inflate(R.layout.main_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImage = (ImageView) view.findViewById(R.id.image);
			viewHolder.mName = (TextView) view.findViewById(R.id.nameTxt);
			viewHolder.mTime = (TextView) view.findViewById(R.id.timeTxt);
			viewHolder.mPlace = (TextView) view.findViewById(R.id.place);
			viewHolder.mPlaceImage = (ImageView) view.findViewById(R.id.placeImage);
			viewHolder.mElapsedTime = (PieChartView) view.findViewById(R.id.pieChart);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.mName.setText(activity.getTitle());
		viewHolder.mName.setTypeface(Utils.loadFontFromAssets("Roboto-Light.ttf"));

		String date = UtilsDate.formatMessageTime(activity, mContext);

		// Place and place name are joined with a comma only when both are present. "Hall A" and
		// "Room 1" give "Hall A, Room 1"; a name alone gives "Room 1".
		String place = "";
		String placeName = "";

		if (!Utils.isNullOrEmpty(activity.getPlace())) {
			place = activity.getPlace();
		}

		if (!Utils.isNullOrEmpty(activity.getPlaceName())) {
			if (!place.equals("")) {
				placeName = ", ";
			}

			placeName = placeName + activity.getPlaceName();
		}

		String result = place + placeName;

		viewHolder.mTime.setText(date);
		viewHolder.mPlace.setText(result);
		// An empty result hides the place icon. The text is still set to empty, so a recycled row
		// drops its old place.
		viewHolder.mPlaceImage.setVisibility((result.equals("")) ? View.GONE : View.VISIBLE);

		double pieChartSweep = UtilsDate.ratioOfElapsedTime(activity.getDateEnd().getTime(), activity.getDateStart().getTime());

		// hide the PieChart Element if flags for showing time isn't active or present
		if (pieChartSweep != 0 && (activity.getShowStartTime() || activity.getShowEndTime())) {
			viewHolder.mElapsedTime.createPieChartView(pieChartSweep, activity.getDateStart().getTime(), activity.getDateEnd().getTime());
			viewHolder.mElapsedTime.setVisibility(View.VISIBLE);

		} else {
			// Hiding the chart in this branch keeps a recycled row from showing the previous
			// message's chart.
			viewHolder.mElapsedTime.setVisibility(View.GONE);
		}
		Image i = mActivitiesGroups.get(groupPosition).get(childPosition).getImageThumb();
		
		// A non-empty cached path means the thumbnail is read from a file at once. Otherwise the
		// view is cleared first, so a recycled row does not keep the previous picture, and the
		// loader is handed the view and the image.
		if ( i.getCachedImage() != null && !i.getCachedImage().equals("") ) {
			viewHolder.mImage.setImageBitmap(ActivitiesManager.instance().loadImageFromFile(i.getCachedImage()));
		} else {
			viewHolder.mImage.setImageResource(android.R.color.transparent);
			SimpleImageLoader.instance().imageLoader(viewHolder.mImage, i);
		}

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return super.getCombinedGroupId(groupId);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
}
