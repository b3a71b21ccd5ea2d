/*
 * Runs the login flow end to end under Robolectric. A first MainActivity is created only to get
 * the activity it starts, and that LoginActivity is filled and its button clicked. The main looper
 * is then polled until login either finishes or shows a toast. On success, the MainActivity that
 * login started is built and printed once its category list has rows. Each screen is printed as
 * the text of its visible views.
 */
package com.quasator.finq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, against the server that -Dfinq.baseUrl names: the
 * launcher, the login screen filled from -Dfinq.email and -Dfinq.password, then the home screen.
 * Each screen's text is printed. The README's start command runs it; the test suite does not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's provider before the app starts; Robolectric leaves it to the host
        Robolectric.setupContentProvider(DataProvider.class, "com.quasator.finq.provider");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // getNextStartedActivity returns the intent that MainActivity's create just started; setup
        // runs the full create, start and resume sequence so the views exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        print(login);
        ((EditText) login.findViewById(R.id.etEmail)).setText(System.getProperty("finq.email", ""));
        ((EditText) login.findViewById(R.id.etPassword)).setText(System.getProperty("finq.password", ""));
        login.findViewById(R.id.btnLogin).performClick();
        // Waits at most 100 rounds, about 5 seconds of sleep plus the queued work. Success
        // finishes the activity and failure shows a toast, so either one ends the wait.
        for (int i = 0; i < 100 && !login.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        // A finished login means the session was created; otherwise the latest toast holds the
        // reason.
        if (!login.isFinishing()) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // This second MainActivity comes from the intent that LoginActivity started before it
        // finished.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AdapterView<?> categories = (AdapterView<?>) main.findViewById(R.id.lvCategories);
        // Categories arrive asynchronously, so printing waits until the list has rows or 100
        // rounds have passed.
        for (int i = 0; i < 100 && categories.getAdapter().getCount() == 0; i++) {
            idle();
        }
        print(main);
    }

    /**
     * Runs every task queued on the main looper, then sleeps so background work such as an
     * AsyncTask can post its result for the next round.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE is skipped together with all its
     * children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView also covers EditText and Button. An empty field shows its hint in brackets, as
        // in "EditText: [hint]".
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : ""));
        } else if (view instanceof AdapterView) {
            // Rows are printed through their toString and the adapter's child views are not
            // walked, so each row appears once.
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  item: " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
