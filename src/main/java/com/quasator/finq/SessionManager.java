/*
 * Keeps login state, user profile fields and a serialized list of categories in the "FinQPref"
 * shared preferences. Login data is written by createLoginSession and read by isLoggedIn,
 * checkLoginType and getUserDetails; checkLogin either sends the user to LoginActivity or syncs
 * with the server on a background thread. The category list is one string under TASKS, written and
 * read through ObjectSerializer. addCategory keeps an in-memory copy in currentTasks, while
 * getCategory and removeCategory deserialize from preferences on each call, and removeCategory
 * also edits currentTasks so a later addCategory does not write the removed entry back. logoutUser
 * clears every key, the category list included.
 */
package com.quasator.finq;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quasator.finq.model.Category;
import com.quasator.finq.structures.UserDetails;
import com.quasator.finq.utilities.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SessionManager {
    SharedPreferences pref;
    /**
     * Shared by all writers; addCategory and removeCategory replace it with a fresh pref.edit()
     * before writing.
     */
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "FinQPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_URL="imageurl";
    public static final String LOGIN_TYPE = "logintype";
    public static final String KEY_USER_DETAILS = "user_details";

    /**
     * Null until the first addCategory on this instance loads it from preferences.
     */
    ArrayList<Category> currentTasks;
    String TASKS = "CategoryList";

    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createLoginSession(String id, String email, String name, String imageURL, int logintype) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_ID, id);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_URL,imageURL);
        editor.putInt(LOGIN_TYPE, logintype);
        // commit writes synchronously, so the login state is readable as soon as this returns.
        editor.commit();
    }

    public void checkLogin(){
        // When logged out, LoginActivity is started with NEW_TASK, as _context is the context
        // given at construction and may not be an activity.
        if(!this.isLoggedIn()){
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
        else{
            // The sync runs off the calling thread, and any exception it throws is discarded.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    try{
                        syncWithServer(_context);
                    }catch (Exception e){
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Syncs the data of the logged in user with the server.
     */
    public void syncWithServer(final Context context) {
        DataProvider.syncWithServer(pref.getString(KEY_ID, ""), context);

    }

    /**
     * Sync down from server.
     */
    public HashMap<String, Boolean> syncDownloadDataCall(){
        return DataProvider.syncDownloadDataCall();
    }


    /**
     * Get stored session data
     * */
    public HashMap<String, UserDetails> getUserDetails(){
        // Returns a map with a single entry under KEY_USER_DETAILS; a field never stored reads as
        // null.
        HashMap<String, UserDetails> user = new HashMap<String, UserDetails>();
        UserDetails ud = new UserDetails();
        ud.setUserName(pref.getString(KEY_NAME, null));
        ud.setEmail(pref.getString(KEY_EMAIL, null));
        ud.setID(pref.getString(KEY_ID,null));
        ud.setURL(pref.getString(KEY_URL,null));
        user.put(KEY_USER_DETAILS, ud);

        // return user
        return user;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Removes every key in this file, so IS_LOGIN, LOGIN_TYPE and TASKS all fall back to their
        // defaults afterwards.
        editor.commit();
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // False when no login was ever stored or after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }

    public int checkLoginType(){
        // Returns 0 when no login type has been stored.
        return pref.getInt(LOGIN_TYPE, 0);
    }

    /**
     * currentTasks starts from the stored list on this instance's first save and is then kept
     * here; each save replaces the stored list with it. An entry with the same id is dropped first,
     * leaving one per id, newest last.
     */
    public void addCategory(Category category){
        if(currentTasks==null) {
            try {
                // The default is a serialized empty list, so with nothing stored this yields an
                // empty list; an IOException also leaves an empty list.
                currentTasks = (ArrayList<Category>) ObjectSerializer.deserialize(pref.getString(TASKS, ObjectSerializer.serialize(new ArrayList<Category>())));
            } catch (IOException e) {
                currentTasks = new ArrayList<>();
            }
        }
        Iterator<Category> iterator = currentTasks.iterator();
        // Removing before adding keeps one entry per id; re-adding an existing id moves it to the
        // end.
        while(iterator.hasNext()){
            Category c = iterator.next();
            if(c.getId().equals(category.getId())){
                iterator.remove();
            }
        }
        currentTasks.add(category);
        // A fresh editor is taken before each write of the list.
        editor = pref.edit();
        try {
            editor.putString(TASKS, ObjectSerializer.serialize(currentTasks));
        } catch (IOException e) {
            e.printStackTrace();
        }

        editor.commit();
    }

    public Category getCategory(String category_id){
        Category category = null;
        try {
            // Read fresh from preferences on each call; if several entries share the id, the last
            // one wins, and null is returned when none matches or reading fails.
            ArrayList<Category> categories = (ArrayList<Category>) ObjectSerializer.deserialize(pref.getString(TASKS, ObjectSerializer.serialize(new ArrayList<Category>())));
            Iterator<Category> iterator = categories.iterator();
            while(iterator.hasNext()){
                Category c = iterator.next();
                if(c.getId().equals(category_id)){
                    category = c;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return category;
    }

    /**
     * Drops every entry with this id from the stored list, writing the rest back, and from
     * currentTasks, so that the next addCategory does not store it again.
     */
    public void removeCategory(Category category){
        try {
            ArrayList<Category> categories = (ArrayList<Category>) ObjectSerializer.deserialize(pref.getString(TASKS, ObjectSerializer.serialize(new ArrayList<Category>())));
            Iterator<Category> iterator = categories.iterator();
            while(iterator.hasNext()){
                Category c = iterator.next();
                if(c.getId().equals(category.getId())){
                    iterator.remove();
                }
            }
            // currentTasks is null when addCategory has not run on this instance, leaving only the
            // stored list to change.
            if(currentTasks!=null){
                iterator = currentTasks.iterator();
                while(iterator.hasNext()){
                    if(iterator.next().getId().equals(category.getId()))
                        iterator.remove();
                }
            }
            editor = pref.edit();

            // The filtered stored list replaces TASKS, not currentTasks, so entries added only in
            // memory stay unsaved until the next addCategory.
            editor.putString(TASKS, ObjectSerializer.serialize(categories));
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
