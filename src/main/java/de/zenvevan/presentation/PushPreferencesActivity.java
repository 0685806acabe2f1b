package de.zenvevan.presentation;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.urbanairship.push.PushManager;

import de.zenvevan.R;
import de.zenvevan.presentation.components.views.PushEnablePreference;

/**
 * Push settings: the PushEnablePreference shows and switches the push library's push state.
 */
public class PushPreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.push_preferences);

		PushEnablePreference pushPreference = (PushEnablePreference) findPreference("push_enable");
		pushPreference.setChecked(PushManager.isPushEnabled());
		pushPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((Boolean) newValue) {
					PushManager.enablePush();
				} else {
					PushManager.disablePush();
				}
				// setValue checks the box and tracks the change.
				((PushEnablePreference) preference).setValue(newValue);
				return false;
			}
		});
	}
}
