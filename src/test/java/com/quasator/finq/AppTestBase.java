/*
 * Base class for the app's Robolectric tests. A static block starts one stub server for the whole
 * JVM, and a @Before method resets the server and the app's static singletons ahead of each test.
 * It also gives subclasses helpers to log in, to run a sync directly, and to wait on the main
 * looper for work that background threads post back.
 */
package com.quasator.finq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.FinQStubServer;

/**
 * Starts the stub server once, points AppConfig at it, and gives each test a fresh app state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and shared by every subclass. A test that stops the server must start a new one into
     * this field.
     */
    protected static FinQStubServer server;

    static {
        try {
            server = FinQStubServer.start(0, "stubs/server/seed.txt");
        } catch (Exception e) {
            // A startup failure makes class initialisation fail, so no test runs against a missing
            // server.
            throw new ExceptionInInitializerError(e);
        }
        // The URL uses the port the server reports, not the 0 passed to start.
        System.setProperty("finq.baseUrl", "http://127.0.0.1:" + server.port() + "/FinQ/FinQ.svc");
    }

    protected DataProvider provider;

    @Before
    public void resetApp() throws Exception {
        // The server is reset before the app singletons are cleared and the content provider is
        // set up, so a new provider never sees data a previous test left behind.
        server.reset();
        Constants.sessionManager = null;
        MainActivity.Instance = null;
        QuizActivity.Instance = null;
        provider = Robolectric.setupContentProvider(DataProvider.class, "com.quasator.finq.provider");
    }

    protected void login(int userId) {
        // Only the user id matters to these tests; the other session fields are left blank.
        Constants.getSessionManagerInstance().createLoginSession(String.valueOf(userId), "", "", "", 1);
    }

    protected void sync() {
        // Syncs for the user stored by login, so login must be called first. The tests read the
        // tables straight after, so the sync completes before it returns.
        DataProvider.syncWithServer(String.valueOf(DataProvider.getUserID()), provider.getContext());
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results there).
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds. Between checks it sleeps 20 ms so background threads can post
        // their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
