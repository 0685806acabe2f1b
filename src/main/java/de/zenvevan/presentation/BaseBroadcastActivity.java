/*
 * Provides a base activity that turns on the up arrow, keeps at most one broadcast receiver
 * registered on the application context, and drops it along with any open dialogs in onPause.
 * Subclasses register in onResume with their own actions; two error actions and one notification
 * action are always added. In its receiver, a subclass calls hasErrors first: that method shows
 * the error or notification and returns whether handling should stop. mFinish decides whether
 * closing an error dialog also closes the screen.
 */
package de.zenvevan.presentation;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.BroadcastConstants;
import de.zenvevan.utils.Utils;

public class BaseBroadcastActivity extends ActionBarActivity {

    /**
     * The receiver currently registered, or null; kept so unRegisterBroadcast can undo exactly
     * that registration.
     */
    protected BroadcastReceiver mBroadcastReceiver = null;
    /**
     * When true, dismissing an error dialog raised by hasErrors also finishes the activity; false
     * leaves the screen open.
     */
    protected boolean mFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on in onCreate goes back
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.hideLoadingDialog();
        Utils.hideDialogs();
        // Subclasses register in onResume, so unregistering here means a paused screen does not
        // react to broadcasts and the next resume does not add a second registration.
        unRegisterBroadcast();
    }

    protected void registerBroadcast(String[] intentFilterNames, BroadcastReceiver broadcastReceiver) {
        // Dropping the previous receiver first keeps a repeated call from leaving an older
        // registration alive.
        unRegisterBroadcast();
        mBroadcastReceiver = broadcastReceiver;

        // These three actions are added for every subclass so its receiver always gets the errors
        // and notifications that hasErrors handles.
        IntentFilter filter = new IntentFilter(BroadcastConstants.RESPONSE_ERROR_CODE_INTENT);
        filter.addAction(BroadcastConstants.RESPONSE_ERROR_MESSAGE_INTENT);
        filter.addAction(BroadcastConstants.SERVICE_NOTIFICATION_RECEIVED);

        for (String intentFilterName : intentFilterNames) {
            filter.addAction(intentFilterName);
        }
        // Registered on the application context, which is the same context unRegisterBroadcast
        // uses to remove it.
        ApplicationProvider.context().registerReceiver(mBroadcastReceiver, filter);
    }

    public void unRegisterBroadcast() {
        if (mBroadcastReceiver != null) {
            ApplicationProvider.context().unregisterReceiver(mBroadcastReceiver);
            // Clearing the field makes a second call a no-op instead of unregistering an already
            // removed receiver, which Android rejects with an IllegalArgumentException.
            mBroadcastReceiver = null;
        }
    }

    /**
     * Returns true only for the two error actions. The notification action and any other action
     * return false, so the caller goes on handling the intent; for example, a hotel list action
     * reaches the last else and yields false.
     */
    protected boolean hasErrors(Intent intent) {
        boolean hasError = true;

        if (intent.getAction().equals(BroadcastConstants.RESPONSE_ERROR_CODE_INTENT)) {
            // An intent without the extra is handled as error code 0.
            int errorCode = intent.getIntExtra(BroadcastConstants.ERROR_VALUE, 0);
            Utils.handleError(errorCode, null, BaseBroadcastActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mFinish) {
                        finish();
                    }
                }
            });
        } else if (intent.getAction().equals(BroadcastConstants.RESPONSE_ERROR_MESSAGE_INTENT)) {
            String errorMessage = intent.getStringExtra(BroadcastConstants.ERROR_VALUE);
            // No numeric code exists here, so -1 is passed together with the message text.
            Utils.handleError(-1, errorMessage, BaseBroadcastActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mFinish) {
                        finish();
                    }
                }
            });
        } else if (intent.getAction().equals(BroadcastConstants.SERVICE_NOTIFICATION_RECEIVED)) {
            // A notification is shown but is not an error
            ApplicationProvider.sMessageDisplayed = true;
            Utils.showOkAlertDialog(this, null, intent.getStringExtra(BroadcastConstants.EXTRA_VALUE), null);
            hasError = false;
        } else {
            hasError = false;
        }

        return hasError;
    }

    protected void setActionBarTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }
}
