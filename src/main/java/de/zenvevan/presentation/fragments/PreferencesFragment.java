/*
 * A settings screen built as a list from PreferencesListAdapter. A header shows the checked-in
 * hotel and a check-out control, and a footer holds the rate, recommend and version buttons. Row
 * taps are routed by action type to other screens. The conventions row does not open a screen at
 * once: it starts a load, and onResume's PreferenceReceiver waits for the CONVENTION_USER
 * broadcast before hiding the progress bar. If that broadcast has no errors,
 * chooseConventionScreen picks a screen by whether the loaded conventions list is empty.
 */
package de.zenvevan.presentation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.zenvevan.R;
import de.zenvevan.managers.ConventionManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.presentation.About;
import de.zenvevan.presentation.BaseNavigationActivity;
import de.zenvevan.presentation.ConventionEmpty;
import de.zenvevan.presentation.ConventionWithConventions;
import de.zenvevan.presentation.MyInterests;
import de.zenvevan.presentation.ParticipatingHotels;
import de.zenvevan.presentation.PinboardProfileActivity;
import de.zenvevan.presentation.PinboardRegisterActivity;
import de.zenvevan.presentation.PushPreferencesActivity;
import de.zenvevan.presentation.Tos;
import de.zenvevan.presentation.components.adapters.PreferencesListAdapter;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.GAUtils;
import de.zenvevan.utils.Utils;

public class PreferencesFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_preferences, container, false);
        setActionBarTitle(R.string.preferences);

        // Runs each time the view is created, not once per fragment instance.
        GAUtils.trackPage("Preferences Screen");

        ListView listView = (ListView) view.findViewById(R.id.listView);
        // Inflated with no parent, so the ListView supplies the layout params when the view is
        // added as a header or footer.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.preferences_header_item, null, false);
        LinearLayout butCheckOut = (LinearLayout) headerView.findViewById(R.id.checkOutView);
        ImageView ivCheckOut = (ImageView) headerView.findViewById(R.id.checkOutImageView);
        TextView tvHotelName = (TextView) headerView.findViewById(R.id.header_title);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.preferences_footer_view, null, false);
        Button butRate = (Button) footerView.findViewById(R.id.rateButton);
        Button butRecommend = (Button) footerView.findViewById(R.id.recommendButton);
        Button butVersion = (Button) footerView.findViewById(R.id.versionButton);

        // Both are added with null data and isSelectable false, so they give no item clicks.
        // Because the header sits at position 0, list positions are one ahead of adapter
        // positions.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);

        // The screen expects a checked-in hotel to exist when it is built.
        tvHotelName.setText(HotelManager.instance().getCheckedHotel().getName());
        // prefs_version is a format string whose placeholder receives the application version.
        butVersion.setText(String.format(getString(R.string.prefs_version), Utils.getApplicationVersion()));

        ivCheckOut.setColorFilter(getResources().getColor(R.color.check_out_button));

        butRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.rateAppOnGooglePlay(getActivity());
            }
        });

        butRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendButtonClicked();
            }
        });

        butCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before handing off to the activity, so a second tap cannot start
                // another check-out. Nothing in this fragment turns it back on.
                butCheckOut.setEnabled(false);
                ((BaseNavigationActivity) getActivity()).checkOutButtonClicked();
            }
        });

        PreferencesListAdapter adapter = new PreferencesListAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItemAtPosition goes through the ListView's header and footer wrapper, so
                // position already counts the header. Rows that land on the header or footer give
                // their null data, which the check below skips.
                PreferencesListAdapter.Preference preference = (PreferencesListAdapter.Preference) adapterView.getItemAtPosition(position);
                if (preference != null) {
                    switch (preference.getActionType()) {
                        case MY_INTERESTS:
                            Utils.startClassActivity(getActivity(), MyInterests.class, true);
                            break;
                        case PINBOARD:
                            choosePinboardProfileScreen();
                            break;
                        case CONVENTIONS:
                            // The conventions screen is chosen later, when PreferenceReceiver gets
                            // CONVENTION_USER. The progress bar stays up until then.
                            showLoadingProgressBar();
                            ConventionManager.instance().loadUserConventions();
                            break;
                        case PARTICIPATING_HOTELS:
                            Bundle bundle = new Bundle();
                            // The screen type is passed as the enum constant's name under the
                            // "screen.type.key" extra.
                            bundle.putString("screen.type.key", ParticipatingHotels.SCREEN_TYPE.ALL_HOTELS_GO_DETAILS.name());
                            Utils.startClassActivityWithExtra(getActivity(), ParticipatingHotels.class, bundle, false);
                            break;
                        case TOS:
                            Utils.startClassActivity(getActivity(), Tos.class, true);
                            break;
                        case ABOUT:
                            Utils.startClassActivity(getActivity(), About.class, true);
                            break;
                        case NOTIFICATIONS:
                            Utils.startClassActivity(getActivity(), PushPreferencesActivity.class, false);
                            break;

                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume with a fresh receiver that listens only for CONVENTION_USER,
        // the broadcast the conventions row waits on.
        registerBroadcast(new String[]{BroadcastConstants.CONVENTION_USER}, new PreferenceReceiver());
    }

    /**
     * Builds a store link from the app package and formats recommend_message with the long app
     * name and that link. recommend_subject is formatted with the same name, and no recipient is
     * given. The event is logged on tap, before sendEmail is called.
     */
    public void recommendButtonClicked() {
        GAUtils.trackEvent("Recommendation Mail", "Sent", "", 0L);
        String appUrl = "http://market.android.com/details?id=" + ApplicationProvider.appPackage();
        String emailTemplate = String.format(getString(R.string.recommend_message), getString(R.string.app_name_long), appUrl);

        Utils.sendEmail(getActivity(), null, String.format(getString(R.string.recommend_subject), getString(R.string.app_name_long)), emailTemplate);
    }

    /**
     * A null list and an empty list both lead to ConventionEmpty, and any other list opens
     * ConventionWithConventions. The choice reads whatever the last load left in
     * ConventionManager.
     */
    public void chooseConventionScreen() {
        if (ConventionManager.instance().getConventions() == null || ConventionManager.instance().getConventions().isEmpty()) {
            Utils.startClassActivity(getActivity(), ConventionEmpty.class, true);
        } else {
            Utils.startClassActivity(getActivity(), ConventionWithConventions.class, true);
        }
    }

    /**
     * A registered user goes to the profile screen; anyone else goes to registration first.
     */
    private void choosePinboardProfileScreen() {
        if (UserManager.instance().getUser().isRegistered()) {
            Utils.startClassActivity(getActivity(), PinboardProfileActivity.class, true);
        } else {
            Utils.startClassActivity(getActivity(), PinboardRegisterActivity.class, true);
        }
    }

    /**
     * An inner class, so it can call the fragment's progress bar and error helpers. The progress
     * bar is hidden for every intent received, including failed loads. Only an error-free
     * CONVENTION_USER intent moves on to a screen.
     */
    private class PreferenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingProgressBar();
            if (!hasErrors(intent) && intent.getAction().equals(BroadcastConstants.CONVENTION_USER)) {
                chooseConventionScreen();
            }
        }
    }
}
