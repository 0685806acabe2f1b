/*
 * Inflates post_form_item_list into a reply row with an author image, author name, date and an
 * answer text field. Callers fill the labels and the image, prefill or read the field, attach an
 * editor action listener, and hide the soft keyboard when done.
 */
package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.data.Image;
import de.zenvevan.utils.SimpleImageLoader;

public class FormPostItemList extends LinearLayout {

    private CircleImageView mImage;
    public EditText mEditText;
    private TextView mPostAuthor, mPostDate;

    public FormPostItemList(Context context) {
        super(context);
        init();
    }

    public FormPostItemList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.post_form_item_list, this, true);
        mImage = (CircleImageView) findViewById(R.id.circle_image_view);
        mEditText = (EditText) findViewById(R.id.postAnswerEditText);
        mPostAuthor = (TextView) findViewById(R.id.post_author_text_view);
        mPostDate = (TextView) findViewById(R.id.post_date);

    }

    /**
     * A null image leaves the CircleImageView as it is. Otherwise SimpleImageLoader loads the
     * image into it.
     */
    public void setImage(final Image image) {

        if(image != null) {
            SimpleImageLoader.instance().imageLoader(mImage, image);
        }

    }

    public String getStringFromEditText() {
        return mEditText.getText().toString();
    }

    public void setPostAuthorText(String postAuthor) {
        mPostAuthor.setText(postAuthor);
    }

    public void setPostDateText(final String postDate) {
        mPostDate.setText(postDate);
    }

    /**
     * Moves the cursor to the end of the prefilled text. text must not be null, since its length
     * is read.
     */
    public void setEditText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(text.length());
    }

    /**
     * Hiding the keyboard needs the field's window token, so the view must be attached to a window
     * for this to have an effect.
     */
    public void dismissKeyboard() {

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    public void setOnEditorActionListener(final TextView.OnEditorActionListener onEditorActionListener) {
        mEditText.setOnEditorActionListener(onEditorActionListener);
    }

}
