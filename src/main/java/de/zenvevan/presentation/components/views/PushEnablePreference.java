/*
 * A checkbox preference that Urban Airship treats as the push-enable switch. Each value it is
 * given sets the checkbox and records an analytics event for enabling or disabling.
 */
package de.zenvevan.presentation.components.views;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.urbanairship.preference.UAPreference;

import de.zenvevan.utils.GAUtils;

public class PushEnablePreference extends CheckBoxPreference implements UAPreference {

    public PushEnablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PreferenceType getPreferenceType() {
        return UAPreference.PreferenceType.PUSH_ENABLE;
    }

    @Override
    public void setValue(Object value) {
        // The value must be a Boolean. Any other type throws ClassCastException, and null throws
        // on unboxing.
        boolean enabled = (Boolean) value;
        setChecked(enabled);

        // Sends the category "Push Messages" with the action "enabled" or "disabled", matching the
        // new checkbox state.
        if (enabled)
            GAUtils.trackEvent("Push Messages", "enabled", "", 0L);
        else
            GAUtils.trackEvent("Push Messages", "disabled", "", 0L);
    }
}
