/*
 * Lists Pages as rows, each with a title and a thumbnail that DirectoryManager loads from the
 * page's cached thumbnail file at bind time. setDataSet replaces the pages and refreshes the list.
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
import de.zenvevan.data.Page;
import de.zenvevan.managers.DirectoryManager;

import java.util.ArrayList;

public class SameLocationPagesAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private ArrayList<Page> mPages;
	/**
	 * Holds only the thumbnail of the row bound last, because each getView overwrites it.
	 */
	private Bitmap mBitmap;
	
	public SameLocationPagesAdapter(Context context, ArrayList<Page> pages)
	{
		mInflater = LayoutInflater.from(context);
		mPages = pages;
	}
	
	@Override
	public int getCount() {
		// A null page list counts as empty.
		return (mPages==null)? 0 : mPages.size();
	}

	@Override
	public Object getItem(int index) {
		return (mPages==null)? null : mPages.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}
	
	public void setDataSet(ArrayList<Page> pages)
	{
		mPages = pages;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.directory_list_item, parent, false);
			holder = new ViewHolder();
			holder.mTitle = (TextView)convertView.findViewById(R.id.nameTxt);
			holder.mImage = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTitle.setText(mPages.get(position).getTitle());
		// The thumbnail is loaded on every bind, in the calling thread, from the path of the
		// page's cached thumbnail image.
		mBitmap = DirectoryManager.instance().loadImageFromFile(mPages.get(position).getImageThumb().getCachedImage());
		if(mBitmap != null) {
			holder.mImage.setImageBitmap(mBitmap);
		} else {
			// Clearing the image keeps a recycled row from showing the previous page's thumbnail
			// when this page has none.
			holder.mImage.setImageResource(android.R.color.transparent);
		}

		return convertView;
	}
	
	private static class ViewHolder
	{
		public ImageView mImage;
		public TextView mTitle;
	}
}
