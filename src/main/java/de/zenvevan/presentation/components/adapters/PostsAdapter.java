package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.zenvevan.data.Post;
import de.zenvevan.presentation.components.views.NormalPostItemList;

import java.util.ArrayList;

/**
 * Pinboard post list. Each row is a NormalPostItemList (the post_list_item views) without its
 * reply and report buttons; the default ArrayAdapter filter matches words of Post.toString().
 */
public class PostsAdapter extends ArrayAdapter<Post> {

	/**
	 * The given list is copied into the adapter's own list, so later changes to the caller's list
	 * do not show until updateDataSet is called again.
	 */
	public PostsAdapter(Context context, int resource, int textViewResourceId, ArrayList<Post> posts) {
		// The adapter keeps its own list, so clearing it never empties the caller's list.
		super(context, resource, textViewResourceId, new ArrayList<Post>());
		updateDataSet(posts);
	}

	public void updateDataSet(ArrayList<Post> posts) {
		// Notifying is held off while the list is cleared and refilled, so the list view sees one
		// change instead of one per call. notifyDataSetChanged turns notifying back on.
		setNotifyOnChange(false);
		clear();
		if (posts != null) {
			addAll(posts);
		}
		notifyDataSetChanged();
		// Once filtered, clear and addAll change only the filter's original list, so the shown
		// list is rebuilt from it; a search still open is applied again by the caller.
		getFilter().filter(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row this adapter makes is a NormalPostItemList, so a recycled convertView has that
		// type and its reply and report buttons are already hidden.
		NormalPostItemList postView = (NormalPostItemList) convertView;
		if (postView == null) {
			postView = new NormalPostItemList(getContext());
			postView.setReplyButtonVisibility(View.GONE);
			postView.setReportButtonVisibility(View.GONE);
		}

		Post post = getItem(position);
		postView.setTitle(post.getTitle());
		postView.setSubtitle(post.getSubtitle());
		postView.setImage(post.getImage());
		postView.setAnswersCountText(String.valueOf(post.getAnswersCount()));

		return postView;
	}
}
