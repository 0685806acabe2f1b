/*
 * Builds a dialog with no window title and a transparent window background, filled from the
 * screen_custom_dialog layout. The constructor sets an optional title, an icon chosen by
 * DIALOG_IMAGE_TYPE, a caller-supplied layout inflated into a ViewStub, and an optional HTML body.
 * Callers get the inflated layout through getInflatedLayout to wire up its own views.
 */
package de.zenvevan.presentation.components.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.utils.Utils;

public class CustomDialog extends Dialog {

    private ViewStub mStubCustomDialog;
    private TextView mLblCustomDialogTitle;
    private View mInflatedLayout;
    private ImageView mImageViewDialog;
    private ButtonsDelegate mButtonsDelegate;

    /**
     * Callback for the dialog's OK action, stored through setButtonsDelegate.
     */
    public interface ButtonsDelegate {
        void okButtonClicked();
    }

    public enum DIALOG_IMAGE_TYPE {
        ERROR, ABOUT, LOGO, NONE
    }

    public CustomDialog(Context context, String title, DIALOG_IMAGE_TYPE dialogType, String body, int inflatedLayout) {
        super(context);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent decor background lets the custom layout's own background and shape show
        // instead of the default dialog frame.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setContentView(R.layout.screen_custom_dialog);

        mLblCustomDialogTitle = (TextView) findViewById(R.id.lblCustomDialogTitle);
        mImageViewDialog = (ImageView) findViewById(R.id.dialog_image);
        mStubCustomDialog = (ViewStub) findViewById(R.id.stubCustomDialog);
        // Custom title
        if (Utils.isNullOrEmpty(title)) {
            mLblCustomDialogTitle.setVisibility(View.GONE);
        } else {
            mLblCustomDialogTitle.setText(title);
        }
        // Set the dialog type
        setDialogImage(dialogType);
        // Get the layout and display it
        mStubCustomDialog.setLayoutResource(inflatedLayout);
        mInflatedLayout = mStubCustomDialog.inflate();
        // check the dialog information
        if (!Utils.isNullOrEmpty(body)) {
            findViewById(R.id.custom_dialog_body_layout).setVisibility(View.VISIBLE);
            TextView txtInformation = (TextView) findViewById(R.id.lblDialogTextInfo);
            txtInformation.setText(Html.fromHtml(body));
            txtInformation.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setButtonsDelegate(ButtonsDelegate buttonsDelegate) {
        this.mButtonsDelegate = buttonsDelegate;
    }

    /**
     * NONE hides the image instead of setting a drawable. The color filter is applied in every
     * case, so all icons are tinted with app_hint_color.
     */
    public void setDialogImage(DIALOG_IMAGE_TYPE dialogType) {
        switch (dialogType) {
            case ABOUT:
                mImageViewDialog.setImageResource(R.drawable.icon_about);
                break;
            case ERROR:
                mImageViewDialog.setImageResource(R.drawable.icon_error);
                break;
            case NONE:
                mImageViewDialog.setVisibility(View.GONE);
                break;
            case LOGO:
                mImageViewDialog.setImageResource(R.drawable.app_icon);
                break;

            default:
                break;
        }

        mImageViewDialog.setColorFilter(getContext().getResources().getColor(R.color.app_hint_color));
    }

    public View getInflatedLayout() {
        return mInflatedLayout;
    }

}
