/*
 * Keeps the app's SQLite data behind a content provider whose URIs map directly to tables. It also
 * offers static helpers that sync those tables with the server. The helpers that touch tables
 * reach the database through Instance, so they work only after onCreate has run. A sync first asks
 * which data sets changed, using versions kept in shared preferences. It then downloads each
 * changed set, replaces its tables wholesale and only afterwards records the new version, so a
 * failed download is retried on the next sync.
 */
package com.quasator.finq;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.quasator.finq.persistence.TopekaDatabaseHelper;
import com.quasator.finq.structures.QAQuestionDetails;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local store (finq.db): SMEs, the current quiz position, the Q&A data, the user's votes
 * and the received notifications. Each URI names its table. The sync methods fill the tables from
 * the server.
 */
public class DataProvider extends ContentProvider {
    private static final String TAG = "DataProvider";
    private static final String AUTHORITY = "com.quasator.finq.provider";

    /**
     * query, insert, delete and update all use each URI's last path segment verbatim as the table
     * name.
     */
    public static final Uri SME_URI = Uri.parse("content://" + AUTHORITY + "/sme");
    public static final Uri CURRENT_QUIZ_URI = Uri.parse("content://" + AUTHORITY + "/currentquiz");
    public static final Uri QAQUESTIONS_URI = Uri.parse("content://" + AUTHORITY + "/qaquestions");
    public static final Uri QAANSWERS_URI = Uri.parse("content://" + AUTHORITY + "/qaanswers");
    public static final Uri QACOMMENTS_URI = Uri.parse("content://" + AUTHORITY + "/qacomments");
    public static final Uri QAUPVOTEDANS_URI = Uri.parse("content://" + AUTHORITY + "/qaupvaotedans");
    public static final Uri QADOWNVOTEDANS_URI = Uri.parse("content://" + AUTHORITY + "/qadownvaotedans");
    public static final Uri NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/notification");

    /**
     * Each name is both the JSON key read from the server and the table column it fills.
     */
    static final String[] SME_COLUMNS = {"smeid", "name", "description", "designation", "image"};
    static final String[] QUESTION_COLUMNS = {"questionid", "question", "modulecode", "modulename", "askedby", "askedbyid", "lut"};
    static final String[] ANSWER_COLUMNS = {"answerid", "answer", "upvote", "downvote", "accepted", "questionid", "answeredby", "answeredbyid", "answered_at", "lut"};
    static final String[] COMMENT_COLUMNS = {"commentid", "comment", "answerid", "commentedby", "commentedbyid", "commented_at", "lut"};

    /**
     * Set by onCreate; the static helpers below depend on it.
     */
    public static DataProvider Instance;
    public SQLiteDatabase StorageDB;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "finq.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE sme (smeid INTEGER PRIMARY KEY, name TEXT, description TEXT, designation TEXT, image BLOB)");
            db.execSQL("CREATE TABLE currentquiz (unsolvedquizpos INTEGER)");
            // currentquiz starts with one row holding position 0, so readers always find a row.
            db.execSQL("INSERT INTO currentquiz (unsolvedquizpos) VALUES (0)");
            db.execSQL("CREATE TABLE qaquestions (questionid INTEGER PRIMARY KEY, question TEXT, modulecode TEXT, modulename TEXT, askedby TEXT, askedbyid INTEGER, lut INTEGER)");
            db.execSQL("CREATE TABLE qaanswers (answerid INTEGER PRIMARY KEY, answer TEXT, upvote INTEGER, downvote INTEGER, accepted INTEGER, questionid INTEGER, answeredby TEXT, answeredbyid INTEGER, answered_at TEXT, lut INTEGER)");
            db.execSQL("CREATE TABLE qacomments (commentid INTEGER PRIMARY KEY, comment TEXT, answerid INTEGER, commentedby TEXT, commentedbyid INTEGER, commented_at TEXT, lut INTEGER)");
            // The vote tables hold only ids: a row means the user voted on that answer, and the
            // primary key keeps at most one row per answer.
            db.execSQL("CREATE TABLE qaupvaotedans (answerid INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE qadownvaotedans (answerid INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY, notification TEXT, type TEXT, questionid INTEGER, answerid INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        Instance = this;
        StorageDB = new DatabaseHelper(getContext()).getWritableDatabase();
        // Creating the session manager here lets getUserID work even when no activity has created
        // it yet.
        Constants.createSessionManager(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no grouping; the selection and its arguments pass straight through.
        return StorageDB.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE turns insert into an upsert on the primary key: storing answer 7 again
        // replaces the old row, which updateAnswer relies on. The returned URI ends in the new
        // rowid, or -1 when the insert fails.
        long id = StorageDB.insertWithOnConflict(uri.getLastPathSegment(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return StorageDB.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return StorageDB.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    /**
     * The logged in user's id, or 0 when nobody is logged in.
     */
    public static int getUserID() {
        String id = Constants.getSessionManagerInstance().getUserDetails().get(SessionManager.KEY_USER_DETAILS).getID();
        // An empty id counts as logged out; a non-numeric id makes parseInt throw.
        return id == null || id.isEmpty() ? 0 : Integer.parseInt(id);
    }

    public static QAQuestionDetails getQuestionDetails(int questionid) {
        QAQuestionDetails question = null;
        Cursor c = Instance.query(QAQUESTIONS_URI, null, "questionid = ?", new String[]{String.valueOf(questionid)}, null);
        // The result stays null when no row has this id; the cursor is closed either way.
        if (c.moveToFirst()) {
            question = new QAQuestionDetails();
            question.setQuestionID(c.getInt(c.getColumnIndex("questionid")));
            question.setQuestion(c.getString(c.getColumnIndex("question")));
            question.setModuleCode(c.getString(c.getColumnIndex("modulecode")));
            question.setModuleName(c.getString(c.getColumnIndex("modulename")));
            question.setAskedBy(c.getString(c.getColumnIndex("askedby")));
            question.setAskedByID(c.getInt(c.getColumnIndex("askedbyid")));
            question.setLUT(c.getInt(c.getColumnIndex("lut")));
        }
        c.close();
        return question;
    }

    public static boolean getIsAnyAnswerAccepted(int questionid) {
        // accepted is stored as an integer, and any nonzero value counts as accepted.
        return count("qaanswers", "questionid = ? AND accepted <> 0", questionid) > 0;
    }

    public static boolean getIsAnswerUpvoted(int answerid) {
        return count("qaupvaotedans", "answerid = ?", answerid) > 0;
    }

    public static boolean getIsAnswerDownvoted(int answerid) {
        return count("qadownvaotedans", "answerid = ?", answerid) > 0;
    }

    public static int getCommentsCount(int answerid) {
        return count("qacomments", "answerid = ?", answerid);
    }

    private static int count(String table, String selection, int id) {
        // queryNumEntries counts the matching rows, with the one id bound to the selection's
        // single placeholder.
        return (int) DatabaseUtils.queryNumEntries(Instance.StorageDB, table, selection, new String[]{String.valueOf(id)});
    }

    /**
     * Downloads the data sets that the server reports as changed since this device fetched them.
     */
    public static void syncWithServer(String userId, Context context) {
        // A failed check leaves the map empty, and Boolean.TRUE.equals(null) is false, so nothing
        // is downloaded in that case.
        HashMap<String, Boolean> calls = syncDownloadDataCall();
        if (Boolean.TRUE.equals(calls.get("sme"))) {
            syncSME(userId);
        }
        if (Boolean.TRUE.equals(calls.get("quiz"))) {
            syncQuiz(userId, context);
        }
        if (Boolean.TRUE.equals(calls.get("qa"))) {
            syncQA(userId, context);
        }
        // Refreshes the on-screen categories whenever a MainActivity exists, whether or not
        // anything changed.
        if (MainActivity.Instance != null) {
            MainActivity.Instance.loadCategories();
        }
    }

    /**
     * Asks the server which data sets ("sme", "quiz", "qa") differ from the versions stored here.
     * The map is empty when the server cannot be asked.
     */
    public static HashMap<String, Boolean> syncDownloadDataCall() {
        HashMap<String, Boolean> calls = new HashMap<>();
        SharedPreferences versions = versions();
        try {
            // Sends the user id and the three stored versions as path segments, in that order; a
            // set never fetched sends version 0.
            JSONObject res = callAPI(AppConfig.GET_DOWNLOAD_CALL_URL, "GetDownloadCall", String.valueOf(getUserID()),
                    String.valueOf(versions.getInt("sme", 0)), String.valueOf(versions.getInt("quiz", 0)),
                    String.valueOf(versions.getInt("qa", 0)));
            // If a later key is missing, the map keeps the entries already put, so only those sets
            // are synced.
            calls.put("sme", res.getBoolean("sme"));
            calls.put("quiz", res.getBoolean("quiz"));
            calls.put("qa", res.getBoolean("qa"));
        } catch (Exception e) {
            Log.d(TAG, "syncDownloadDataCall: " + e);
        }
        return calls;
    }

    private static void syncSME(String userId) {
        try {
            JSONObject res = callAPI(AppConfig.SYNC_SME_DATA_URL, "SyncSMEData", userId);
            // No transaction is used here, but replaceTable converts every row before deleting, so
            // a malformed row leaves the old table in place.
            replaceTable("sme", res.getJSONArray("smes"), SME_COLUMNS);
            // The version is saved only after the data, so a failure before this line keeps the
            // old version and the next sync retries.
            versions().edit().putInt("sme", res.getInt("version")).commit();
        } catch (Exception e) {
            Log.d(TAG, "syncSME: " + e);
        }
    }

    private static void syncQuiz(String userId, Context context) {
        try {
            JSONObject res = callAPI(AppConfig.QUIZ_DATA_URL, "GetQuizData", userId);
            TopekaDatabaseHelper.storeCategories(context, res.getJSONArray("categories"));
            versions().edit().putInt("quiz", res.getInt("version")).commit();
        } catch (Exception e) {
            Log.d(TAG, "syncQuiz: " + e);
        }
    }

    /**
     * Replaces the local questions, answers and comments with the server's.
     */
    public static void syncQA(String userId, Context context) {
        try {
            JSONObject res = callAPI(AppConfig.GET_QADATA_URL, "GetQAData", userId);
            JSONArray questions = res.getJSONArray("questions");
            JSONArray answers = res.getJSONArray("answers");
            JSONArray comments = res.getJSONArray("comments");
            // All three tables are replaced in one transaction. A JSON error inside rolls them all
            // back, because setTransactionSuccessful is never reached.
            Instance.StorageDB.beginTransaction();
            try {
                replaceTable("qaquestions", questions, QUESTION_COLUMNS);
                replaceTable("qaanswers", answers, ANSWER_COLUMNS);
                replaceTable("qacomments", comments, COMMENT_COLUMNS);
                Instance.StorageDB.setTransactionSuccessful();
            } finally {
                Instance.StorageDB.endTransaction();
            }
            // Saved after the commit; if this step fails, the data is simply fetched again on the
            // next sync.
            versions().edit().putInt("qa", res.getInt("version")).commit();
        } catch (Exception e) {
            Log.d(TAG, "syncQA: " + e);
        }
    }

    /**
     * Fetches one answer from the server and stores it over the local row.
     */
    public static void updateAnswer(String qid, String aid) {
        try {
            JSONObject res = callAPI(AppConfig.GET_ANSWER_URL, "GetAnswer", qid, aid);
            // The reply object must carry every ANSWER_COLUMNS key; extra keys such as error are
            // ignored by toValues.
            Instance.insert(QAANSWERS_URI, toValues(res, ANSWER_COLUMNS));
        } catch (Exception e) {
            Log.d(TAG, "updateAnswer: " + e);
        }
    }

    private static SharedPreferences versions() {
        // Holds one int per data set, under the keys sme, quiz and qa.
        return Instance.getContext().getSharedPreferences("finq-sync", Context.MODE_PRIVATE);
    }

    /**
     * Calls a GET method of the service and returns the first result, or throws when the server
     * cannot be reached or reports an error.
     */
    static JSONObject callAPI(String url, String method, String... values) throws Exception {
        // getQuery ignores the names, so each value becomes one path segment: values 12 and 34
        // give url/12/34. The method name is used only to read the reply.
        List<NameValuePair> params = new ArrayList<>();
        for (String value : values) {
            params.add(new BasicNameValuePair("p", value));
        }
        String response = APICaller.CallAPI(new URL(url + "/" + APICaller.getQuery(params, "/")));
        if (response.isEmpty()) {
            throw new IOException("Could not reach the server");
        }
        // In the reply, the key named after the method holds an array whose first element carries
        // error, error_msg and the result fields.
        JSONObject res = new JSONObject(response).getJSONArray(method).getJSONObject(0);
        if (res.getInt("error") != 0) {
            // error_msg becomes the exception's message, which the login and certificate screens
            // show to the user.
            throw new JSONException(res.getString("error_msg"));
        }
        return res;
    }

    static ContentValues toValues(JSONObject row, String[] columns) throws JSONException {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            // row.get throws when a key is missing, so every listed column must be present in each
            // row.
            Object value = row.get(column);
            if (column.equals("image")) {
                // Images arrive as Base64 text; an empty string is stored as NULL rather than as
                // an empty blob.
                values.put(column, row.getString(column).isEmpty() ? null : Base64.decode(row.getString(column), Base64.DEFAULT));
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else {
                // Any other value, such as a Long, Double or Boolean, is stored as its string
                // form.
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static void replaceTable(String table, JSONArray rows, String[] columns) throws JSONException {
        List<ContentValues> values = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            values.add(toValues(rows.getJSONObject(i), columns));
        }
        // Deleting every row first means rows missing from the server's list disappear locally.
        Instance.StorageDB.delete(table, null, null);
        for (ContentValues row : values) {
            Instance.StorageDB.insert(table, null, row);
        }
    }
}
