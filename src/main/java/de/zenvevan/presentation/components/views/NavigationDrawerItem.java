/*
 * Contract for rows in the navigation drawer: a title resource, whether the row is enabled, a
 * numeric row type, and how the row builds its own view.
 */
package de.zenvevan.presentation.components.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface NavigationDrawerItem {

    public int getTitleResourceId();

    public boolean isEnabled();

    public int getItemType();

    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    public static interface CustomAction {
        public void performAction();
	}
}
