package de.zenvevan.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import de.zenvevan.R;
import de.zenvevan.managers.ConventionManager;
import de.zenvevan.managers.HotelManager;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

/* The user joins a convention with its code: the first one, or a further one from the list. */
public class ConventionEmpty extends BaseBroadcastActivity {

    private EditText mCodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_convention_empty);
        setActionBarTitle(R.string.prefs_conventions);

        mCodeInput = (EditText) findViewById(R.id.convention_code);
        findViewById(R.id.convention_sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCodeInput.getText().length() > 0) {
                    Utils.showLoadingDialog(ConventionEmpty.this);
                    ConventionManager.instance().signInToConvention(mCodeInput.getText().toString());
                } else {
                    Utils.showOkAlertDialog(ConventionEmpty.this, null, getString(R.string.error_fill_all_fields), null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast(new String[] { BroadcastConstants.CONVENTION_CHECK_IN, BroadcastConstants.CONVENTION_USER,
                BroadcastConstants.HOTEL_CHECK_IN }, new ConventionReceiver());
    }

    private class ConventionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.hideLoadingDialog();
            if (hasErrors(intent)) {
                return;
            }

            if (intent.getAction().equals(BroadcastConstants.CONVENTION_CHECK_IN)) {
                Utils.showLoadingDialog(ConventionEmpty.this);
                if (HotelManager.instance().getCheckedHotel() == null) {
                    // Announce brand start: the convention is the event the user checks in to
                    HotelManager.instance().checkInUser(mCodeInput.getText().toString());
                } else {
                    ConventionManager.instance().loadUserConventions();
                }
            } else if (intent.getAction().equals(BroadcastConstants.HOTEL_CHECK_IN)) {
                Utils.startClassActivity(ConventionEmpty.this, BaseNavigationActivity.class, false);
                finish();
            } else if (intent.getAction().equals(BroadcastConstants.CONVENTION_USER)) {
                // Replaces the list this form was opened from, if any, with one that holds the new convention
                Utils.startClassActivity(ConventionEmpty.this, ConventionWithConventions.class, true);
                finish();
            }
        }
    }
}
