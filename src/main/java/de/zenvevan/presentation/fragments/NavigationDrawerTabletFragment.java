/*
 * Tablet drawer that shows the navigation list in a ListView and marks the selected row as
 * checked. onCreateView takes the default items, inserts a spacer sized to the free window height,
 * adds the section headers and builds the adapter; row clicks and programmatic navigation both go
 * through selectItem.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.zenvevan.R;
import de.zenvevan.presentation.components.adapters.NavigationListAdapter;
import de.zenvevan.presentation.components.views.NavigationDrawerItem;
import de.zenvevan.presentation.components.views.NavigationEmptyItem;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class NavigationDrawerTabletFragment extends NavigationDrawerFragment implements
        ListView.OnItemClickListener {
	
    private ListView mDrawerListView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
    	View root = inflater.inflate(R.layout.navigation_list_layout, container, false);

        mDrawerListView = (ListView) root.findViewById(R.id.drawer_list);
        ArrayList<NavigationDrawerItem> list = getDefaultNavigationItems();
        // Height of all entries plus the two headers; for example 8 entries at 48px and headers at
        // 32px give 448px.
        int itemsHeight = list.size() * getResources().getDimensionPixelSize(R.dimen.navigation_item_height)
                + getResources().getDimensionPixelSize(R.dimen.navigation_item_section_height) * 2;
        // Remaining visible height for the spacer; a 700px window with 448px of entries gives
        // 252px, which pushes the last entries down.
        int necessaryHeightForEmptyItem = Utils.getWindowContentVisibleHeight() - itemsHeight;
        // Inserted before check-out and before the headers are added, so the size-minus-4 position
        // used for the options header still lands after the spacer, directly above check-out.
        list.add(list.size() - 4, NavigationEmptyItem.create(necessaryHeightForEmptyItem));
        addDefaultNavigationSectionItems(list);
        mNavigationListAdapter = new NavigationListAdapter(getActivity(), list, 3);
        mDrawerListView.setAdapter(mNavigationListAdapter);
        mDrawerListView.setOnItemClickListener(this);
        return root;
    }
    

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
	}
	
	@Override
	public void selectItem(int position) {
		super.selectItem(position);
        // The row is checked even when no callbacks are attached.
        mDrawerListView.setItemChecked(position, true);
	}
	
	@Override
	public void navigateToFirstItem() {
		int position = mNavigationListAdapter.getFirstItemEnabled();
		selectItem(position);
	}

	@Override
	public void navigateToItemByTitle(String title) {
		// Uses whatever position the adapter reports for the title and passes it straight to
		// selectItem.
		int position = mNavigationListAdapter.getNavigationItemPositionByTitle(title);
		selectItem(position);
	}
}
