/*
 * Shows a thank-you layout whose single button opens ParticipatingHotels with the all-hotels
 * screen type and then finishes this activity.
 */
package de.zenvevan.presentation;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import de.zenvevan.R;
import de.zenvevan.utils.Utils;

/**
 * Thank-you screen with a button that opens the list of all hotels.
 **/
public class ThankYouNextTime extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_next_time);

        getSupportActionBar().setTitle(R.string.thank_you_title);
        
        findViewById(R.id.show_all_hotels_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen type goes by enum name under "screen.type.key", the same key
                // StartScreen uses; finishing keeps this screen out of the back stack.
                Bundle bundle = new Bundle();
                bundle.putString("screen.type.key", ParticipatingHotels.SCREEN_TYPE.ALL_HOTELS.name());
                Utils.startClassActivityWithExtra(ThankYouNextTime.this, ParticipatingHotels.class, bundle, false);
                finish();
            }
        });
    }
    
}
