/*
 * Pinboard screen with two tabs, all posts and the user's own posts. Each tab is a
 * PinboardPostsListFragment that learns which tab it is from a "tab.key" ordinal in its arguments,
 * and the tabs are paged by a ViewPager under a tab strip. The options menu offers adding a post,
 * which sends unregistered users to registration first. A receiver registered in onResume shows
 * any response message broadcast in a dialog.
 */
package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import de.zenvevan.R;
import de.zenvevan.data.FragmentTabInfo;
import de.zenvevan.data.User;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.PinboardRegisterActivity;
import de.zenvevan.presentation.components.adapters.FragmentAdapter;
import de.zenvevan.presentation.components.views.CustomDialog;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class PinboardFragment extends BaseFragment {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager mViewPager;
	private FragmentAdapter mFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested at creation so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.screen_view_pager, container, false);

        GAUtils.trackPage("Forum Screen");
        setActionBarTitle(R.string.tab_pinboard);

        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		
		ArrayList<FragmentTabInfo> tabs = new ArrayList<FragmentTabInfo>();
		Bundle bundle = new Bundle();
        // The tab is stored as the enum ordinal, so reordering the Tab constants changes which
        // list each page shows.
        bundle.putInt("tab.key", PinboardPostsListFragment.Tab.ALL.ordinal());
        tabs.add(new FragmentTabInfo(PinboardPostsListFragment.class, bundle, getString(R.string.all_posts)));
        // Each tab gets its own bundle so the two pages carry different tab.key values.
        bundle = new Bundle();
        bundle.putInt("tab.key", PinboardPostsListFragment.Tab.MINE.ordinal());
        tabs.add(new FragmentTabInfo(PinboardPostsListFragment.class, bundle, getString(R.string.my_posts)));
        
		// Child fragment manager because the pages are nested inside this fragment.
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), getActivity(), tabs);
		mViewPager.setAdapter(mFragmentAdapter);
		// Converts 4dp to pixels for the current screen density; at a density of 2.0 this gives
		// 8px.
		int tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());

		mViewPager.setPageMargin(tabMargin);
		
		tabStrip.setViewPager(mViewPager);
		// The tab strip takes the pager's change listener, so page changes are handled here: the
		// activity removes its right fragment before the pager moves.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
                ((BaseNavigationActivity)getActivity()).removeRightFragment();
                mViewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		return rootView;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Listens only for the response message broadcast handled by BasePinboardReceiver.
    	registerBroadcast(new String[] { BroadcastConstants.RESPONSE_MESSAGE_INTENT }, new BasePinboardReceiver());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pinboard_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch(item.getItemId()) {
            case R.id.action_add_post:
                addPostButtonClicked();
                isHandled = true;
                break;
            // Returns false so another handler, such as the activity, can process the search item.
            case R.id.action_local_search:
                //not handled here
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    public void addPostButtonClicked() {
        User user = UserManager.instance().getUser();
        // Needs a current user; unregistered users go to registration instead of the add-post
        // screen.
        if(!user.isRegistered()) {
            Utils.startClassActivity(getActivity(), PinboardRegisterActivity.class, true);
        } else {
            ((BaseNavigationActivity)getActivity()).changeScreenContent(new AddPostFragment(), true);
        }
    }

    private class BasePinboardReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bar is hidden on every response, whether or not it carries a message.
			hideLoadingProgressBar();
			if (intent.getAction().equals(BroadcastConstants.RESPONSE_MESSAGE_INTENT)) {
				String message = intent.getStringExtra(BroadcastConstants.EXTRA_VALUE);
				// A response without a message text shows no dialog.
				if(message != null) {
                    Utils.displayCustomInformationDialog(getActivity(), getString(R.string.pinboard_profile),
                            CustomDialog.DIALOG_IMAGE_TYPE.ABOUT, message, null);
                }
			}
		}
    }
}
