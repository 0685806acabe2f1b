/*
 * Feeds an expandable list in which each group is a top-level Post from mAnswers and its children
 * are that post's answers from getPostsAnswers(). Group rows and child rows both go through
 * setupNormalItem, which inflates or recycles one row layout and binds the image, text, subtitle,
 * reply button and report button; answer rows are indented and never show a reply button. A reply
 * tap sends an unregistered user to the pinboard registration screen, or passes the tap to the
 * ButtonsDelegate given to setButtonsDelegate. A report tap opens a confirmation dialog before
 * PinboardManager reports the post. setAdapterDataSet swaps the whole list and refreshes the view.
 */
package de.zenvevan.presentation.components.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import de.zenvevan.R;
import de.zenvevan.data.Post;
import de.zenvevan.data.User;
import de.zenvevan.managers.PinboardManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.PinboardRegisterActivity;
import de.zenvevan.presentation.components.views.CustomDialog;
import de.zenvevan.presentation.components.views.NormalPostItemList;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class PostAnswersAdapter extends BaseExpandableListAdapter
{
    /**
     * Top-level posts, held by the reference passed to the constructor or to setAdapterDataSet;
     * the assignment does not copy the list.
     */
    private ArrayList<Post> mAnswers;
    private LayoutInflater mInflater;
    private ButtonsDelegate mButtonsDelegate;
    private Activity mActivity;

    public PostAnswersAdapter(Activity context, ArrayList<Post> answersList)
    {
        super();
        mAnswers = answersList;
        mInflater = LayoutInflater.from(context);
        mActivity = context;
    }

    @Override
    public int getGroupCount() {
        return mAnswers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group post's answer list, so a post with no answers
        // is a group with nothing to expand.
        return mAnswers.get(groupPosition).getPostsAnswers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAnswers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAnswers.get(groupPosition).getPostsAnswers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they change when the list changes; hasStableIds() reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group, since the first answer of every group gets id
        // 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setAdapterDataSet(ArrayList<Post> posts){
        mAnswers = posts;
        notifyDataSetChanged();
    }

    /**
     * Caches the post row view found by id, so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        NormalPostItemList mNormalPostItemList;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        Post post = mAnswers.get(groupPosition);
        return setupNormalItem(groupPosition, post, convertView, parent, false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        Post post = mAnswers.get(groupPosition).getPostsAnswers().get(childPosition);
        // Children are bound with their parent's groupPosition, so the reply listener on an answer
        // row addresses the parent group.
        return setupNormalItem(groupPosition, post, convertView, parent, true);
    }

    /**
     * isAnswer selects child styling, and the click listeners capture groupPosition and post from
     * this call.
     */
    public View setupNormalItem(final int groupPosition, final Post post, View convertView, ViewGroup parent, boolean isAnswer)
    {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_normal_post, parent, false);
            holder.mNormalPostItemList = (NormalPostItemList) convertView.findViewById(R.id.post_normal_item);
            // The indent of 30 pixels and the hidden reply button are applied only when the row is
            // first inflated.
            if(isAnswer) {
                holder.mNormalPostItemList.setPadding(30, 0, 0, 0);
                holder.mNormalPostItemList.setReplyButtonVisibility(View.GONE);
            }else{
                holder.mNormalPostItemList.setReplyButtonVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mNormalPostItemList.setImage(post.getImage());
        holder.mNormalPostItemList.setTitle(post.getText());
        holder.mNormalPostItemList.setSubtitle(post.getSubtitle());

        // This is decided on every bind because a recycled row keeps the state of the post it
        // showed before: the reply button shows only for open top-level posts.
        if(post.isOpen() && !isAnswer){
            holder.mNormalPostItemList.setReplyButtonVisibility(View.VISIBLE);
        }else {
            holder.mNormalPostItemList.setReplyButtonVisibility(View.GONE);
        }

        if(post.isReportable()){
            holder.mNormalPostItemList.setReportButtonVisibility(View.VISIBLE);
            holder.mNormalPostItemList.setClickListenerOnReportButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.displayCustomDialogOkCancelButtons(mActivity, CustomDialog.DIALOG_IMAGE_TYPE.ABOUT,
                            mActivity.getString(R.string.pinboard), mActivity.getString(R.string.reportMessage),
                            mActivity.getString(R.string.ok), new CustomDialog.ButtonsDelegate() {
                                @Override
                                public void okButtonClicked() {
                                    Utils.showLoadingDialog(mActivity);
                                    PinboardManager.instance().reportPost(post.getId());
                                }
                            });
                }
            });
        }else{
            // Clearing the listener keeps a recycled row from reporting the post it showed before.
            holder.mNormalPostItemList.setReportButtonVisibility(View.GONE);
            holder.mNormalPostItemList.setClickListenerOnReportButton(null);
        }

        // Set on every bind, even when the reply button is hidden, so the listener always refers
        // to the post now shown.
        holder.mNormalPostItemList.setClickListenerOnReplyButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = UserManager.instance().getUser();
                // Unregistered users are sent to registration instead of replying, and the
                // delegate is called only for registered users and only when one has been set.
                if (!user.isRegistered()) {
                    Utils.startClassActivity(mActivity, PinboardRegisterActivity.class, true);
                } else if(mButtonsDelegate != null) {
                    // The delegate receives the group index and getIndexOfLastAnswer() of the
                    // tapped post.
                    mButtonsDelegate.replyButtonClicked(groupPosition, post.getIndexOfLastAnswer());
                }
            }

        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public void setButtonsDelegate(ButtonsDelegate buttonsDelegate) {
        mButtonsDelegate = buttonsDelegate;
    }

    /**
     * Receives reply taps from registered users and is set through setButtonsDelegate.
     */
    public interface ButtonsDelegate {
        public void replyButtonClicked(int groupIndex, int lastAnswerIndex);
    }

}
