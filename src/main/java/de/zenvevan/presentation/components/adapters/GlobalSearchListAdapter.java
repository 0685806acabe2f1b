/*
 * Shows search results as an expandable list in which each inner list of the nested data set is
 * one group. getGroupView labels a group from the type of its first object: message groups get the
 * message label with their size, and every other group gets the directory label. getChildView
 * fills a recycled row for each object. Messages get a date, a pie chart and a place, pages get
 * only a place, and folders and recipes hide all three. setAdapterDataSet swaps the nested list
 * and notifies observers so the list redraws, and group and child ids are plain positions declared
 * unstable.
 */
package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.BaseObjects;
import de.zenvevan.data.Image;
import de.zenvevan.data.Message;
import de.zenvevan.data.Page;
import de.zenvevan.managers.DirectoryManager;
import de.zenvevan.presentation.components.views.PieChartView;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;
import de.zenvevan.utils.UtilsDate;

import java.util.ArrayList;

/**
 * Adapter used to display global search results in an expandable list.
 *
 */
public class GlobalSearchListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    /**
     * The outer index is the group and the inner index is the child; the count methods treat a
     * null outer list as zero groups and a null inner list as zero children.
     */
    private ArrayList<ArrayList<BaseObjects>> mFoundObjects;
    /**
     * Used to format message dates; group headers read their strings through ApplicationProvider
     * instead.
     */
    private Context mContext;

    /**
     * Class which caches views.
     */
    private static class ViewHolder {
        TextView mTitle;
        TextView mTime;
        ImageView mImage;
        ImageView mPlaceImage;
        TextView mPlace;
        /**
         * Pie chart of how much of a message's start-to-end interval has elapsed; rows other than
         * messages hide it.
         */
        PieChartView mElapsedTime;
    }

    /**
     * The constructor to initialize the adapter's data.
     *
     * @param context
     *            the context associated with this adapter
     * @param foundObjects
     *            the storage itself.
     */
    public GlobalSearchListAdapter(final Context context, final ArrayList<ArrayList<BaseObjects>> foundObjects) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is stored as is, so edits the caller makes to it show up only after
        // the list view re-queries the adapter.
        mFoundObjects = foundObjects;
        mContext = context;
    }

    /**
     * Replaces the whole data set and notifies attached observers so the list re-reads counts and
     * views; passing null leaves the list with zero groups.
     */
    public void setAdapterDataSet(ArrayList<ArrayList<BaseObjects>> foundObjects) {

        this.mFoundObjects = foundObjects;

        // Without this notification the list view keeps showing rows from the previous data set.
        this.notifyDataSetChanged();
    }

    public int getDataSetCount() {

        return mFoundObjects != null ? mFoundObjects.size() : 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public int getGroupCount() {
        return mFoundObjects == null ? 0 : mFoundObjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group reports zero children, so the list never requests child views for it.
        return mFoundObjects == null || mFoundObjects.get(groupPosition) == null ? 0 : mFoundObjects.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFoundObjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mFoundObjects.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they identify a row only together with its
        // group position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and positions change whenever setAdapterDataSet swaps the data, so
        // they cannot be declared stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = mInflater.inflate(R.layout.main_list_header, viewGroup, false);
        }

        TextView header = (TextView) view.findViewById(R.id.header_title);

        // The header type comes from the first object in the group; every item in a group is
        // assumed to share that type, and a null or empty group shows the directory label.
        BaseObjects baseObjects = mFoundObjects.get(groupPosition) == null || mFoundObjects.get(groupPosition).isEmpty() ? null : mFoundObjects.get(groupPosition).get(0);

        // A group of 3 messages shows the message label followed by " (3)". A group of pages, or a
        // null or empty group, falls through to the default and shows the directory label with no
        // count.
        switch (baseObjects == null ? BaseObjects.OBJECT_TYPE.FOLDER : baseObjects.getObjectType()) {
            case MESSAGE:

                header.setText(ApplicationProvider.context().getString(R.string.search_list_message) + " ("
                        + mFoundObjects.get(groupPosition).size() + ")");
                break;

            default:
                header.setText(ApplicationProvider.context().getString(R.string.search_list_directory));
                break;
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;
        // The object is fetched before binding because its type decides which of the recycled
        // row's views are shown below.
        final BaseObjects obj = mFoundObjects.get(groupPosition).get(childPosition);

        if (view == null) {
            view = mInflater.inflate(R.layout.main_list_item, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.mImage = (ImageView) view.findViewById(R.id.image);
            viewHolder.mTitle = (TextView) view.findViewById(R.id.nameTxt);
            viewHolder.mTime = (TextView) view.findViewById(R.id.timeTxt);
            // Colour 0 is fully transparent, so the time text has no background of its own.
            viewHolder.mTime.setBackgroundColor(0);
            viewHolder.mPlace = (TextView) view.findViewById(R.id.place);
            viewHolder.mPlaceImage = (ImageView) view.findViewById(R.id.placeImage);
            viewHolder.mElapsedTime = (PieChartView) view.findViewById(R.id.pieChart);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String place = null;

        // Rows are recycled across types, so each branch sets the visibility of the views it uses;
        // a row that last showed a message can come back for a page.
        switch (obj.getObjectType()) {

            case MESSAGE:

                Message message = (Message) obj;

                viewHolder.mTime.setText(UtilsDate.formatMessageDateAndTime(message, mContext));
                viewHolder.mTime.setVisibility(View.VISIBLE);

                // createPieChartView decides the pie chart's visibility itself, so this branch
                // does not set it.
                createPieChartView(viewHolder, message);


                String placeString;

                if (Utils.isNullOrEmpty(message.getPlace()))
                    placeString = "";
                else
                    placeString = message.getPlace();

                // With place "A" and place name "B" the row shows "A, B". An empty place gives
                // "B", and an empty place name gives "", which hides the place views even when a
                // place is set.
                if (Utils.isNullOrEmpty(message.getPlaceName()))
                    place = "";
                else
                    place = (placeString.equals("") ? "" : placeString + ", ") + message.getPlaceName();

                break;

            case PAGE:

                Page page = (Page) obj;

                viewHolder.mTime.setVisibility(View.GONE);
                viewHolder.mElapsedTime.setVisibility(View.GONE);


                String pagePlace;

                if (Utils.isNullOrEmpty(page.getPlace()))
                    pagePlace = "";
                else
                    pagePlace = page.getPlace();

                // Built the same way as for messages: "place, name", just "name", or "" when the
                // name is missing.
                if (Utils.isNullOrEmpty(page.getPlaceName()))
                    place = "";
                else
                    place = (pagePlace.equals("") ? "" : pagePlace + ", ") + page.getPlaceName();

                break;

            // Folder and recipe rows hide the place views here as well, because place stays null for them.
            case FOLDER:
            case RECIPE:

                viewHolder.mTime.setVisibility(View.GONE);
                viewHolder.mElapsedTime.setVisibility(View.GONE);
                viewHolder.mPlaceImage.setVisibility(View.GONE);
                viewHolder.mPlace.setVisibility(View.GONE);


                break;

        }

        // place is still null for folders and recipes, and null or "" hides both the place text
        // and its icon.
        if (place != null && !place.equals("")) {
            viewHolder.mPlace.setText(place);
            viewHolder.mPlace.setVisibility(View.VISIBLE);
            viewHolder.mPlaceImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mPlace.setVisibility(View.GONE);
            viewHolder.mPlaceImage.setVisibility(View.GONE);
        }


        viewHolder.mTitle.setText(obj.getTitle());
        // The font is loaded again on every bind through Utils.loadFontFromAssets.
        viewHolder.mTitle.setTypeface(Utils.loadFontFromAssets("Roboto-Light.ttf"));

        Image image = obj.getImageThumb();
        // A non-empty cached path is decoded from file through DirectoryManager. Otherwise the
        // image is first cleared to transparent, so a recycled row does not show the previous
        // thumbnail while SimpleImageLoader fetches this one.
        if (image.getCachedImage() != null && !image.getCachedImage().equals("")) {
            viewHolder.mImage.setImageBitmap(DirectoryManager.instance().loadImageFromFile(image.getCachedImage()));
        } else {
            viewHolder.mImage.setImageResource(android.R.color.transparent);

            SimpleImageLoader.instance().imageLoader(viewHolder.mImage, image);
        }

        return view;

    }

    /**
     * Hides the pie chart when the elapsed ratio is exactly 0 or when neither the start time nor
     * the end time is to be shown. Otherwise it draws the ratio with both timestamps and makes the
     * chart visible. ratioOfElapsedTime receives the end time first and the start time second.
     */
    public void createPieChartView(ViewHolder viewHolder, Message message) {

        double ratioOfElapsedTime = UtilsDate.ratioOfElapsedTime(message.getDateEnd().getTime(), message.getDateStart().getTime());

        if (ratioOfElapsedTime == 0 || (!message.getShowStartTime() && !message.getShowEndTime())) {
            viewHolder.mElapsedTime.setVisibility(View.GONE);

            return;
        }

        viewHolder.mElapsedTime.createPieChartView(ratioOfElapsedTime, message.getDateStart().getTime(), message.getDateEnd().getTime());
        viewHolder.mElapsedTime.setVisibility(View.VISIBLE);
    }


    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Every group and child gets the same combined id, 0.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Returns 0 for every group, like getCombinedChildId.
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Only a list with no groups counts as empty; groups that have no children still make it
        // non-empty.
        return getGroupCount() == 0;
    }
}
