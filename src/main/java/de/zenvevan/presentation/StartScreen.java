/*
 * Splash screen that chooses the app's first real screen. onResume registers a receiver for four
 * actions and gets a location, either from stored coordinates after a one-second pause or from an
 * async lookup, then calls choseNextScreen. On a first run it asks for location settings or clears
 * cached interests and creates a user; later runs go to a hotel list, an empty convention screen,
 * or a calendar sync. The receiver carries the chain on: user creation leads to check-in or the
 * hotel list, calendar sync leads to an inactivity check and a hotel reload, and hotel results
 * lead to main navigation. mHasLocation links the location step to the receiver.
 */
package de.zenvevan.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;

import de.zenvevan.R;
import de.zenvevan.data.Hotel;
import de.zenvevan.managers.ActivitiesManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.InterestsManager;
import de.zenvevan.managers.LocationProvider;
import de.zenvevan.managers.PreferencesManager;
import de.zenvevan.managers.UserManager;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

//First screen of the app.
public class StartScreen extends BaseBroadcastActivity {

    /**
     * Milliseconds the splash stays visible when coordinates are already known.
     */
    public static final int SPLASH_SCREEN_TIME = 1000;

    /**
     * Whether a location was obtained; the HOTEL_CHECKED branch of the receiver reads it to decide
     * whether to use the hotel's coordinates instead.
     */
    private boolean mHasLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_start);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is passed on every resume for user creation, hotel checks, check-in and
        // calendar sync completion.
        registerBroadcast(
                new String[] { BroadcastConstants.USER_CREATE, BroadcastConstants.HOTEL_CHECKED,
                        BroadcastConstants.HOTEL_CHECK_IN, "com.google.calendar.manager.utils.events.sync.complete" },
                new SplashScreenReceiver());

        // Known coordinates: wait SPLASH_SCREEN_TIME so the splash is seen before moving on.
        if (LocationProvider.instance().haveCoordinates()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    choseNextScreen(true);
                    mHasLocation = true;
                }
            }, SPLASH_SCREEN_TIME);
        } else {
            // No coordinates yet: the lookup result decides the flow, and its error path continues
            // with hasLocation false.
            LocationProvider.instance().loadLocation(new LocationProvider.OnLocationFound() {
                @Override
                public void locationFound(double longitude, double latitude) {
                    choseNextScreen(true);
                    mHasLocation = true;
                }

                @Override
                public void error(String message) {
                    choseNextScreen(false); 
                    mHasLocation = false;
                }
            });
        }
    }

    public void choseNextScreen(boolean hasLocation) {
        boolean isFirstRun = PreferencesManager.instance().isFirstRun();

        if (isFirstRun) {
            //There is no location 
            if (!hasLocation) {
                // First run without a location: the OK button opens the system location settings,
                // and no other navigation happens from here.
                Utils.showOkAlertDialog(this, null, getString(R.string.gps_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 1);
                            }
                        });
            } else {
                // First run with a location: the flow goes on when the USER_CREATE broadcast
                // reaches the receiver.
                InterestsManager.instance().deleteInterestsCache();
                UserManager.instance().createUser(this);
            }
        } else {
            //IF the user is not checked to any hotel
            if (HotelManager.instance().getCheckedHotel() == null) {
                // The isAnnounceBrand resource flag sends users with no checked hotel to
                // ConventionEmpty instead of the hotel list.
                if (getResources().getBoolean(R.bool.isAnnounceBrand)) {
                    Utils.startClassActivity(this, ConventionEmpty.class, false);
                    finish();
                } else {
                    showParticipatingHotelsScreen();
                }
            } else { //Sync calendar events
                // Already checked in; the next step runs when the calendar sync-complete broadcast
                // arrives.
                ActivitiesManager.instance().syncCalendarEvents();
            }
        }
    }

    /**
     * The screen type is passed as the enum's name under "screen.type.key", and this screen
     * finishes so Back does not return to it.
     */
    public void showParticipatingHotelsScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("screen.type.key", ParticipatingHotels.SCREEN_TYPE.ALL_HOTELS.name());
        Utils.startClassActivityWithExtra(this, ParticipatingHotels.class, bundle, false);
        finish();
    }
    
	public void showMainNavigationScreen() {
		Utils.startClassActivity(this, BaseNavigationActivity.class, false);
		finish();
	}
	
    /**
     * Order of checks: the brand flag wins, then a non-empty venue_id resource triggers automatic
     * check-in, else the full hotel list is shown.
     */
    public void chooseNextScreenForNewUser() {
        UserManager.instance().setFirstTime(false);
        String venueId = getResources().getString(R.string.venue_id);

        if (getResources().getBoolean(R.bool.isAnnounceBrand)) {
            Utils.startClassActivity(this, ConventionEmpty.class, false);
            finish();
        } else if (venueId != null && venueId.length() > 0) {
            autoCheckInHotel(venueId);
        } else {
            this.showParticipatingHotelsScreen();
        }

    }
    
    //Auto check in to a hotel with the id @venueId
    public void autoCheckInHotel(String venueId) {
        // The loading dialog stays up until the receiver's next broadcast, which hides it first
        // thing.
        Utils.showLoadingDialog(this);
        HotelManager.instance().checkInUser(venueId);
    }
    
    private class SplashScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.hideLoadingDialog();
        
            // On an error the dialog is already hidden and the screen stays as it is.
            if (hasErrors(intent)) {
                return;
            }
            
            if (intent.getAction().equals(BroadcastConstants.USER_CREATE)) {
                chooseNextScreenForNewUser();
            } else if (intent.getAction().equals(BroadcastConstants.HOTEL_CHECK_IN)) {
                showMainNavigationScreen();
            } else if (intent.getAction().equals(BroadcastConstants.HOTEL_CHECKED)){
                if (HotelManager.instance().getCheckedHotel() == null) {
                    showParticipatingHotelsScreen();
                } else {
                    Hotel hotel = HotelManager.instance().getCheckedHotel();
                    //There is no GPS - so we give coordinates of the hotel we are checked to
                    if (!mHasLocation) {
                        LocationProvider.instance().setLatitude(hotel.getLatitude());
                        LocationProvider.instance().setLongitude(hotel.getLongitude());
                        LocationProvider.instance().setHaveCoordinates(true);
                    }
                    showMainNavigationScreen();
                }
            } else if (intent.getAction().equals("com.google.calendar.manager.utils.events.sync.complete")) {
                // Inactivity check: with inactivity_days of 3 the limit is 3 × 86,400,000 =
                // 259,200,000 ms; a longer gap since last activity opens CheckedOut, otherwise the
                // checked hotel is reloaded and HOTEL_CHECKED follows.
                int inactivityDays = ApplicationProvider.context().getResources()
                        .getInteger(R.integer.inactivity_days);

                // If it been too long since last usage - > check-out
                if (PreferencesManager.instance().getMillisPassedFromLastActivity() > (DateUtils.DAY_IN_MILLIS
                        * inactivityDays)) {
                    Utils.startClassActivity(StartScreen.this, CheckedOut.class, false);
                    StartScreen.this.finish();
                } else {
                    // Refresh hotel data. Don't have any information to show yet
                    HotelManager.instance().loadCheckedHotel();
                }
            }
        }
    };
}
