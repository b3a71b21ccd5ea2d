package com.quasator.finq.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quasator.finq.Constants;
import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the quiz categories and their quizzes, with the user's progress (solved, score, input),
 * in "quiz.db". The static calls are synchronized, so the sync thread and the screens never open
 * the database at the same time.
 */
public class TopekaDatabaseHelper extends SQLiteOpenHelper {
    private static final String[] CATEGORY_COLUMNS =
            {"id", "name", "type", "modulecode", "chapter", "last", "unlocked", "solved"};
    private static final String[] QUIZ_COLUMNS =
            {"type", "question", "answer", "solved", "score", "userinput"};

    private TopekaDatabaseHelper(Context context) {
        super(context, "quiz.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category (id TEXT PRIMARY KEY, name TEXT, type INTEGER, modulecode INTEGER,"
                + " chapter INTEGER, last INTEGER, unlocked INTEGER, solved INTEGER)");
        db.execSQL("CREATE TABLE quiz (categoryid TEXT, position INTEGER, type TEXT, question TEXT, answer TEXT,"
                + " solved INTEGER, score INTEGER, userinput TEXT, PRIMARY KEY (categoryid, position))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists; the sync refills the tables.
    }

    private static SQLiteDatabase open(Context context) {
        return new TopekaDatabaseHelper(context).getWritableDatabase();
    }

    /** All categories, ordered by module code, then chapter. */
    public static synchronized List<Category> getCategories(Context context) {
        SQLiteDatabase db = open(context);
        List<Category> categories = readCategories(db, null, null);
        db.close();
        return categories;
    }

    /** The category with this id, or null. */
    public static synchronized Category getCategoryWith(Context context, String categoryId) {
        SQLiteDatabase db = open(context);
        List<Category> categories = readCategories(db, "id = ?", new String[]{categoryId});
        db.close();
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** The module chapter chapterNo of module moduleCode, or null. */
    public static synchronized Category getNextCategory(Context context, int moduleCode, int chapterNo) {
        SQLiteDatabase db = open(context);
        List<Category> categories = readCategories(db, "type = ? AND modulecode = ? AND chapter = ?",
                new String[]{String.valueOf(Constants.QUIZ_MODULE), String.valueOf(moduleCode), String.valueOf(chapterNo)});
        db.close();
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** Writes the category's lock and solved state and each quiz's solved flag, score and input. */
    public static synchronized void updateCategory(Context context, Category category) {
        SQLiteDatabase db = open(context);
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("unlocked", category.getUnlocked());
        values.put("solved", category.isSolved() ? 1 : 0);
        db.update("category", values, "id = ?", new String[]{category.getId()});
        List<Quiz> quizzes = category.getQuizzes();
        for (int i = 0; i < quizzes.size(); i++) {
            Quiz quiz = quizzes.get(i);
            values.clear();
            values.put("solved", quiz.isSolved() ? 1 : 0);
            values.put("score", category.isSolvedCorrectly(quiz) ? 1 : 0);
            values.put("userinput", quiz.getUserInput());
            db.update("quiz", values, "categoryid = ? AND position = ?",
                    new String[]{category.getId(), String.valueOf(i)});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /** Replaces every stored category and quiz with the server's (GetQuizData's categories). */
    public static synchronized void storeCategories(Context context, JSONArray categories) throws JSONException {
        SQLiteDatabase db = open(context);
        db.beginTransaction();
        try {
            db.delete("category", null, null);
            db.delete("quiz", null, null);
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                String id = category.getString("id");
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("name", category.getString("name"));
                values.put("type", category.getInt("type"));
                values.put("modulecode", category.getInt("modulecode"));
                values.put("chapter", category.getInt("chapter"));
                values.put("last", category.getInt("last"));
                values.put("unlocked", category.getInt("unlocked"));
                values.put("solved", 0);
                db.insert("category", null, values);
                JSONArray quizzes = category.getJSONArray("quizzes");
                for (int j = 0; j < quizzes.length(); j++) {
                    JSONObject quiz = quizzes.getJSONObject(j);
                    values.clear();
                    values.put("categoryid", id);
                    values.put("position", j);
                    values.put("type", quiz.getString("type"));
                    values.put("question", quiz.getString("question"));
                    values.put("answer", quiz.getString("answer"));
                    values.put("solved", 0);
                    values.put("score", 0);
                    db.insert("quiz", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private static List<Category> readCategories(SQLiteDatabase db, String selection, String[] args) {
        List<Category> categories = new ArrayList<>();
        Cursor c = db.query("category", CATEGORY_COLUMNS, selection, args, null, null, "modulecode, chapter");
        while (c.moveToNext()) {
            String id = c.getString(0);
            Cursor q = db.query("quiz", QUIZ_COLUMNS, "categoryid = ?", new String[]{id}, null, null, "position");
            List<Quiz> quizzes = new ArrayList<>();
            boolean[] scores = new boolean[q.getCount()];
            while (q.moveToNext()) {
                quizzes.add(new Quiz(Quiz.Type.fromJsonName(q.getString(0)), q.getString(1), q.getString(2),
                        q.getInt(3) == 1, q.getString(5)));
                scores[q.getPosition()] = q.getInt(4) == 1;
            }
            q.close();
            categories.add(new Category(id, c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
                    c.getInt(6), c.getInt(7) == 1, quizzes, scores));
        }
        c.close();
        return categories;
    }
}
