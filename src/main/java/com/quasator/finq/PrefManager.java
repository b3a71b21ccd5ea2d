/*
 * Keeps two flags in a private SharedPreferences file: whether this is the first launch and
 * whether an institute is saved. The constructor creates one preferences object and one editor,
 * which the setters and getters share.
 */
package com.quasator.finq;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String PREF_NAME = "finq-welcome";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_INSTITUTE_SAVED = "IsInstituteSaved";
    public PrefManager(Context context) {
        this._context= context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * commit writes synchronously, so the value is stored by the time this returns.
     */
    public void setFirstTimeLaunch(boolean isFirstTime){
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch(){
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setIsInstituteSaved(boolean isSaved){
        editor.putBoolean(IS_INSTITUTE_SAVED, isSaved);
        editor.commit();
    }

    public boolean isInstituteSaved(){
        // Defaults to false until setIsInstituteSaved(true) is called.
        return pref.getBoolean(IS_INSTITUTE_SAVED, false);
    }
}
