/*
 * A reply dialog for a pinboard post. The top part shows the post being answered. The form below
 * is filled with the current user's image, name and the current time. The post comes from the
 * fragment arguments. onCreateView binds the views, reads the post and then calls updateUI to fill
 * them in. Both the done button and the keyboard's done action go to doneButtonClicked. That
 * method checks the typed answer, closes the dialog and passes the answer with the post id to
 * PinboardManager.
 */
package de.zenvevan.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.data.Post;
import de.zenvevan.data.User;
import de.zenvevan.managers.PinboardManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.components.views.CustomDialog;
import de.zenvevan.presentation.components.views.FormPostItemList;
import de.zenvevan.presentation.components.views.NormalPostItemList;
import de.zenvevan.utils.Utils;
import de.zenvevan.utils.UtilsDate;

import java.util.Calendar;

public class PinboardReplyDialogFragment extends DialogFragment {
    /**
     * Bundle key that newInstance writes the post under and onCreateView reads it back from, so
     * both sides must use this same constant.
     */
    public static final String POST_OBJECT_KEY = "post.object.key";

    private TextView mHeaderInfoTextView;
    private TextView mTitleTextView;
    private ImageButton mDoneButton;
    private NormalPostItemList mNormalPostView;
    private FormPostItemList mFormPostView;
    /**
     * Stays null until onCreateView reads the arguments, and stays null if the fragment was built
     * with a null post.
     */
    private Post mPost;

    public PinboardReplyDialogFragment() {
    }

    /**
     * The post goes into the arguments so it is still there after the fragment is re-created. A
     * null post leaves the views unfilled in updateUI, and done then sends nothing.
     */
    public static PinboardReplyDialogFragment newInstance(Post post) {
        PinboardReplyDialogFragment fragment = new PinboardReplyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(POST_OBJECT_KEY, post);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features have to be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns, so this call must stay here and not
        // later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Asks for the keyboard to be visible when the dialog window takes focus, so the reply can
        // be typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        View view = inflater.inflate(R.layout.screen_pinboard_reply_dialog, container, false);

        mTitleTextView = (TextView) view.findViewById(R.id.post_reply_title);
        mDoneButton = (ImageButton) view.findViewById(R.id.post_reply_done);
        mHeaderInfoTextView = (TextView) view.findViewById(R.id.header_title);
        mNormalPostView = (NormalPostItemList) view.findViewById(R.id.post_normal_view);
        mFormPostView = (FormPostItemList) view.findViewById(R.id.post_form_view);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButtonClicked();
            }
        });

        mHeaderInfoTextView.setText(getString(R.string.post_reply_info));
        mNormalPostView.setSeparatorViewVisibility(View.GONE);

        // Read only after every view is bound, because updateUI writes into them. A fragment made
        // without newInstance has no arguments, and getArguments returns null here.
        mPost = getArguments().getParcelable(POST_OBJECT_KEY);
        updateUI();
        return view;
    }

    public void updateUI() {
        if (mPost != null) {
            mTitleTextView.setText(mPost.getTitle());
            //update normal view
            mNormalPostView.setTitle(mPost.getText());
            mNormalPostView.setSubtitle(mPost.getSubtitle());
            mNormalPostView.setImage(mPost.getImage());

            //update form view
            User user = UserManager.instance().getUser();
            mFormPostView.setImage(new Image(user.getImageUrl()));
            // postAuthor is a format string whose placeholder receives the user's name.
            mFormPostView.setPostAuthorText(String.format(getString(R.string.postAuthor), user.getName()));
            // The form shows the time this method runs, formatted with DATE_FORMAT_DD_MM_YY_HH_MM,
            // and not a date taken from the post.
            mFormPostView.setPostDateText(UtilsDate.parseDateToString(Calendar.getInstance().getTime(), UtilsDate.DATE_FORMAT_DD_MM_YY_HH_MM));
            // Returning true for IME_ACTION_DONE consumes that action after sending. Any other
            // action returns false, so the editor keeps its default handling.
            mFormPostView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean isDone = false;
                    if (EditorInfo.IME_ACTION_DONE == actionId) {
                        doneButtonClicked();
                        isDone = true;
                    }
                    return isDone;
                }
            });
        }
    }

    /**
     * Shared by the done button and the keyboard action. Only a zero-length answer shows the error
     * dialog and leaves the dialog open; an answer of just spaces has length above zero and
     * passes. The keyboard is dismissed while the form view is still shown, and the send happens
     * after dismiss using the answer and id already in hand.
     */
    public void doneButtonClicked() {
        String answer = mFormPostView.getStringFromEditText();
        if (answer.length() == 0) {
            Utils.displayCustomInformationDialog(getActivity(),
                    getString(R.string.error),
                    CustomDialog.DIALOG_IMAGE_TYPE.ERROR, getString(R.string.error_fill_all_fields), null);
        } else if (mPost != null) {
            mFormPostView.dismissKeyboard();
            dismiss();
            PinboardManager.instance().newPostAnswer(mPost.getId(), answer);
        }
    }
}
