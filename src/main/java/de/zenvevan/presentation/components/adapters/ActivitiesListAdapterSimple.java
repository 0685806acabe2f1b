/*
 * Shows a flat list of messages in the order given, with no grouping or sorting. It binds only the
 * title, a start-to-end time block and a cached thumbnail into the shared row layout. The list is
 * held by reference, and getView reads it by position on every bind.
 */
package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Message;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;
import java.util.Date;

public class ActivitiesListAdapterSimple extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Message> mActivities;

	/**
	 * Holds only the three views this adapter fills; the place and chart views in the layout are
	 * left as inflated.
	 */
	private static class ViewHolder {
		ImageView mImage;
		TextView mName;
		TextView mTime;
	}

	public ActivitiesListAdapterSimple(Context context, ArrayList<Message> activities) {
		mActivities = activities;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mActivities != null ? mActivities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mActivities != null ? mActivities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;

		if (view == null) {
			view = mInflater.inflate(R.layout.main_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mImage = (ImageView) view.findViewById(R.id.image);
			viewHolder.mName = (TextView) view.findViewById(R.id.nameTxt);
			viewHolder.mTime = (TextView) view.findViewById(R.id.timeTxt);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.mName.setText(mActivities.get(position).getTitle());

		Date start = mActivities.get(position).getDateStart();
		Date end = mActivities.get(position).getDateEnd();

		// With a missing start or end the time text is cleared, so a recycled row does not keep
		// the previous item's time.
		if (start != null && end != null) {
			// The times are stacked on three lines: start, a dash, then end, each in the
			// hour-and-minute format.
			viewHolder.mTime.setText(UtilsDate.parseDateToString(start, UtilsDate.TIME_FORMAT_HH_MM) + "\n - \n" + UtilsDate.parseDateToString(end, UtilsDate.TIME_FORMAT_HH_MM));
		} else {
			viewHolder.mTime.setText("");
		}

		Bitmap bm = ActivitiesManager.instance().loadImageFromFile(mActivities.get(position).getImageThumb().getCachedImage());

		// When no bitmap is loaded the image is cleared, so a recycled row does not keep the
		// previous thumbnail.
		if (bm != null) {
			viewHolder.mImage.setImageBitmap(bm);
		} else {
			viewHolder.mImage.setImageResource(android.R.color.transparent);
		}

		return view;
	}

}
