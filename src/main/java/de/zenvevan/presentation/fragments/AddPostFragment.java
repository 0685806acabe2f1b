/*
 * Form for writing a new pinboard post, with subject and description fields and the current user's
 * avatar. The done menu item checks that both fields are filled. If one is empty it shows an error
 * dialog; otherwise it shows a spinner and asks PinboardManager to create the post. The receiver
 * registered on resume handles the PINBOARD_NEW_POST result by hiding the spinner, showing a toast
 * and closing the screen.
 */
package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.data.User;
import de.zenvevan.managers.PinboardManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.components.views.CircleImageView;
import de.zenvevan.presentation.components.views.CustomDialog;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.SimpleImageLoader;
import de.zenvevan.utils.Utils;

public class AddPostFragment extends BaseFragment {
    
    private EditText mSubjectTxt;
    private EditText mDescriptionTxt;
    private CircleImageView mImageView;
    
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pinboard_add_post, container, false);
        
        // Resize mode shrinks the window when the keyboard opens, so the input fields stay
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setActionBarTitle(R.string.add_post_title);
        setHasOptionsMenu(true);

        mSubjectTxt = (EditText) rootView.findViewById(R.id.post_subject_edit_text);
        mDescriptionTxt = (EditText) rootView.findViewById(R.id.post_description_edit_text);
        mImageView = (CircleImageView) rootView.findViewById(R.id.post_image);
        
        User user = UserManager.instance().getUser();
        // The avatar is loaded only when there is a user with an image URL; otherwise the view
        // keeps its layout image.
        if (user != null && user.getImageUrl() != null) {
            SimpleImageLoader.instance().imageLoader(mImageView, new Image(user.getImageUrl()));
        }

        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast(new String[] { BroadcastConstants.PINBOARD_NEW_POST }, new AddPostReceiver());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_done) {
            acceptButtonClicked();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    public void acceptButtonClicked() {
        String subject = mSubjectTxt.getText().toString();
        String description = mDescriptionTxt.getText().toString();
        // Only empty strings fail this check. For example, subject "Hi" with an empty description
        // shows the error, but a description of a single space passes.
        if(description.length() == 0 || subject.length() == 0){
            Utils.displayCustomInformationDialog(getActivity(), getString(R.string.error), CustomDialog.DIALOG_IMAGE_TYPE.ERROR, getString(R.string.error_fill_all_fields), null);
        }else {
            showLoadingProgressBar();
            PinboardManager.instance().newPost(subject, description);
        }
        
        // The keyboard is hidden in both branches, after validation fails and after a send.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDescriptionTxt.getApplicationWindowToken(), 0);
    }

    private class AddPostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The spinner is hidden before the error check, so it also goes away when the request
            // fails.
            hideLoadingProgressBar();
            
            if (!hasErrors(intent)) {
                if (intent.getAction().equals(BroadcastConstants.PINBOARD_NEW_POST)) {
                    Toast.makeText(getActivity(), R.string.post_created_successfully, Toast.LENGTH_SHORT).show();
                        
                    // After a successful post, the back action closes this form and returns to the
                    // previous screen.
                    getActivity().onBackPressed();
                }
            }
        }
    }
}
