package de.zenvevan.presentation;

import android.os.Bundle;
import android.view.View;

import de.zenvevan.R;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.managers.ObjectsManager;
import de.zenvevan.utils.Utils;

/**
 * Shown when the app was not used for inactivity_days: the guest is checked out of the hotel and
 * can choose a hotel (or, for the announce brand, an event) again.
 */
public class CheckedOut extends ThankYouNextTime {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.checked_out_title);

        if (savedInstanceState == null) {
            HotelManager.instance().checkOutUserFromHotel();
            ObjectsManager.instance().clearAllCache();
        }

        if (getResources().getBoolean(R.bool.isAnnounceBrand)) {
            findViewById(R.id.show_all_hotels_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.startClassActivity(CheckedOut.this, ConventionEmpty.class, false);
                    finish();
                }
            });
        }
    }
}
