/*
 * Lists the children of one Directory in the shared row layout, each with a title, a thumbnail
 * and, for page children only, a place line. setDataSet swaps the directory and notifies
 * observers. getCount and getItem read the children of whichever directory is current. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Directory;
import de.zenvevan.data.Image;
import de.zenvevan.data.Page;
import de.zenvevan.managers.DirectoryManager;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;

public class DirectoryListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Directory mDirectory;

	private static final class ViewHolder {
		public TextView mTitle;
		public ImageView mImage;
		public TextView mPlace;
		public ImageView mPlaceImage;
	}

	public DirectoryListAdapter(Context context, Directory directory) {
		mDirectory = directory;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A null directory counts as zero rows, so the list shows nothing until a directory is set.
	 */
	public int computeListSize() {
		return mDirectory == null ? 0 : mDirectory.getChildrenCount();
	}

	public Directory getDataSet() {
		return mDirectory;
	}

	public void setDataSet(Directory directory) {
		mDirectory = directory;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return computeListSize();
	}

	@Override
	public Object getItem(int position) {
		return mDirectory.getChildren().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.main_list_item, parent, false);

			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.mPlace = (TextView) convertView.findViewById(R.id.place);
			holder.mPlaceImage = (ImageView) convertView.findViewById(R.id.placeImage);
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);

			// The time field is hidden once, at inflation, because these rows show no time and
			// recycled rows keep that state.
			convertView.findViewById(R.id.timeTxt).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseObjects base = (BaseObjects) mDirectory.getChildren().get(position);
		holder.mTitle.setText(base.getTitle());
		holder.mTitle.setTypeface(Utils.loadFontFromAssets("Roboto-Light.ttf"));

		Image i = base.getImageThumb();

		String place = "";

		// Only pages carry place data. Other object types leave place empty, which hides both
		// place views below.
		if (base.getObjectType() == BaseObjects.OBJECT_TYPE.PAGE) {
			Page p = (Page) base;

			String result = "";

			if (!Utils.isNullOrEmpty(p.getPlace())) {
				place = p.getPlace();
			}

			if (!Utils.isNullOrEmpty(p.getPlaceName())) {
				if (!place.equals("")) {
					result = ", ";
				}

				// Example: place "Hall A" and name "Room 1" give "Hall A, Room 1"; a name alone
				// gives "Room 1".
				result = place + result + p.getPlaceName();
			}

			holder.mPlace.setText(result);
			place = result;

		}
		holder.mPlaceImage.setVisibility((place.equals("")) ? View.GONE : View.VISIBLE);
		// Non-page rows never reset the place text, so hiding it here keeps a recycled page row's
		// text from showing.
		holder.mPlace.setVisibility((place.equals("")) ? View.GONE : View.VISIBLE);
		
		if (i.getCachedImage() != null && !i.getCachedImage().equals("")) {
			holder.mImage.setImageBitmap(DirectoryManager.instance().loadImageFromFile(i.getCachedImage()));
		} else {
			holder.mImage.setImageResource(android.R.color.transparent);
			SimpleImageLoader.instance().imageLoader(holder.mImage, i);
		}
		return convertView;
	}
}
