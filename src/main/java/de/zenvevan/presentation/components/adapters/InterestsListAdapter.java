/*
 * Shows interest groups as an expandable checklist whose checkboxes write straight into the
 * Interest objects held in the list. updateInterests applies another selection by clearing every
 * stored value and then setting true each interest whose id getInterestPositionById finds.
 * mChanged records whether any checkbox change set a value that differs from the stored one, and
 * isChanged exposes it. Rows are not selectable, so the user works with the checkbox alone.
 */
package de.zenvevan.presentation.components.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Interest;
import de.zenvevan.data.InterestsGroup;

import java.util.ArrayList;

/**
 * Adapter used to display interests in a checklist.
 *
 */
public class InterestsListAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; the count methods then report zero groups and zero children.
     */
    private ArrayList<InterestsGroup> mInterests = null;
    private LayoutInflater mInflater;
    /**
     * Once set to true it stays true, since nothing here resets it.
     */
    private boolean mChanged = false;

    /**
     * Class which caches views.
     */
    private static class ViewHolder {
        CompoundButton checkBox;
        TextView label;
    }

    /**
     * The constructor to initialize the adapter's data.
     *
     * @param context
     *            the context associated with this adapter
     * @param interests
     *            the storage itself.
     */
    public InterestsListAdapter(final Context context, final ArrayList<InterestsGroup> interests) {
        mInterests = interests;
        mInflater = LayoutInflater.from(context);
    }

    public ArrayList<InterestsGroup> getInterests() {
        return mInterests;
    }

    /**
     * Only swaps the reference; the list view redraws only when notifyDataSetChanged is called
     * separately.
     */
    public void setInterests(ArrayList<InterestsGroup> interests) {
        mInterests = interests;
    }

    /**
     * Skipped when either list is null or the incoming list is empty, so an empty selection leaves
     * the current checks as they are. When it does run, every stored interest is first set false,
     * then each id found in the incoming groups is set true. It neither touches mChanged nor
     * notifies observers.
     */
    public void updateInterests(ArrayList<InterestsGroup> interests) {
        if (mInterests != null && interests != null && interests.size() != 0) {

            changeInterestsCheckedValue(false);

            for (InterestsGroup group : interests) {

                for (Interest interest : group.getInterests()) {

                    // Ids that are not in the stored list come back as {-1, -1} and are ignored.
                    int interestPosition[] = getInterestPositionById(interest.getId());

                    if (interestPosition[0] > -1) {
                        Interest storedInterest = mInterests.get(interestPosition[0]).getInterests().get(interestPosition[1]);

                        storedInterest.setValue(true);
                    }

                }
            }
        }
    }

    public void changeInterestsCheckedValue(boolean value) {

        if (mInterests != null) {

            for (InterestsGroup group : mInterests) {

                for (Interest interest : group.getInterests()) {
                    interest.setValue(value);
                }
            }
        }
    }

    /**
     * Scans groups in order and returns {group, child} of the first interest with the id. For
     * example, the third interest of the second group gives {1, 2}, while a missing id or a null
     * list gives {-1, -1}.
     */
    public int[] getInterestPositionById(int id) {

        // This same array is advanced during the scan and returned directly on a match.
        int position[] = new int[]{0, 0};

        if (mInterests != null) {
            position[0] = 0;
            for (InterestsGroup group : mInterests) {
                position[1] = 0;
                for (Interest interest : group.getInterests()) {

                    if (interest.getId() == id)
                        return position;

                    position[1]++;
                }

                position[0]++;
            }

            position = new int[]{-1, -1};
        } else
            position = new int[]{-1, -1};

        return position;
    }

    public int getDataSetCount() {

        return mInterests != null ? mInterests.size() : 0;
    }

    public boolean isChanged() {
        return mChanged;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public int getGroupCount() {
        return mInterests == null ? 0 : mInterests.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Any null on the way to the group's interests, or a position past the end, yields 0
        // children instead of throwing.
        return mInterests == null || groupPosition >= mInterests.size() || mInterests.get(groupPosition) == null || mInterests.get(groupPosition).getInterests() == null ? 0 : mInterests.get(groupPosition).getInterests().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mInterests.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mInterests.get(groupPosition).getInterests().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = mInflater.inflate(R.layout.main_list_header, viewGroup, false);
        }

        TextView title = (TextView) view.findViewById(R.id.header_title);

        title.setText(mInterests.get(groupPosition).getName());

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, ViewGroup viewGroup) {

        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.interests_list_item, viewGroup, false);
            viewHolder.checkBox = (CompoundButton) view.findViewById(R.id.checkBox);
            viewHolder.label = (TextView) view.findViewById(R.id.interest_label);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The listener is replaced before setChecked, so the recycled checkbox writes its new
        // state to the right interest; setting it afterwards would write the old row's interest.
        // setChecked fires it with the interest's own value, which is no change by the user.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                // If the stored value is false and the user checks the box, then true != false and
                // mChanged becomes true. A replay of the same value during binding ORs in false
                // and leaves mChanged as it was.
                mChanged |= mInterests.get(groupPosition).getInterests().get(childPosition).getValue() != value;
                mInterests.get(groupPosition).getInterests().get(childPosition).setValue(value);
            }
        });

        viewHolder.checkBox.setChecked(mInterests.get(groupPosition).getInterests().get(childPosition).getValue());
        viewHolder.label.setText(mInterests.get(groupPosition).getInterests().get(childPosition).getName());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Row taps do not select anything; checking happens only through the checkbox and its
        // listener.
        return false;
    }

}
