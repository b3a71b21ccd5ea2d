/*
 * Checks that PrefManager starts with first launch on and no institute saved, and that flags set
 * through one instance are read back by a second instance and by the raw shared preferences.
 */
package com.quasator.finq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The welcome flags keep their values in "finq-welcome".
 */
@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {
    @Test
    public void flagsPersistAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();
        PrefManager fresh = new PrefManager(context);
        // Robolectric gives each test a new application with empty preferences, so these two
        // values are PrefManager's defaults.
        assertTrue(fresh.isFirstTimeLaunch());
        assertFalse(fresh.isInstituteSaved());
        fresh.setFirstTimeLaunch(false);
        fresh.setIsInstituteSaved(true);
        // A second instance reads only what the first one wrote to storage, so these checks show
        // that the setters persist the flags and do not just cache them.
        PrefManager again = new PrefManager(context);
        assertFalse(again.isFirstTimeLaunch());
        assertTrue(again.isInstituteSaved());
        assertTrue(context.getSharedPreferences("finq-welcome", Context.MODE_PRIVATE).getBoolean("IsInstituteSaved", false));
    }
}
