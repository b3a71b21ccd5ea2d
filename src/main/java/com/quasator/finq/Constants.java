package com.quasator.finq;

import android.content.Context;

/**
 * App-wide constants and the one SessionManager that the screens share.
 */
public class Constants {
    // Category types
    public static final int QUIZ_MODULE = 1;
    public static final int QUIZ_PRICK_YOUR_BRAIN = 2;

    static SessionManager sessionManager;

    public static void createSessionManager(Context context) {
        if (sessionManager == null) {
            sessionManager = new SessionManager(context.getApplicationContext());
        }
    }

    public static SessionManager getSessionManagerInstance() {
        return sessionManager;
    }
}
