package com.quasator.finq;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; its switch is stored in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
    }
}
