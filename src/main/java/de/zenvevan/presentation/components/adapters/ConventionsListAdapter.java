/*
 * Lists conventions with a title, a thumbnail and a sign-out button in each row. Each bind tints
 * the button and attaches a fresh click listener that captures that row's convention, so a
 * recycled row signs out the convention it now shows rather than an earlier one. A click shows a
 * loading dialog and asks ConventionManager to sign out using the convention's code.
 */
package de.zenvevan.presentation.components.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Convention;
import de.zenvevan.data.Image;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.ConventionManager;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class ConventionsListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Convention> mConventionsList;
	/**
	 * Kept as an Activity for the resource lookup that tints the sign-out button.
	 */
	private Activity mActivity;

	private static class ViewHolder {
		ImageView mImage;
		TextView mName;
		ImageButton mLogOut;
	}

	public ConventionsListAdapter(Activity context, ArrayList<Convention> conventionsList) {
		mConventionsList = conventionsList;
		mInflater = LayoutInflater.from(context);
		mActivity = context;
	}
	
	@Override
	public int getCount() {
		return mConventionsList == null ? 0 : mConventionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mConventionsList == null ? null : mConventionsList.get(position);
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
			viewHolder = new ViewHolder();
			
			view = mInflater.inflate(R.layout.convention_list_item, parent, false);
			viewHolder.mImage = (ImageView) view.findViewById(R.id.image);
			viewHolder.mName = (TextView) view.findViewById(R.id.conventionName);
			viewHolder.mLogOut = (ImageButton)view.findViewById(R.id.logOutBtn);

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Convention convention = mConventionsList.get(position);
		
		viewHolder.mName.setText(convention.getTitle());
		viewHolder.mLogOut.setColorFilter(mActivity.getResources().getColor(R.color.check_out_button));
		viewHolder.mLogOut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog comes up before the sign-out call starts. Its context is taken from
				// the inflater, which was built from the same Activity.
				Utils.showLoadingDialog(mInflater.getContext());
				ConventionManager.instance().signOutConvention(convention.getCode());
			}
		});
		
		Image i = convention.getThumb();
		
		// A non-empty cached path loads the thumbnail from a file. Otherwise the view is cleared,
		// so a recycled row loses the old picture, and the image loader takes over.
		if ( i.getCachedImage() != null && !i.getCachedImage().equals("") ) {
			viewHolder.mImage.setImageBitmap(ActivitiesManager.instance().loadImageFromFile(i.getCachedImage()));
		} else {
			viewHolder.mImage.setImageResource(android.R.color.transparent);
			SimpleImageLoader.instance().imageLoader(viewHolder.mImage, i);
		}

		return view;
	}
}
