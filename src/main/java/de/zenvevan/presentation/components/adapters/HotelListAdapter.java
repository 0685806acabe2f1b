/*
 * Shows hotel groups in an expandable list, with either one hotel per row or COLUMNS_NUMBER hotels
 * side by side, chosen by the showSimpleItems flag given at construction. currentItemType feeds
 * computeChildrenCount, getItemIndexFromAdapter and getChildView, so the row count, the
 * row-to-hotel mapping and the inflated layout all follow the same mode. Each bound hotel view
 * carries its Hotel as tag and this adapter as click listener. onClick hands the tagged hotel to
 * the delegate set through setOnHotelClickedDelegate. A group header shows the upper-cased group
 * name only when there is more than one group.
 */
package de.zenvevan.presentation.components.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.data.HotelsGroup;
import de.zenvevan.presentation.components.views.HotelListItemView;

import java.util.ArrayList;

public class HotelListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * setupMultipleItem binds hotels at index and index + 1 into its two item views.
     */
    public static final int COLUMNS_NUMBER = 2;

    private ArrayList<HotelsGroup> mHotelList;
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * true selects one hotel per row and false selects two; it is fixed once the adapter is
     * constructed.
     */
    private boolean mShowSimpleItems;
    /**
     * Stays null until setOnHotelClickedDelegate is called, and clicks are ignored until then.
     */
    private HotelDelegate mHotelDelegate;

    private enum DisplayedItemType {
        SINGLE_ITEM, MULTIPLE_ITEM

    }

    public HotelListAdapter(final Activity activity, ArrayList<HotelsGroup> hotelList, boolean showSimpleItems) {
        mHotelList = hotelList;
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
        mShowSimpleItems = showSimpleItems;
    }

    public ArrayList<HotelsGroup> getHotelGroupList() {
        return mHotelList;
    }

    public ArrayList<Hotel> getHotelsListFromGroup(int groupPosition) {
        return mHotelList.get(groupPosition).getHotels();
    }

    @Override
    public int getGroupCount() {
        return mHotelList.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {

        // Returns the number of rows, not hotels: 5 hotels give 5 rows in single mode and 3 rows
        // in two-column mode.
        return computeChildrenCount(mHotelList.get(groupPosition).getHotels().size());
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return mHotelList.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return mHotelList.get(groupPosition).getHotels().get(childPosition);
    }

    @Override
    public long getGroupId(final int position) {
        return position;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // With a single group the header is replaced by a blank layout, so a lone group shows no
        // title.
        if (mHotelList.size() > 1) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hotels_list_header, parent, false);
            }

            TextView header = (TextView) convertView.findViewById(R.id.hotel_list_header);
            header.setText(mHotelList.get(groupPosition).getName().toUpperCase());
        } else {
            // The blank layout is inflated on every call, and any recycled header view is
            // discarded.
            convertView = mInflater.inflate(R.layout.blank_layout, parent, false);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        final HotelsGroup hotelsGroup = mHotelList.get(groupPosition);
        return (currentItemType() == DisplayedItemType.SINGLE_ITEM) ?
                setupSingleItem(hotelsGroup, childPosition, convertView, parent) :
                setupMultipleItem(hotelsGroup, childPosition, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public void onClick(final View v) {
        // The tag is the Hotel set in updateHotelItemAtPosition during the last bind.
        Hotel hotel = (Hotel) v.getTag();

        if (mHotelDelegate == null) {
            return;
        }

        mHotelDelegate.hotelClicked(hotel);
    }

    public void setOnHotelClickedDelegate(final HotelDelegate hotelDelegate) {
        mHotelDelegate = hotelDelegate;
    }

    /**
     * In two-column mode, 5 hotels give 5 / 2 + 5 % 2 = 2 + 1 = 3 rows: hotels (0,1), (2,3) and
     * (4). With two columns the remainder is 0 or 1, so this equals dividing and rounding up.
     */
    public int computeChildrenCount(int hotelsListSize) {
        return (currentItemType() == DisplayedItemType.SINGLE_ITEM) ?
                hotelsListSize : (hotelsListSize / COLUMNS_NUMBER) + (hotelsListSize % COLUMNS_NUMBER);

    }

    public View setupMultipleItem(final HotelsGroup hotelsGroup, final int childPosition, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hotel_list_item_multiple, parent, false);
            vh.mItemView1 = (HotelListItemView) convertView.findViewById(R.id.item1);
            vh.mItemView2 = (HotelListItemView) convertView.findViewById(R.id.item2);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Row 2 in two-column mode starts at hotel 4, and its second slot at 5; in a group of 5
        // hotels that slot lies past the end and gets hidden.
        int firstIndexOfGroup = getItemIndexFromAdapter(childPosition);
        updateHotelItemAtPosition(firstIndexOfGroup, hotelsGroup, vh.mItemView1);
        updateHotelItemAtPosition(firstIndexOfGroup + 1, hotelsGroup, vh.mItemView2);

        return convertView;
    }

    public View setupSingleItem(final HotelsGroup hotelsGroup, final int childPosition, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.hotel_list_item_single, parent, false);
            vh.mItemView1 = (HotelListItemView) convertView.findViewById(R.id.item1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        int firstIndexOfGroup = getItemIndexFromAdapter(childPosition);
        updateHotelItemAtPosition(firstIndexOfGroup, hotelsGroup, vh.mItemView1);

        return convertView;
    }

    public void updateHotelItemAtPosition(int position, final HotelsGroup hotelGroup, HotelListItemView hotelView) {


        // Indices past the end of the group hide the view, which covers the empty second slot of
        // an odd-sized group's last row.
        if (position >= hotelGroup.getHotels().size()) {
            hotelView.setVisibility(View.GONE);
        } else {
            final Hotel hotel = hotelGroup.getHotels().get(position);
            hotelView.updateHotelDetails(hotel);
            // The listener, tag and visibility are set again on every bind because a recycled item
            // view may last have shown another hotel or been hidden.
            hotelView.setOnClickListener(this);
            hotelView.setTag(hotel);
            hotelView.setVisibility(View.VISIBLE);
        }
    }

    public int getItemIndexFromAdapter(int childPosition) {
        return (currentItemType() == DisplayedItemType.SINGLE_ITEM) ? childPosition : childPosition * COLUMNS_NUMBER;
    }

    public DisplayedItemType currentItemType() {
        return mShowSimpleItems ? DisplayedItemType.SINGLE_ITEM : DisplayedItemType.MULTIPLE_ITEM;
    }

    /**
     * mItemView2 is filled only by setupMultipleItem and stays null for single-item rows.
     */
    static final class ViewHolder {
        HotelListItemView mItemView1;
        HotelListItemView mItemView2;
    }

    /**
     * Interface definition for a callback to be invoked when an hotel is clicked from the list.
     */
    public interface HotelDelegate {
        /**
         * Receives the Hotel stored as the tag of the tapped item view.
         */
        void hotelClicked(final Hotel hotel);
    }
}
