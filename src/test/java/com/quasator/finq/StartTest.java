/*
 * Checks the app's entry flow under Robolectric: a logged-out start sends the user to login, a
 * valid login reaches the category list and logout leads back, refused logins are reported by
 * toast, and the settings screen stores the notifications switch. Logins go to the server through
 * LoginActivity, so each check on their outcome waits through await, while the local checks on an
 * empty password, the menu and settings run at once. login(1) from AppTestBase puts user 1 in the
 * session for tests that skip the login screen.
 */
package com.quasator.finq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Start, log in, log out, settings.
 */
public class StartTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity tryLogin(String email, String password) {
        // setupActivity builds a new LoginActivity on each call, so a test that logs in twice
        // fills in two separate screens.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void startLoggedOutOpensLogin() {
        // Only create runs: with nobody logged in, MainActivity finishes itself and opens
        // LoginActivity during onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginReachesHomeListAndLogoutReturns() throws Exception {
        final LoginActivity login = tryLogin("asha@example.com", "asha123");
        // The server's reply arrives in the background, so the test waits until LoginActivity
        // finishes before reading the intent it started.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The id comes from the server's reply for this email and password, which is user 1.
        assertEquals(1, DataProvider.getUserID());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lvCategories);
        // The category list fills asynchronously, so the test waits until all three items are
        // present.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("Money Basics", list.getAdapter().getItem(1));
        // A locked chapter is listed with the suffix " (locked)", and clicking it starts no
        // activity, as the assertNull after the click shows.
        assertEquals("Saving and Interest (locked)", list.getAdapter().getItem(2));
        shadowOf(list).performItemClick(2);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(list).performItemClick(1);
        assertEquals(QuizActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Logout ends the session and sends the user back to the login screen.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertFalse(Constants.getSessionManagerInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusals() throws Exception {
        // An empty password is refused with a toast shown at once, so it is read without waiting.
        tryLogin("asha@example.com", "");
        assertEquals(app.getString(R.string.msg_empty_login), ShadowToast.getTextOfLatestToast());
        final LoginActivity login = tryLogin("asha@example.com", "wrong");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A wrong password brings the server's refusal text into a toast, which shows only
                // after the reply comes back, so it is awaited; the login screen stays open and
                // nobody is logged in.
                return ShadowToast.getTextOfLatestToast().contains("Invalid email or password");
            }
        });
        assertFalse(login.isFinishing());
        assertFalse(Constants.getSessionManagerInstance().isLoggedIn());
    }

    @Test
    public void settingsSwitchTurnsNotificationsOn() {
        login(1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // Clicking the first row of the preference list toggles the switch, which stores true
        // under notifications_new_message in the default shared preferences.
        shadowOf(activity.getListView()).performItemClick(0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications_new_message", false));
    }
}
