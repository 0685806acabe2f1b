/*
 * Shows one pinboard post, with its answers in an expandable list and the post itself in a header
 * view above them. The post id comes in through the arguments that newInstance sets. onResume
 * registers a receiver and, while no post is held yet, asks PinboardManager for it. The
 * PINBOARD_SHOW_POST broadcast stores the post in mPost and calls updateUI, which fills the
 * header, the adapter, the buttons and the subscribe icon. Answer, close, report and subscribe
 * actions go to the manager or open a reply dialog, and the broadcasts that follow reload the
 * post, so the screen is redrawn through that receiver path.
 */
package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.data.Post;
import de.zenvevan.data.User;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.PinboardManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.PinboardRegisterActivity;
import de.zenvevan.presentation.components.adapters.PostAnswersAdapter;
import de.zenvevan.presentation.components.views.CircleImageView;
import de.zenvevan.presentation.components.views.CustomDialog;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;

import java.util.ArrayList;

public class PinboardPostDetailsFragment extends BaseFragment implements View.OnClickListener, PostAnswersAdapter
		.ButtonsDelegate
{
	/**
	 * Argument key under which newInstance stores the post id and from which onCreateView reads it
	 * back.
	 */
	public static final String POST_ID_KEY = "post.id.key";
	/**
	 * Index of the answer group last replied to. -1 means none, and then scrollToSelectedGroup
	 * does not scroll. It is set before the reply dialog opens and read once the reloaded post
	 * arrives.
	 */
	private int mSelectedGroup = -1;

	/**
	 * The id travels in the fragment arguments rather than a field, so it is still there when the
	 * system re-creates the fragment.
	 */
	public static PinboardPostDetailsFragment newInstance(int postId)
	{
		PinboardPostDetailsFragment postDetailsFragment = new PinboardPostDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(POST_ID_KEY, postId);
		postDetailsFragment.setArguments(bundle);
		return postDetailsFragment;
	}

	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mDescription;
	private CircleImageView mImage;

	private TextView mAnswersEmptyView;
	private ExpandableListView mAnswersListView;
	/**
	 * Read from the arguments in onCreateView; it stays 0 when there are no arguments.
	 */
	private int mPostId;
	private ImageButton mAnswerButton;
	private ImageButton mCloseButton;
	private ImageButton mReportButton;
	private PostAnswersAdapter postAnswersAdapter;
	/**
	 * Null until the first PINBOARD_SHOW_POST broadcast. onResume uses null to decide whether to
	 * request the post, and updateUI does nothing while it is null.
	 */
	private Post mPost;
	/**
	 * Set in onCreateOptionsMenu; changeSubscribeButtonIcon checks for null because updateUI can
	 * run before the menu exists.
	 */
	private MenuItem mSubscribeMenuItem;

	//-----------------------------------------------------------------------------------------------------------------
	//  LIFECYCLE
	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.pinboard_post_details, container, false);
		setHasOptionsMenu(true);
		mAnswersListView = (ExpandableListView) fragmentView.findViewById(R.id.postDetailsAnswersList);

		// The header is inflated against the list for its layout params but not attached, then
		// added as a list header, so title, text and buttons scroll together with the answers.
		ViewGroup listViewHeader = (ViewGroup) inflater.inflate(R.layout.pinboard_post_details_header,
				mAnswersListView, false);
		mTitle = (TextView) listViewHeader.findViewById(R.id.postDetailsTitleTxt);
		mSubtitle = (TextView) listViewHeader.findViewById(R.id.postDetailsSubtitleTxt);
		mDescription = (TextView) listViewHeader.findViewById(R.id.postDetailsTextView);
		mImage = (CircleImageView) listViewHeader.findViewById(R.id.postDetailsImage);
		mAnswersEmptyView = (TextView) listViewHeader.findViewById(R.id.postDetailsEmptyAnswers);

		mAnswerButton = (ImageButton) listViewHeader.findViewById(R.id.answerButton);
		mCloseButton = (ImageButton) listViewHeader.findViewById(R.id.closeButton);
		mReportButton = (ImageButton) listViewHeader.findViewById(R.id.reportButton);

		// Passing false for isSelectable keeps the header from acting as a clickable list row.
		mAnswersListView.addHeaderView(listViewHeader, null, false);

		mTitle.setTypeface(Utils.loadFontFromAssets("Roboto-Bold.ttf"));

		mAnswerButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		mReportButton.setOnClickListener(this);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mPostId = bundle.getInt(POST_ID_KEY);
		}

		// The adapter starts with an empty list; updateUI hands it the real answers once the post
		// has loaded.
		postAnswersAdapter = new PostAnswersAdapter(getActivity(), new ArrayList<Post>());
		mAnswersListView.setAdapter(postAnswersAdapter);

		return fragmentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The receiver is registered on every resume. Only PINBOARD_SHOW_POST carries post data;
		// the new-answer and update actions lead back to it through another showPost request.
		registerBroadcast(new String[]{BroadcastConstants.PINBOARD_REGISTRATION_REQUIRED, BroadcastConstants
				.PINBOARD_SHOW_POST, BroadcastConstants.PINBOARD_NEW_POST_ANSWER, BroadcastConstants
				.PINBOARD_UPDATE_POST}, new PostDetailsReceiver());
		// The post is requested only when none is held, so coming back to the screen redraws the
		// held post without a new request.
		if (mPost == null)
		{
			showLoadingProgressBar();
			PinboardManager.instance().showPost(mPostId);
		}
		// With mPost still null this does nothing; the receiver calls it again when the post
		// arrives.
		updateUI();
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  MENU
	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.pinboard_subscribe_menu, menu);
		mSubscribeMenuItem = menu.findItem(R.id.action_subscribe_post);
	}

	/**
	 * The icon follows the loaded post, so after a subscription tap it changes only once the
	 * reloaded post reports the new state.
	 */
	public void changeSubscribeButtonIcon(boolean isSubscribed)
	{
		if (mSubscribeMenuItem != null)
		{
			mSubscribeMenuItem.setIcon(isSubscribed ? R.drawable.ic_action_subscribe_active : R.drawable
					.ic_action_subscribe);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Unknown items return false so the host activity or other fragments can handle them.
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.action_subscribe_post:
				// Passes the current subscription state, not the wanted one, so the manager flips
				// it. mPost is still null until the first PINBOARD_SHOW_POST broadcast has
				// arrived, and a tap before then does nothing.
				if (mPost != null)
				{
					PinboardManager.instance().updateSubscription(mPost.isSubscribed(), mPostId);
				}
				handled = true;
				break;
		}

		return handled;
	}

	//-----------------------------------------------------------------------------------------------------------------
	//  UI
	//-----------------------------------------------------------------------------------------------------------------

	private void updateUI()
	{
		if (mPost != null)
		{
			// The list may be null or empty; showEmptyLabel treats both the same before the
			// adapter gets it.
			ArrayList<Post> answers = mPost.getPostsAnswers();

			showEmptyLabel(answers);

			postAnswersAdapter.setAdapterDataSet(answers);
			postAnswersAdapter.setButtonsDelegate(this);
			// Groups are expanded again after each data swap so every answer shows its replies.
			expandAllItems();

			if (mPost.isClosable())
			{
				// The selected state marks whether the post is open, which lets the button's
				// drawable show the two states.
				mCloseButton.setSelected(mPost.isOpen());
				mCloseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				mCloseButton.setVisibility(View.GONE);
			}

			mReportButton.setVisibility((mPost.isReportable()) ? View.VISIBLE : View.GONE);
			mAnswerButton.setVisibility(View.VISIBLE);

			mTitle.setText(mPost.getTitle());
			mSubtitle.setText(mPost.getSubtitle());
			mDescription.setText(mPost.getText());

			Image thumbImage = mPost.getImage();
			// A cached file path, when present, is decoded from disk; a null or empty path falls
			// back to SimpleImageLoader.
			if (thumbImage.getCachedImage() == null || thumbImage.getCachedImage().equals(""))
			{
				SimpleImageLoader.instance().imageLoader(mImage, thumbImage);
			}
			else
			{
				mImage.setImageBitmap(ActivitiesManager.instance().loadImageFromFile(thumbImage.getCachedImage()));
			}

			// mPost is non-null inside this block, so this passes isSubscribed().
			changeSubscribeButtonIcon((mPost == null) ? false : mPost.isSubscribed());

			// Runs last, once the adapter holds the new answers and the groups are expanded, so
			// the target positions exist.
			scrollToSelectedGroup();
		}
	}

	public void showEmptyLabel(ArrayList<Post> answersList)
	{
		if (answersList == null || answersList.isEmpty())
		{
			mAnswersEmptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			mAnswersEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Close and answer need the post, which a failed load leaves null.
		if (id == mCloseButton.getId() && mPost != null)
		{
			showLoadingProgressBar();
			// Like the subscription call, this passes the current open state rather than the
			// wanted one. The receiver hides the progress bar when the resulting broadcast
			// arrives.
			PinboardManager.instance().closePost(mPost.isOpen(), mPostId);
		}
		else if (id == mAnswerButton.getId())
		{
			User user = UserManager.instance().getUser();
			// Unregistered users go to registration instead of the reply dialog.
			if (!user.isRegistered())
			{
				Utils.startClassActivity(getActivity(), PinboardRegisterActivity.class, true);
			}
			else if (mPost != null)
			{
				// Replying to the post itself points mSelectedGroup at its last answer, so the
				// list scrolls there after the reload.
				mSelectedGroup = mPost.getIndexOfLastAnswer();
				showReplyDialogFragment(mPost);
			}
		}
		else if (id == mReportButton.getId())
		{
			String message = getString(R.string.reportMessage);
			// The report is sent only from the OK callback; cancelling sends nothing.
			Utils.displayCustomDialogOkCancelButtons(getActivity(), CustomDialog.DIALOG_IMAGE_TYPE.ABOUT,
					getString(R.string.pinboard), message, getString(R.string.ok), new CustomDialog.ButtonsDelegate()
			{
				@Override
				public void okButtonClicked()
				{
					showLoadingProgressBar();
					PinboardManager.instance().reportPost(mPostId);
				}
			});
		}
	}

	public void showReplyDialogFragment(Post replyToPost)
	{
		PinboardReplyDialogFragment replyDialogFragment = PinboardReplyDialogFragment.newInstance(replyToPost);
		replyDialogFragment.show(getChildFragmentManager(), PinboardReplyDialogFragment.class.getName());
	}

	private void expandAllItems()
	{
		if (postAnswersAdapter != null)
		{
			int count = postAnswersAdapter.getGroupCount();
			for (int position = 0; position < count; position++)
			{
				mAnswersListView.expandGroup(position);
			}
		}
	}

	/**
	 * Adapter callback for replying to one answer. The answer's title is overwritten with the
	 * post's title on the object held in mPost's answer list, then that answer is passed to the
	 * reply dialog.
	 */
	@Override
	public void replyButtonClicked(int groupIndex, int childPosition)
	{
		mSelectedGroup = groupIndex;
		Post postToReply = mPost.getPostsAnswers().get(groupIndex);
		postToReply.setTitle(mPost.getTitle());
		showReplyDialogFragment(postToReply);
	}

	/**
	 * If the selected answer has no replies of its own (index below 0), the group at mPost's last
	 * answer index is selected. Otherwise that answer's last reply is selected and its group
	 * expanded. For example, mSelectedGroup 2 with last reply index 1 selects child 1 of group 2.
	 */
	public void scrollToSelectedGroup()
	{
		if (mSelectedGroup >= 0)
		{
			Post selectedPost = mPost.getPostAnswerAt(mSelectedGroup);
			int selectedChild  = selectedPost.getIndexOfLastAnswer(); 
			if (selectedChild < 0) 
			{
				mAnswersListView.setSelectedGroup(mPost.getIndexOfLastAnswer());
			}
			else
			{
				mAnswersListView.setSelectedChild(mSelectedGroup,selectedChild,true);
			}		
		}
	}

	/**
	 * Every broadcast hides the progress bar first, error or not, so a failed request does not
	 * leave it showing.
	 */
	private class PostDetailsReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			hideLoadingProgressBar();
			if (!hasErrors(intent))
			{
				if (intent.getAction().equals(BroadcastConstants.PINBOARD_SHOW_POST))
				{
					// The received post replaces the held one outright, including its answers.
					mPost = intent.getParcelableExtra(BroadcastConstants.EXTRA_VALUE);
					updateUI();
				}
				else if (intent.getAction().equals(BroadcastConstants.PINBOARD_REGISTRATION_REQUIRED))
				{
					final String message = intent.getStringExtra(BroadcastConstants.EXTRA_VALUE);
					Utils.displayCustomInformationDialog(getActivity(), getString(R.string.pinboard_profile),
							CustomDialog.DIALOG_IMAGE_TYPE.ABOUT, message, new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// The registration screen opens only after the user dismisses the
							// dialog.
							Utils.startClassActivity(getActivity(), PinboardRegisterActivity.class, true);
						}
					});
				}
				else if (intent.getAction().equals(BroadcastConstants.PINBOARD_NEW_POST_ANSWER))
				{
					// After a new answer the whole post is requested again, and its SHOW_POST
					// broadcast refreshes the list and the scroll position.
					PinboardManager.instance().showPost(mPostId);
					mAnswerButton.setEnabled(true);
				}
				else if (intent.getAction().equals(BroadcastConstants.PINBOARD_UPDATE_POST))
				{
					// The message is optional and is shown only when present; the post is reloaded
					// either way.
					String message = intent.getStringExtra(BroadcastConstants.EXTRA_VALUE);
					if (message != null)
					{
						Utils.displayCustomInformationDialog(getActivity(), getString(R.string.pinboard_profile),
								CustomDialog.DIALOG_IMAGE_TYPE.ABOUT, message, null);
					}
					PinboardManager.instance().showPost(mPostId);
				}
			}
		}
	}


}
