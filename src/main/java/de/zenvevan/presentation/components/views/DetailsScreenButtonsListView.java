/*
 * Shows a row of action buttons for a details screen: call, email, website, map, favorite and
 * share. init inflates the layout and hides all six buttons. Each set…Action method then decides
 * visibility from its data and attaches a click listener. Call, email, website and map become
 * visible only when their data passes a check. Favorite and share become visible whenever a
 * listener is supplied. Clicks go to Utils helpers, or for the map they start SimpleMapActivity
 * with the coordinates.
 */
package de.zenvevan.presentation.components.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.zenvevan.R;
import de.zenvevan.data.PhoneNumber;
import de.zenvevan.presentation.SimpleMapActivity;
import de.zenvevan.utils.Utils;

public class DetailsScreenButtonsListView extends LinearLayout {

    private LinearLayout mCallLinearLayout;
    private LinearLayout mEmailLinearLayout;
    private LinearLayout mWebsiteLinearLayout;
    private LinearLayout mMapLinearLayout;
    private LinearLayout mFavoriteLinearLayout;
    private LinearLayout mShareLinearLayout;

    public DetailsScreenButtonsListView(Context context) {
        super(context);
        init();
    }

    public DetailsScreenButtonsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailsScreenButtonsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.details_screen_list_buttons, this, true);

        mCallLinearLayout = (LinearLayout) findViewById(R.id.call_linear_layout);
        mEmailLinearLayout = (LinearLayout) findViewById(R.id.email_linear_layout);
        mWebsiteLinearLayout = (LinearLayout) findViewById(R.id.website_linear_layout);
        mMapLinearLayout = (LinearLayout) findViewById(R.id.map_linear_layout);
        mFavoriteLinearLayout = (LinearLayout) findViewById(R.id.favorite_linear_layout);
        mShareLinearLayout = (LinearLayout) findViewById(R.id.share_linear_layout);

        mCallLinearLayout.setVisibility(GONE);
        mEmailLinearLayout.setVisibility(GONE);
        mWebsiteLinearLayout.setVisibility(GONE);
        mMapLinearLayout.setVisibility(GONE);
        mFavoriteLinearLayout.setVisibility(GONE);
        mShareLinearLayout.setVisibility(GONE);

    }

    /**
     * Reads phoneNumber.number for the visibility check, so phoneNumber must not be null. The
     * listener is attached even when the button stays hidden.
     */
    public void setCallButtonAction(final Context context,final PhoneNumber phoneNumber) {
        setCallButtonVisibility(phoneNumber.number);
        mCallLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.callNumber(context, phoneNumber);

            }
        });
    }

    public void setWebsiteButtonAction(final Context context, final String url) {
        setWebsiteButtonVisibility(url);
        mWebsiteLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.browseWebPage(context, url);

            }
        });
    }

    /**
     * The coordinates go to SimpleMapActivity in a Bundle under the two string keys below, so
     * those keys must match what that activity reads.
     */
    public void setMapButtonAction(final Activity context, final double latitude, final double longitude) {
        setMapButtonVisibility(latitude, longitude);
        mMapLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putDouble("simple.map.activity.latitude", latitude);
                bundle.putDouble("simple.map.activity.longitude", longitude);
                Utils.startClassActivityWithExtra(context, SimpleMapActivity.class, bundle, false);

            }
        });
    }

    public void setEmailButtonAction(final Context context,final String emailAddress, final String emailSubject) {
        setEmailAddress(emailAddress);
        mEmailLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the mail action with a single recipient, the given subject and an empty
                // body.
                Utils.sendEmail(context, new String[] { emailAddress }, emailSubject, "");

            }
        });
    }

    /**
     * Shows the button only for a non-empty number of at least 3 characters. For example, "12"
     * stays hidden and "123" is shown.
     */
    public void setCallButtonVisibility(final String phoneNumber) {
        int visibility = GONE;
        if (!Utils.isNullOrEmpty(phoneNumber) && phoneNumber.length() >= 3) {
            visibility = VISIBLE;
        }
        mCallLinearLayout.setVisibility(visibility);
    }

    /**
     * Uses the same rule as the call button: a non-empty URL of at least 3 characters.
     */
    public void setWebsiteButtonVisibility(final String websiteUrl) {
        int visibility = GONE;
        if (!Utils.isNullOrEmpty(websiteUrl) && websiteUrl.length() >= 3) {
            visibility = VISIBLE;
        }
        mWebsiteLinearLayout.setVisibility(visibility);
    }

    public void setMapButtonVisibility(final double latitude, final double longitude) {
        int visibility = GONE;
        // Hidden only when both coordinates carry the -1 "unknown" marker
        if (latitude != -1 || longitude != -1) {
            visibility = VISIBLE;
        }
        mMapLinearLayout.setVisibility(visibility);
    }

    /**
     * Shows the email button only for an address of at least 5 characters.
     */
    public void setEmailAddress(final String emailAddress) {
        int visibility = GONE;
        if (!Utils.isNullOrEmpty(emailAddress) && emailAddress.length() >= 5) {
            visibility = VISIBLE;
        }
        mEmailLinearLayout.setVisibility(visibility);
    }

    public void setFavoriteButtonAction(OnClickListener onClickListener) {
        mFavoriteLinearLayout.setVisibility(VISIBLE);
        mFavoriteLinearLayout.setOnClickListener(onClickListener);
    }

    /**
     * Sets only the selected state, which state-based drawables in the layout can reflect.
     * Visibility and the listener are left unchanged.
     */
    public void setFavoriteButtonState(boolean isFavorite) {
        mFavoriteLinearLayout.setSelected(isFavorite);
    }

    public void setShareButtonAction(OnClickListener onClickListener) {
        mShareLinearLayout.setVisibility(VISIBLE);
        mShareLinearLayout.setOnClickListener(onClickListener);
    }
}
