/*
 * Shows one category's scores in a list and offers a replay button that resets the category and
 * restarts its quiz. onCreate resolves the category from the "Category" extra, preferring the
 * session's stored list over the database, then builds a ScoreAdapter on it and wires the replay
 * button. Replay removes the session entry, marks the category and each quiz unsolved with a false
 * score, and writes that to the database. It then stores the first unsolved position through
 * DataProvider, launches QuizActivity with a scene transition, and closes both any open
 * QuizActivity instance and this screen.
 */
package com.quasator.finq;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quasator.finq.adapters.ScoreAdapter;
import com.quasator.finq.helper.TransitionHelper;
import com.quasator.finq.model.Category;
import com.quasator.finq.persistence.TopekaDatabaseHelper;

/**
 * Shows the score card of one category, taken from the session or else from the database, and lets
 * the user replay it from the start.
 */
public class QuizReviewActivity extends AppCompatActivity {
    Activity activity;
    Context mContext;
    ListView scorecard;
    FloatingActionButton fabReplay;
    SessionManager session;
    /**
     * Request code passed with the replay launch of QuizActivity.
     */
    private static final int REQUEST_CATEGORY = 8960;
    private Toolbar toolbarQuizReview;
    private ScoreAdapter mScoreAdapter;
    private Category mCategory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        Constants.createSessionManager(mContext);
        session = Constants.getSessionManagerInstance();

        Intent receivedIntent = getIntent();
        // The layout must be set before setToolbar, which looks up R.id.toolbarQuizReview in it.
        setContentView(R.layout.activity_quizreview);
        setToolbar();

        activity = this;
        // The "Category" extra is an id looked up in the session's stored list; when no stored
        // category has this id, the database's copy is used.
        String category_id = receivedIntent.getStringExtra("Category");
        mCategory = session.getCategory(category_id);
        if (mCategory == null) mCategory = TopekaDatabaseHelper.getCategoryWith(this, category_id);

        scorecard = (ListView) findViewById(R.id.scorecard);
        // Built only after mCategory is resolved, because the adapter is constructed from that
        // category.
        mScoreAdapter = getScoreAdapter();
        scorecard.setAdapter(mScoreAdapter);

        fabReplay = (FloatingActionButton) findViewById(R.id.fabReplay);
        fabReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Takes the category out of the session, stored and in memory; the match is by
                    // id, so this works on the copy held here.
                    session.removeCategory(mCategory);
                    mCategory.setSolved(false);
                    // Each quiz is reset and scored false one at a time; a category with three
                    // quizzes gets three pairs of calls.
                    for(int i=0; i<mCategory.getQuizzes().size(); i++){
                        mCategory.getQuizzes().get(i).setSolved(false);
                        mCategory.setScore(mCategory.getQuizzes().get(i), false);
                    }
                    // Written after the loop so the database copy, which onCreate falls back to,
                    // also reads as unsolved.
                    TopekaDatabaseHelper.updateCategory(activity, mCategory);

                    ContentValues quizValues = new ContentValues();
                    quizValues.clear();
                    // Read after the reset loop, so the position reflects the cleared quizzes
                    // rather than the old progress.
                    quizValues.put("unsolvedquizpos", mCategory.getFirstUnsolvedQuizPosition());
                    DataProvider.Instance.update(DataProvider.CURRENT_QUIZ_URI, quizValues, null, null);

                    // A fresh, unattached View is paired with the toolbar transition name to form
                    // the shared-element list.
                    Pair[] participants = TransitionHelper.createSafeTransitionParticipants(activity, false, new Pair(new View(activity), activity.getString(R.string.transition_toolbar)));
                    ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, participants);
                    Bundle options = activityOptions.toBundle();
                    Intent i = QuizActivity.getStartIntent(activity, mCategory);
                    ActivityCompat.startActivityForResult(activity, i, REQUEST_CATEGORY, options);
                    // Instance, when set, is a quiz screen that is already open; it is closed
                    // together with this screen.
                    if(QuizActivity.Instance!=null)
                        QuizActivity.Instance.finish();
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        fabReplay.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {

                // Returning false leaves hover events to the button's default handling.
                return false;
            }
        });
    }

    private void setToolbar(){
        toolbarQuizReview = (Toolbar)findViewById(R.id.toolbarQuizReview);
        setSupportActionBar(toolbarQuizReview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarQuizReview.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
    }

    private void handleBackPress(){
        finish();
    }

    private ScoreAdapter getScoreAdapter() {
        // Created once and reused, so repeated calls return the same adapter bound to the list.
        if (mScoreAdapter == null) {
            mScoreAdapter = new ScoreAdapter(mCategory, mContext);
        }
        return mScoreAdapter;
    }
}
