/*
 * Runs one timed quiz category inside a quiz activity, then replaces the questions with a score
 * summary. onCreate loads the category from the session manager, or from the database when the
 * session has none, and onViewCreated either shows the summary at once for a solved category or
 * puts the questions in an AdapterViewAnimator at the first unsolved one. A 30-second
 * CountDownTimer runs for each question; on timeout the question is scored wrong and showNextPage
 * advances, saving progress to the database, the content provider and the session. After the last
 * question the summary shows the percentage, may unlock the next module chapter, shows an
 * interstitial ad and posts the score to the server through an AsyncTask. The mCategory object is
 * shared by all these steps and is changed in place by each of them.
 */
package com.quasator.finq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewAnimator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasator.finq.adapters.QuizAdapter;
import com.quasator.finq.adapters.ScoreAdapter;
import com.quasator.finq.helper.ApiLevelHelper;
import com.quasator.finq.helper.TransitionHelper;
import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;
import com.quasator.finq.persistence.TopekaDatabaseHelper;
import com.quasator.finq.utilities.DonutProgress;
import com.quasator.finq.utilities.NetworkUtil;
import com.quasator.finq.widget.quiz.AbsQuizView;
import com.quasator.finq.widget.quiz.FillBlankQuizView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuizFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which the current quiz view's user input is saved in onSaveInstanceState
     * and read back in restoreQuizState.
     */
    private static final String KEY_USER_INPUT = "USER_INPUT";
    /**
     * Request code passed when the replay button restarts QuizActivity for a result.
     */
    private static final int REQUEST_CATEGORY = 8960;
    private static final String TAG = "QuizFragment";
    /**
     * The running per-question timer, or null when stopped; the delayed timeout runnable compares
     * itself against this field to know whether it is still the current timer.
     */
    private CountDownTimer countDownTimer;
    private InterstitialAd mInterstitialAd;
    private Category mCategory;
    private AdapterViewAnimator mQuizView;
    private QuizAdapter mQuizAdapter;
    private ScoreAdapter mScoreAdapter;
    private SolvedStateListener mSolvedStateListener;
    /**
     * Number of quizzes in the category, taken once in onViewCreated and used as the N in the
     * "Question X of N" text.
     */
    private int mQuizSize;
    String categoryId;
    SessionManager session;
    private TextView tvProgress, tvTimer, tvResultHeader, quizHeader;
    Button nextQuestion, prevQuestion;
    private Button btnFBShareResult;
    UpdateQuizUserMappingTask mUpdateQuizUserMappingTask;
    LinearLayout ActionCollection;
    FloatingActionButton fabReplay, fabReviewQuiz, fabDone;
    /**
     * True when the category was not in the session and came from the database; the value is
     * passed on to QuizAdapter.
     */
    boolean isDBCategory = false;
    /**
     * Facebook Integration
     */
    CallbackManager callbackManager;
    /**
     * Created in onCreateView after the SDK is initialised, and used only by the result-share
     * button.
     */
    ShareDialog shareDialog;
    private DonutProgress donutProgress;


    /**
     * Throws on a null id. The listener is kept only in an instance field, not in the arguments
     * bundle, so a fragment the system recreates starts without one; setSolvedStateListener can
     * attach it again.
     */
    public static QuizFragment newInstance(String categoryId, SolvedStateListener solvedStateListener) {
        if (categoryId == null) {
            throw new IllegalArgumentException("The category can not be null");
        }

        final Bundle args = new Bundle();
        args.putString("Category", categoryId);

        final QuizFragment quizFragment = new QuizFragment();

        if (solvedStateListener != null) {
            quizFragment.mSolvedStateListener = solvedStateListener;
        }

        quizFragment.setArguments(args);

        return quizFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The session manager must exist before the category lookup below; a category missing from
        // the session is read from the database and marks isDBCategory.
        Constants.createSessionManager(getContext());
        session = Constants.getSessionManagerInstance();
        categoryId = getArguments().getString("Category");
        mCategory = session.getCategory(categoryId);
        if (mCategory == null) {
            isDBCategory = true;
            mCategory = TopekaDatabaseHelper.getCategoryWith(getActivity(), categoryId);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        //add share facebook
        facebookSDKInitialize();
        // The share dialog is bound to this fragment, and the Facebook SDK and callback manager
        // are set up just before it.
        shareDialog = new ShareDialog(this);
        // Makes the fragment contribute the edit menu built in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_quiz, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mQuizView = (AdapterViewAnimator) view.findViewById(R.id.quiz_view);
        tvResultHeader = (TextView) view.findViewById(R.id.tvResultHeader);
        quizHeader = (TextView) view.findViewById(R.id.quizHeader);
        btnFBShareResult = (Button) view.findViewById(R.id.btnFBShareResult);
        btnFBShareResult.setOnClickListener(this);
        donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
        nextQuestion = (Button) view.findViewById(R.id.nextQuestion);
        nextQuestion.setOnClickListener(this);
        prevQuestion = (Button) view.findViewById(R.id.prevQuestion);
        prevQuestion.setOnClickListener(this);
        // Both manual navigation buttons start hidden; showSummary hides them again.
        nextQuestion.setVisibility(View.GONE);
        prevQuestion.setVisibility(View.GONE);
        tvProgress = (TextView) view.findViewById(R.id.tvProgress);
        tvTimer = (TextView) view.findViewById(R.id.tvTimer);
        ActionCollection = (LinearLayout) view.findViewById(R.id.ActionCollection);
        fabDone = (FloatingActionButton) view.findViewById(R.id.fabDone);
        fabDone.setOnClickListener(this);
        fabReplay = (FloatingActionButton) view.findViewById(R.id.fabReplay);
        fabReplay.setOnClickListener(this);
        fabReviewQuiz = (FloatingActionButton) view.findViewById(R.id.fabReviewQuiz);
        fabReviewQuiz.setOnClickListener(this);
        // Must run before the quiz list is read: a solved category goes straight to the summary
        // and never gets a quiz adapter.
        decideOnViewToDisplay();
        setQuizViewAnimations();

        List<Quiz> quizzes = mCategory.getQuizzes();
        mQuizSize = quizzes.size();
        // The shown number is the zero-based first unsolved position plus one, so position 2 in a
        // 10-question category reads "Question 3 of 10".
        tvProgress.setText("Question " + (mCategory.getFirstUnsolvedQuizPosition() + 1) + " of " + mQuizSize);
        quizHeader.setText(mCategory.getName());
        super.onViewCreated(view, savedInstanceState);
        // A solved category gets no timer; onResume repeats this same check.
        if (!mCategory.isSolved()) {
            startCountDown();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setQuizViewAnimations() {
        // Set the custom animation only on Lollipop or higher. Otherwise it
        // will use the default fading animation.
        if (!ApiLevelHelper.isLowerThan(Build.VERSION_CODES.LOLLIPOP)) {
            // The platform fade animators replace the animator's default transition on Lollipop
            // and later.
            mQuizView.setInAnimation(getActivity(), android.R.animator.fade_in);
            mQuizView.setOutAnimation(getActivity(), android.R.animator.fade_out);
        }
    }

    /***
     * Depending on whether the user has already solved this quiz it
     * will display the QuizFragment adapter or instantly display the
     * solved summary.
     */

    private void decideOnViewToDisplay() {
        // A solved category shows the summary with isCompleted false, so no ad is shown and no
        // score is uploaded again, and the listener is told at once. Otherwise the adapter is
        // attached and the animator jumps to the first unsolved question.
        final boolean isSolved = mCategory.isSolved();
        if (isSolved) {
            showSummary(false);
            if (mSolvedStateListener != null) {
                mSolvedStateListener.onCategorySolved();
            }
        } else {
            mQuizView.setAdapter(getQuizAdapter());
            mQuizView.setSelection(mCategory.getFirstUnsolvedQuizPosition());
        }
    }

    /**
     * Stores the current category state in the session
     */
    public void addCategory() {
        // Writes the in-memory category, with its solved flags and scores, into the session so
        // later loads in onCreate pick up this progress.
        session.addCategory(mCategory);
    }

    public void startCountDown() {
        // 30 s in total, ticking every second; integer division shows whole seconds left, so 29400
        // ms remaining reads "29".
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                tvTimer.setText("Time's Up...");
                // Captured so the delayed runnable can test whether countDownTimer still refers to
                // this timer or has been replaced or cleared.
                final CountDownTimer timer = this;
                final Handler handler = new Handler();
                // The "Time's Up..." text stays up for 3 seconds before the quiz moves on.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A category opened as solved never gets an adapter, so a late timeout
                        // does nothing there.
                        // An answer given or a stop meanwhile has cancelled this timer: no advance.
                        if (mQuizView.getAdapter() != null && countDownTimer == timer) {
                            // The question that timed out is marked solved and scored as wrong
                            // before showNextPage saves the progress.
                            int item = mQuizView.getDisplayedChild();
                            mCategory.getQuizzes().get(item).setSolved(true);
                            mCategory.setScore(mCategory.getQuizzes().get(item), false);
                            // On the last question showNextPage returns false after marking the
                            // whole category solved, so the summary is shown as a completed run
                            // and the activity result is set.
                            boolean hasNextItem = showNextPage();
                            if (!hasNextItem) {
                                showSummary(true);
                                setResultSolved();
                            }
                        }
                    }
                }, 3000);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onStop() {
        // Stops the timer while the fragment is not visible, so no timeout fires in the
        // background.
        stopCountDown();
        super.onStop();
    }

    @Override
    public void onResume() {
        // Cancelling first keeps only one timer running; the one started in onViewCreated is
        // replaced here, so each resume gives the current question a full 30 seconds again.
        stopCountDown();
        if (!mCategory.isSolved()) {
            startCountDown();
        }
        super.onResume();
    }

    public void stopCountDown() {
        // Safe to call repeatedly; setting the field to null is what the timeout runnable's
        // identity check sees.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setResultSolved() {
        final Intent categoryIntent = new Intent();
        categoryIntent.putExtra("id", mCategory.getId());
        // Reports R.id.solved with the category id in the "id" extra as the host activity's
        // result.
        getActivity().setResult(R.id.solved, categoryIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves input only when the animator has a focused child whose first child is a quiz view;
        // with no focused child nothing is stored.
        View currentView = mQuizView.getFocusedChild();
        if (currentView instanceof ViewGroup) {
            currentView = ((ViewGroup) currentView).getChildAt(0);
            if (currentView instanceof AbsQuizView) {
                outState.putBundle(KEY_USER_INPUT, ((AbsQuizView) currentView).getUserInput());
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Restores before the superclass call; the actual input is applied later, once the
        // animator lays out its children.
        restoreQuizState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    private void restoreQuizState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The quiz child views do not exist yet at restore time, so the input is applied on
            // the first layout change, and the listener removes itself so this happens only once.
            mQuizView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mQuizView.removeOnLayoutChangeListener(this);
                    View currentChild = mQuizView.getChildAt(0);
                    if (currentChild instanceof ViewGroup) {
                        currentChild = ((ViewGroup) currentChild).getChildAt(0);
                        if (currentChild instanceof AbsQuizView) {
                            ((AbsQuizView) currentChild).setUserInput(savedInstanceState.getBundle(KEY_USER_INPUT));
                        }
                    }
                }
            });
        }
    }

    /**
     * Built lazily and cached, so repeated calls share one adapter bound to mCategory.
     */
    private QuizAdapter getQuizAdapter() {
        if (mQuizAdapter == null) {
            mQuizAdapter = new QuizAdapter(getActivity(), mCategory, isDBCategory);
        }
        return mQuizAdapter;
    }

    /**
     * Moves to the next question and saves progress, or ends the category. For example, with 5
     * items and item 3 displayed, item becomes 4, which is below 5, so the view advances and reads
     * "Question 5 of N". With item 4 displayed, item becomes 5, which is not below 5, so the
     * category is marked solved. Returns whether a next page was shown.
     */
    public boolean showNextPage() {
        boolean hasNextPage = false;
        if (mQuizView != null) {
            int item = mQuizView.getDisplayedChild() + 1;
            int max = mQuizView.getAdapter().getCount();
            if (item < max) {
                mQuizView.showNext();
                hasNextPage = true;
                tvProgress.setText("Question " + (item + 1) + " of " + mQuizSize);
                // Progress goes to three stores in turn: the database row, the current-quiz
                // content provider entry and the session.
                TopekaDatabaseHelper.updateCategory(getActivity(), mCategory);

                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("unsolvedquizpos", mCategory.getFirstUnsolvedQuizPosition());
                DataProvider.Instance.update(DataProvider.CURRENT_QUIZ_URI, cv, null, null);
                addCategory();
                // Starts a fresh 30-second timer for the question just shown.
                startCountDown();
            } else {
                markCategorySolved();
                addCategory();
            }
        }

        return hasNextPage;
    }

    /**
     * Sets the solved flag and writes it to the database and the content provider; the session is
     * updated by the caller's addCategory.
     */
    private void markCategorySolved() {
        mCategory.setSolved(true);
        TopekaDatabaseHelper.updateCategory(getActivity(), mCategory);

        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("unsolvedquizpos", mCategory.getFirstUnsolvedQuizPosition());
        DataProvider.Instance.update(DataProvider.CURRENT_QUIZ_URI, cv, null, null);
    }

    public void showSummary(boolean isCompleted) {
        // A new score adapter is built on each call, so the totals reflect the category's current
        // scores.
        mScoreAdapter = getScoreAdapter();
        int totalCount = mScoreAdapter.getCount();
        int CorrectAnswer = mScoreAdapter.getCorrectAnswerCount();

        // The percentage is truncated, not rounded. For example, 7 of 9 correct is 77.7…, which
        // shows as 77 and stays below the 80 threshold used further down. With no scored items,
        // 0.0/0.0 is NaN and the int cast turns it into 0.
        double dPerc = ((double) CorrectAnswer / totalCount) * 100.0;
        int perc = (int) dPerc;
        donutProgress.setInnerBottomText(CorrectAnswer + " of " + totalCount + " answers");
        donutProgress.setProgress(perc);

        // Swaps the question UI for the result UI: result header, share button, donut and action
        // buttons appear, while the quiz view, navigation, progress and timer are hidden.
        tvResultHeader.setVisibility(View.VISIBLE);
        btnFBShareResult.setVisibility(View.VISIBLE);
        donutProgress.setVisibility(View.VISIBLE);

        ActionCollection.setVisibility(View.VISIBLE);
        mQuizView.setVisibility(View.GONE);
        nextQuestion.setVisibility(View.GONE);
        prevQuestion.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        tvTimer.setVisibility(View.GONE);

        // Only a run just finished shows an ad and uploads the score as a percentage string;
        // reopening a solved category does neither.
        if (isCompleted) {
            showInterstitialAds();
            callQuizUserMapping(categoryId, String.valueOf(perc));
        }
        // Show certificate button
        if (mCategory.getType() != Constants.QUIZ_PRICK_YOUR_BRAIN && perc >= 80) {
            fabDone.setVisibility(View.VISIBLE);
        } else {
            fabDone.setVisibility(View.GONE);
        }
        // if module - unlock the next chapter
        if (mCategory.getType() == Constants.QUIZ_MODULE && perc >= 80) {
            if (mCategory.getLast() == 1) {
                fabDone.setVisibility(View.VISIBLE);
            } else {
                int modulecode = mCategory.getModuleCode();
                int nextChapNo = mCategory.getChapter() + 1;
                Category nextChapCategory = TopekaDatabaseHelper.getNextCategory(getContext(), modulecode, nextChapNo);
                if (nextChapCategory != null) {
                    nextChapCategory.setUnlocked(1);
                    TopekaDatabaseHelper.updateCategory(getContext(), nextChapCategory);
                }
            }
        }
    }

    /**
     * Creates a new interstitial on each call and shows it only once it has loaded; any exception
     * is printed and swallowed, so the summary still appears without an ad.
     */
    private void showInterstitialAds() {
        try {
            mInterstitialAd = new InterstitialAd(getContext());
            if (mInterstitialAd != null)
            {
                mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean hasSolvedStateListener() {
        return mSolvedStateListener != null;
    }

    /**
     * Tells a newly attached listener at once if the category is already solved; it reads
     * mCategory, so it must be called after onCreate.
     */
    public void setSolvedStateListener(SolvedStateListener solvedStateListener) {
        mSolvedStateListener = solvedStateListener;

        if (mCategory.isSolved() && mSolvedStateListener != null) {
            mSolvedStateListener.onCategorySolved();
        }
    }

    private ScoreAdapter getScoreAdapter() {
        mScoreAdapter = new ScoreAdapter(mCategory, getContext());
        return mScoreAdapter;
    }

    /**
     * Dispatches clicks from the result buttons, the share button and the two navigation buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabReplay:
                try {
                    final Activity activity = getActivity();
                    // The category is dropped from the session and every question is reset to
                    // unsolved and wrong, then written to the database, which onCreate reads when
                    // the session has no entry for the id.
                    session.removeCategory(mCategory);
                    mCategory.setSolved(false);
                    for (int i = 0; i < mCategory.getQuizzes().size(); i++) {
                        mCategory.getQuizzes().get(i).setSolved(false);
                        mCategory.setScore(mCategory.getQuizzes().get(i), false);
                    }
                    TopekaDatabaseHelper.updateCategory(activity, mCategory);
                    ContentValues cv = new ContentValues();
                    cv.clear();
                    // Recomputed after the reset, so the provider receives the restart position.
                    cv.put("unsolvedquizpos", mCategory.getFirstUnsolvedQuizPosition());
                    DataProvider.Instance.update(DataProvider.CURRENT_QUIZ_URI, cv, null, null);
                    // A placeholder view stands in for the toolbar transition name, so the
                    // restarted activity gets a scene transition bundle.
                    final Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(activity, false,
                            // Custom transition
                            new Pair<>(new View(activity), activity.getString(R.string.transition_toolbar)));
                    @SuppressWarnings("unchecked")
                    final Bundle transitionBundle = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, pairs).toBundle();
                    Intent startIntent = QuizActivity.getStartIntent(activity, mCategory);
                    ActivityCompat.startActivityForResult(activity, startIntent, REQUEST_CATEGORY,
                            transitionBundle);
                    // Finishes the QuizActivity instance held in the static field as well as this
                    // fragment's host activity, so the new quiz activity is left in place of both.
                    if (QuizActivity.Instance != null) {
                        QuizActivity.Instance.finish();
                    }
                    finish();
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }
            case R.id.fabReviewQuiz:
                // Opens the review screen for this category id.
                Intent intent = new Intent(getContext(), QuizReviewActivity.class);
                intent.putExtra("Category", categoryId);
                startActivity(intent);
                break;
            case R.id.fabDone:
                // Opens the certificate screen with the quiz id and the current user id.
                Intent intent1 = new Intent(getContext(), CertificateActivity.class);
                intent1.putExtra("quizid", categoryId);
                intent1.putExtra("userid", DataProvider.getUserID());
                startActivity(intent1);
                break;
            case R.id.btnFBShareResult:
                // Shares a link built from string resources, and only when the share dialog can
                // show link content.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.fb_share_title))
                            .setImageUrl(Uri.parse(getString(R.string.fb_share_imguri)))
                            .setContentDescription(getString(R.string.fb_share_description))
                            .setContentUrl(Uri.parse(getString(R.string.fb_share_content_url)))
                            .build();
                    shareDialog.show(linkContent);
                }
                break;
            case R.id.prevQuestion:
                if (mQuizView != null) {
                    // Steps back one question; from the first question item is -1 and nothing
                    // happens. Neither button saves progress or touches the timer.
                    int item = mQuizView.getDisplayedChild() - 1;
                    if (item > -1) {
                        mQuizView.showPrevious();
                        tvProgress.setText("Question " + (item + 1) + " of " + mQuizSize);
                    }
                }
                break;
            case R.id.nextQuestion:
                if (mQuizView != null) {
                    // Steps forward only while a next item exists; unlike showNextPage it does not
                    // mark, save or end the category.
                    int item = mQuizView.getDisplayedChild() + 1;
                    int max = mQuizView.getAdapter().getCount();
                    if (item < max) {
                        mQuizView.showNext();
                        tvProgress.setText("Question " + (item + 1) + " of " + mQuizSize);
                    }
                }
                break;
        }
    }

    /**
     * Highlights the answer the user gave to an already solved quiz
     **/
    private void showUserAnswer(int item) {
        // Reads the quiz at the given position and does nothing unless it is already solved.
        Quiz answeredQuiz = (Quiz) mQuizView.getAdapter().getItem(item);
        if (answeredQuiz.isSolved()) {
            String userAnswer = answeredQuiz.getUserInput();
            ViewGroup ly = (ViewGroup) mQuizView.getCurrentView();
            ArrayList<View> allviews = new ArrayList<>();
            switch (answeredQuiz.getType().getJsonName()) {
                case "true-false":
                    // For true-false, every view whose text contains the stored answer is tinted.
                    ly.findViewsWithText(allviews, userAnswer, View.FIND_VIEWS_WITH_TEXT);
                    for (int i = 0; i < allviews.size(); i++) {
                        allviews.get(i).setBackgroundColor(getResources().getColor(R.color.topeka_primary_blur));
                    }
                    allviews.clear();
                    break;
                case "fill-blank":
                    // For fill-blank, the trimmed stored answer is written into the first child of
                    // the current view; other quiz types are left unchanged.
                    View vw = ly.getChildAt(0);
                    if (vw instanceof AbsQuizView) {
                        ((FillBlankQuizView) vw).setText(userAnswer.trim());
                    }
                    break;
            }
        }
    }

    /**
     * Forwards activity results to the Facebook callback manager
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook callback manager, created in onCreateView, handle results from the
        // share dialog.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    protected void facebookSDKInitialize() {
        FacebookSdk.sdkInitialize(getContext());
        callbackManager = CallbackManager.Factory.create();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void finish() {
        // Stops the timer before the host activity finishes after its exit transition.
        stopCountDown();
        ActivityCompat.finishAfterTransition(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items other sources added before inflating this fragment's edit menu.
        menu.clear();
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // The edit action pops the fragment back stack when it has entries; the item is
                // still passed to the superclass.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Update QuizUser mapping table
     */
    private void callQuizUserMapping(final String quizid, final String score) {
        // Calling run() executes the runnable on the calling thread; the network work itself runs
        // on the AsyncTask's background thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                mUpdateQuizUserMappingTask = new UpdateQuizUserMappingTask();
                // Parameter order is quiz id, user id, score percentage and the fixed type "2";
                // doInBackground reads them back by index in the same order.
                String[] Params = {quizid, String.valueOf(DataProvider.getUserID()), score, "2"};
                mUpdateQuizUserMappingTask.execute(Params);
            }
        });
        thread.run();
    }

    /**
     * Sends the user's quiz score to the server
     */
    private class UpdateQuizUserMappingTask extends AsyncTask<String, Void, Boolean> {
        String error_msg;

        UpdateQuizUserMappingTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The server response is not inspected; the task always reports false, and
            // onPostExecute ignores the value.
            boolean result = false;
            String quizId = params[0];
            String userId = params[1];
            String score = params[2];
            String type = params[3];
            updateQuizUserMapping(quizId, userId, score, type, TAG);

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Clearing the reference means onDestroy finds no task to cancel once this one has
            // ended.
            mUpdateQuizUserMappingTask = null;
        }

        @Override
        protected void onCancelled() {
            mUpdateQuizUserMappingTask = null;
        }
    }

    /**
     * Posts the four values only when the device is connected, adding a trailing slash to the URL
     * when it has none and joining the pairs through getQueryValues with a comma. Returns an empty
     * string when offline or when encoding fails; the TAG parameter shadows the class constant.
     */
    private String updateQuizUserMapping(String quizid, String userid, String score, String type, String TAG) {
        String res = "";
        try {
            if (NetworkUtil.isConnected(getContext())) {
                String Url = AppConfig.UPDATE_QUIZUSER_MAPPING_URL;
                if (!Url.endsWith("/")) {
                    Url = Url + "/";
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("quizid", quizid));
                params.add(new BasicNameValuePair("userid", userid));
                params.add(new BasicNameValuePair("score", score));
                params.add(new BasicNameValuePair("type", type));
                res = APICaller.CallPostAPI(Url, APICaller.getQueryValues(params, ","));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (res != null)
            Log.d(TAG, "checkOTP: " + res);
        return res;
    }

    @Override
    public void onDestroy() {
        // Cancels a score upload still pending when the fragment is destroyed, allowing the worker
        // thread to be interrupted.
        super.onDestroy();
        if (mUpdateQuizUserMappingTask != null)
            mUpdateQuizUserMappingTask.cancel(true);
    }

    /**
     * Quiz solved listener.
     */
    public interface SolvedStateListener {

        /**
         * Called when the category is already solved on opening, or when a listener is attached to
         * a solved category.
         */
        void onCategorySolved();
    }
}
