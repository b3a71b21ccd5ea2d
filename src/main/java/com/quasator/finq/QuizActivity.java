package com.quasator.finq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.quasator.finq.model.Category;

/**
 * Hosts the QuizFragment of the category whose id arrives in the "Category" extra.
 */
public class QuizActivity extends AppCompatActivity implements QuizFragment.SolvedStateListener {
    private static final String TAG_QUIZ = "QuizFragment";
    public static QuizActivity Instance;
    private QuizFragment mQuizFragment;
    private String mCategoryId;

    public static Intent getStartIntent(Activity activity, Category category) {
        Intent starter = new Intent(activity, QuizActivity.class);
        starter.putExtra("Category", category.getId());
        return starter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        setContentView(R.layout.activity_quiz);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarQuiz));
        mCategoryId = getIntent().getStringExtra("Category");
        // A fragment kept by the system across a recreation only needs its listener back.
        mQuizFragment = (QuizFragment) getSupportFragmentManager().findFragmentByTag(TAG_QUIZ);
        if (mQuizFragment == null) {
            mQuizFragment = QuizFragment.newInstance(mCategoryId, this);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.quiz_fragment_container, mQuizFragment, TAG_QUIZ).commit();
        } else {
            mQuizFragment.setSolvedStateListener(this);
        }
    }

    /**
     * Called by the quiz views once an answer is submitted: the question's timer is stopped, so it
     * cannot advance the quiz a second time, and the next question or the summary is shown.
     */
    public void proceed() {
        mQuizFragment.stopCountDown();
        if (!mQuizFragment.showNextPage()) {
            mQuizFragment.showSummary(true);
            onCategorySolved();
        }
    }

    /** Tells the caller which category is solved, as the fragment does after a last timeout. */
    @Override
    public void onCategorySolved() {
        setResult(R.id.solved, new Intent().putExtra("id", mCategoryId));
    }

    @Override
    protected void onDestroy() {
        // A replay starts the new screen before this one ends; its Instance stays.
        if (Instance == this) {
            Instance = null;
        }
        super.onDestroy();
    }
}
