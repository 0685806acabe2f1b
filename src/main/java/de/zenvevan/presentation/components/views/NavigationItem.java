/*
 * A clickable navigation drawer row that shows a tinted icon and a title. Each instance carries
 * either a fragment class with its arguments or a custom action, set through the two factory
 * methods. Callers read these back through the getters to decide what a tap does. getView reuses a
 * recycled row through a view holder stored in the row's tag.
 */
package de.zenvevan.presentation.components.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenvevan.R;

public class NavigationItem implements NavigationDrawerItem {
    public static final int ITEM_TYPE = 1;
    private int mTitle;
    private boolean mEnabled;
    private int mIcon;
    /**
     * One color value is used both as the title's text color and as the icon's color filter.
     */
    private int mColor;
    private NavigationDrawerItem.CustomAction mCustomAction;
    private Class<?> mFragmentClass;
    private Bundle mArguments;

    public NavigationItem( int title, int icon, int color, boolean enabled) {
        mTitle = title;
        mIcon = icon;
        mColor = color;
        mEnabled = enabled;
    }

    /**
     * Creates an item whose tap is meant to open the given fragment class with the given
     * arguments; no custom action is set.
     */
    public static NavigationItem createItemWithFragment(int title, int icon, int color,
    		boolean enabled, Class<?> fragmentClass, Bundle arguments) {

    	NavigationItem navigationItem = new NavigationItem(title, icon, color, enabled);
        navigationItem.setFragmentClass(fragmentClass);
        navigationItem.setArguments(arguments);

        return navigationItem;
    }

    /**
     * Creates an item that carries a custom action instead of a fragment; the fragment class and
     * arguments stay null.
     */
    public static NavigationItem createItemWithAction(int title, int icon, int color,
    		boolean enabled, NavigationDrawerItem.CustomAction customAction) {
    	
    	NavigationItem navigationItem = new NavigationItem(title, icon, color, enabled);
        navigationItem.setCustomAction(customAction);

        return navigationItem;
    }

	public void setCustomAction(NavigationDrawerItem.CustomAction customAction) {
		this.mCustomAction = customAction;
	}

	public NavigationDrawerItem.CustomAction getCustomAction() {
		return mCustomAction;
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	public Class<?> getFragmentClass() {
		return mFragmentClass;
	}
	
	public Bundle getArguments() {
		return mArguments;
	}

	public void setArguments(Bundle arguments) {
		this.mArguments = arguments;
	}

	public void setFragmentClass(Class<?> fragmentClass) {
		this.mFragmentClass = fragmentClass;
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
        return ITEM_TYPE;
    }

    /**
     * Caches the title and icon views so that a recycled row skips the findViewById lookups.
     */
    static final class ItemViewHolder {
        TextView mTitle;
        ImageView mImageView;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;

        // A null convertView means no recycled row is available, so the row is inflated and its
        // holder is attached as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.navigation_list_item, parent, false);
            viewHolder.mTitle = ((TextView) convertView.findViewById(R.id.navigation_title));
            viewHolder.mImageView = ((ImageView) convertView.findViewById(R.id.navigation_icon));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Title, color and icon are rebound on every call, because a recycled row may still show
        // another item's values.
        viewHolder.mTitle.setText(mTitle);
        viewHolder.mTitle.setTextColor(mColor);
        viewHolder.mImageView.setImageResource(mIcon);
        viewHolder.mImageView.setColorFilter(mColor);

        return convertView;
    }
}
