/*
 * A spacer row in the navigation drawer that is never enabled, has no title, and is drawn as an
 * empty layout with a configurable minimum height.
 */
package de.zenvevan.presentation.components.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenvevan.R;

public class NavigationEmptyItem implements NavigationDrawerItem {
    /**
     * Row type 2, distinct from section 0 and item 1, so a list adapter can tell the three row
     * kinds apart.
     */
    public static final int EMPTY_TYPE = 2;
    private int mHeight;

    public static NavigationEmptyItem create(int height) {
        NavigationEmptyItem emptyItem = new NavigationEmptyItem();
        emptyItem.setHeight(height);
        return emptyItem;
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemType() {
        return EMPTY_TYPE;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // A new view is inflated on every call because convertView is ignored.
        View view = inflater.inflate(R.layout.navigation_list_empty_item, parent, false);
        // The height set through create or setHeight acts only as a minimum, so the layout may
        // still make the row taller.
        view.setMinimumHeight(mHeight);
        return view;
    }

	public void setHeight(int height) {
		this.mHeight = height;
	}
}
