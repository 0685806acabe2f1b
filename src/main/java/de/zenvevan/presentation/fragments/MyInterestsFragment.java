/*
 * Shows every interest group in an expandable list whose groups stay open, lets the user change
 * their selection, and saves changes through the interests manager. onCreateView fills the adapter
 * from interests already held by the manager; onResume registers a receiver for three broadcasts
 * and requests fresh copies of the user's interests and of all interests, and the receiver
 * refreshes the adapter as each reply arrives. onPause and the next menu action both call
 * updateInterests, which sends the adapter's list only when the adapter reports a change. In
 * next-button mode, moving on means starting the navigation activity and finishing this one.
 */
package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import de.zenvevan.R;
import de.zenvevan.data.InterestsGroup;
import de.zenvevan.managers.InterestsManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.MyInterests;
import de.zenvevan.presentation.components.adapters.InterestsListAdapter;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class MyInterestsFragment extends BaseFragment {

	private TextView mEmptyView;
	private ExpandableListView mListView;
	private InterestsListAdapter mListAdapter;
    private boolean mShowNextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.screen_my_interests, container, false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.tab_interests);
    	// The arguments are optional; a missing bundle or a missing flag both give the plain tab
    	// mode with no options menu.
    	mShowNextButton = (getArguments() != null && getArguments().getBoolean(MyInterests.SCREEN_TYPE.SHOW_NEXT_BUTTON.name(), false));
    	// In next-button mode the options menu supplies the next action and the up arrow is
    	// hidden, so that action is the way forward.
    	if (mShowNextButton) {
            setHasOptionsMenu(true);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        else {
            setHasOptionsMenu(false);
        }
		mEmptyView = (TextView) root.findViewById(R.id.noInterestsTextView);
		mListView = (ExpandableListView) root.findViewById(R.id.interests_list);
		// Group clicks are consumed so a tap cannot collapse a group; together with expandAllItems
		// this keeps every group open.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//return true -> forbid collapses of groups
				return true;
			}	
		});
		// The list starts with whatever the manager already holds; the downloads started in
		// onResume replace it when their broadcasts arrive.
		mListAdapter = new InterestsListAdapter(getActivity(), InterestsManager.instance().getAllInterests());
		mListView.setAdapter(mListAdapter);
		expandAllItems();
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered before the downloads start, so a reply that comes back
		// quickly still reaches it.
		registerBroadcast(new String[] { BroadcastConstants.INTERESTS_LIST, BroadcastConstants.USER_INTERESTS_GET,
				BroadcastConstants.USER_INTERESTS_UPDATE }, new InterestsReceiver());
		InterestsManager.instance().downloadUserInterests();
		InterestsManager.instance().downloadAllInterests();
		
		// The receiver hides this bar on the first of the three broadcasts it gets, whether or not
		// that broadcast carries an error.
		showLoadingProgressBar();
	}

    @Override
    public void onStart() {
        super.onStart();
        GAUtils.trackPage("Interests Screen");
    }

	/**
	 * Called again after each data refresh so groups added by it are opened too; with 3 groups it
	 * expands positions 0, 1 and 2.
	 */
	public void expandAllItems() {
		int count = mListAdapter.getDataSetCount();
		for (int position = 0; position < count; position++) {
			mListView.expandGroup(position);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen saves a changed selection, so edits are kept even when the next
		// button is not used.
		updateInterests();
	}
	
	private class InterestsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			hideLoadingProgressBar();
			if (!hasErrors(intent)) {
				if (intent.getAction().equals(BroadcastConstants.INTERESTS_LIST)) {
					ArrayList<InterestsGroup> list = InterestsManager.instance().getAllInterests();
					// The empty text appears only when the list is null or empty and the brand
					// flag resource is true; otherwise the else branch hands the list, even an
					// empty one, to the adapter.
					if ((list == null || list.isEmpty()) && getResources().getBoolean(R.bool.isAnnounceBrand)) {
						mEmptyView.setVisibility(View.VISIBLE);
					} else {
						mEmptyView.setVisibility(View.GONE);
						mListAdapter.setInterests(list);
						// The user's own selections are applied on top of the new group list,
						// whichever of the two downloads finished first.
						mListAdapter.updateInterests(InterestsManager.instance().getUserInterests());
						mListAdapter.notifyDataSetChanged();
						expandAllItems();
					}
				} else if (intent.getAction().equals(BroadcastConstants.USER_INTERESTS_GET)) {
					mListAdapter.updateInterests(InterestsManager.instance().getUserInterests());
					mListAdapter.notifyDataSetChanged();
					expandAllItems();
				} else if(intent.getAction().equals(BroadcastConstants.USER_INTERESTS_UPDATE)) {
                    // A successful save moves on only in next-button mode; the confirmation toast
                    // is shown in both modes.
                    if (mShowNextButton) {
                        Utils.startClassActivity(getActivity(), BaseNavigationActivity.class, true);
                        getActivity().finish();
                    }
					Toast.makeText(getActivity(), getString(R.string.interests_updated_alert), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.next, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
		case R.id.action_next: {
			nextButtonClicked();
			isHandled = true;
			break;
		}
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}

		return isHandled;
	}

	/**
	 * With no changes there is no update broadcast to wait for, so it navigates at once; otherwise
	 * the move happens when the USER_INTERESTS_UPDATE broadcast arrives.
	 */
	public void nextButtonClicked() {
		if (!updateInterests()) {
			Utils.startClassActivity(getActivity(), BaseNavigationActivity.class, true);
			getActivity().finish();
		}
	}

	/**
	 * Returns whether an update was sent, using the adapter's isChanged flag as read after the
	 * update call.
	 */
	public boolean updateInterests() {
		if (mListAdapter.isChanged()) {
			InterestsManager.instance().updateUserInterests(mListAdapter.getInterests());
		}
		return mListAdapter.isChanged();
	}
}
