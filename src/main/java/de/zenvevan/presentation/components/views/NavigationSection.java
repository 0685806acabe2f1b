/*
 * A navigation drawer header row that shows only a title resource. Whether it is enabled is set at
 * creation, and it reuses a recycled header view through a holder kept in the view's tag.
 */
package de.zenvevan.presentation.components.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenvevan.R;

public class NavigationSection implements NavigationDrawerItem {
    /**
     * Row type 0 marks headers, apart from items (1) and spacers (2).
     */
    public static final int SECTION_TYPE = 0;
    private int mTitle;
    private boolean mEnabled;

    public static NavigationSection create(int title, boolean enabled) {
        NavigationSection navigationSection = new NavigationSection();
        navigationSection.setTitle(title);
        navigationSection.setEnabled(enabled);
        return navigationSection;
    }

    @Override
    public int getTitleResourceId() {
        return mTitle;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public int getItemType() {
        return SECTION_TYPE;
    }

    private static class SectionViewHolder {
        TextView mTitleTextView;
    }

    /**
     * Inflates the header layout only when no recycled view is given. The cached text view is
     * rebound on each call so that a reused header shows this section's title.
     */
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        SectionViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new SectionViewHolder();
            convertView = inflater.inflate(R.layout.navigation_list_item_header, parent, false);
            viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.navigation_item_type);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionViewHolder) convertView.getTag();
        }

        viewHolder.mTitleTextView.setText(mTitle);

        return convertView;
    }
    
	public void setTitle(int title) {
		this.mTitle = title;
	}

	public void setEnabled(boolean enabled) {
		this.mEnabled = enabled;
	}
}
