package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.zenvevan.presentation.components.views.NavigationDrawerItem;
import de.zenvevan.utils.ApplicationProvider;

import java.util.ArrayList;

public class NavigationListAdapter extends BaseAdapter {

    /**
     * Static, so the last constructed adapter decides the type count for all instances.
     */
    private static int sViewTypeCount;
    private ArrayList<NavigationDrawerItem> mNavigationItems;
    private LayoutInflater mLayoutInflater;

    public NavigationListAdapter(Context context, ArrayList<NavigationDrawerItem> navItems, int viewTypeCount) {
        mNavigationItems = navItems;
        mLayoutInflater = LayoutInflater.from(context);

        sViewTypeCount = viewTypeCount;
    }


    @Override
    public int getCount() {
        return mNavigationItems.size();
    }

    @Override
    public Object getItem(final int position) {
        return mNavigationItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Returns the view built by the drawer item at the given position.
     *
     * @param position the position in the items list
     * @param convertView the old view
     * @param parent the parent ViewGroup
     * @return the new created view
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        NavigationDrawerItem navItem = mNavigationItems.get(position);
        return navItem.getView(mLayoutInflater, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return sViewTypeCount;
    }

    @Override
    public int getItemViewType(final int position) {
        // Item types must stay below the view type count given to the constructor.
        return mNavigationItems.get(position).getItemType();
    }

    @Override
    public boolean isEnabled(final int position) {
        return mNavigationItems.get(position).isEnabled();
    }

    /**
     * Method for extraction the position of some navigation item using the item title.
     *
     * @param navItemTitle the item title
     * @return the position of the item in the list, 0 otherwise
     */
    public int getNavigationItemPositionByTitle(String navItemTitle) {
        // Compares resolved title strings; an unmatched title returns 0, indistinguishable from
        // the first item.
        for (int position = 0; position < mNavigationItems.size(); position++) {
            if (ApplicationProvider.context().getString(mNavigationItems.get(position).getTitleResourceId())
                    .equals(navItemTitle)) {
                return position;
            }
        }

        return 0;
    }

    /**
     * Returns 0 when no item is enabled.
     */
    public int getFirstItemEnabled() {
         for (int position = 0; position < mNavigationItems.size(); position++) {
            if (mNavigationItems.get(position).isEnabled()) {
                return position;
            }
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
