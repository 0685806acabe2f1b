// Stand-in for the Urban Airship push library's UAPreference (com.urbanairship.preference), which no
// registry serves: a preference whose value the push settings screen reads and applies.
package com.urbanairship.preference;

public interface UAPreference {

	/**
	 * Only PUSH_ENABLE exists here; the library's enum has more types.
	 */
	enum PreferenceType {
		PUSH_ENABLE
	}

	PreferenceType getPreferenceType();

	void setValue(Object value);
}
