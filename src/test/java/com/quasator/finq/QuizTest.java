/*
 * Drives QuizActivity under Robolectric through whole quiz runs and checks what each run leaves
 * behind: the score summary, chapter unlocking, the certificate from the server's GetCertificate,
 * the review list, replay and share intents, the question timer and resuming. The helpers share
 * the fields quiz and controller, so start (or play) must run before answer, text or assertSummary
 * reads from quiz. Categories are read back from the database through TopekaDatabaseHelper.
 * solveInDb writes results there directly to model an earlier run, while
 * Constants.getSessionManagerInstance() holds the current run's copy.
 */
package com.quasator.finq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewAnimator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quasator.finq.model.Category;
import com.quasator.finq.model.quiz.Quiz;
import com.quasator.finq.persistence.TopekaDatabaseHelper;
import com.quasator.finq.utilities.DonutProgress;
import com.quasator.finq.widget.quiz.AbsQuizView;
import com.quasator.finq.widget.quiz.FillBlankQuizView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Playing a quiz, chapters and certificate, review and replay, sharing; and the quiz rules.
 */
public class QuizTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private QuizActivity quiz;
    private ActivityController<QuizActivity> controller;

    private Category category(String id) {
        return TopekaDatabaseHelper.getCategoryWith(app, id);
    }

    private void start(String categoryId) {
        // The MainActivity is only built, never created, and serves just as the context that the
        // start intent is made from.
        Intent intent = QuizActivity.getStartIntent(Robolectric.buildActivity(MainActivity.class).get(), category(categoryId));
        // setup() runs the whole launch up to resume, so the first question is showing on return;
        // controller is kept so the timeout test can pause and stop the activity.
        controller = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        quiz = controller.get();
    }

    private void play(String categoryId, String... inputs) {
        login(1);
        sync();
        start(categoryId);
        answer(inputs);
    }

    /** Answers the questions shown, one after the other, through the quiz views. */
    private void answer(String... inputs) {
        for (String input : inputs) {
            // The quiz pages sit in an AdapterViewAnimator, and each page's first child is the
            // AbsQuizView, so the view is looked up again for every input as the page changes.
            AdapterViewAnimator pages = (AdapterViewAnimator) quiz.findViewById(R.id.quiz_view);
            AbsQuizView view = (AbsQuizView) ((ViewGroup) pages.getCurrentView()).getChildAt(0);
            // For a fill-blank view the input is typed into the view, and the button then clicked
            // is the one labelled Submit.
            if (view instanceof FillBlankQuizView) {
                ((FillBlankQuizView) view).setText(input);
                input = "Submit";
            }
            // Every child button whose text equals the input is clicked, so "True" presses the
            // True button; an input that matches no button clicks nothing and leaves the question
            // open.
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof Button && ((Button) view.getChildAt(i)).getText().toString().equals(input)) {
                    view.getChildAt(i).performClick();
                }
            }
        }
    }

    /** Stores the category as solved, with the given quizzes answered right. */
    private void solveInDb(String categoryId, int... right) {
        Category c = category(categoryId);
        // Every quiz is marked solved, but only the indexes passed in are scored right, so
        // solveInDb("m1c1", 0, 2) stores 2 of 3 right, which the tests expect to show as 66%.
        for (Quiz q : c.getQuizzes()) {
            q.setSolved(true);
        }
        for (int i : right) {
            c.setScore(c.getQuizzes().get(i), true);
        }
        c.setSolved(true);
        // The whole category, with its solved flags and scores, is written back to the database,
        // where QuizActivity finds it on the next start.
        TopekaDatabaseHelper.updateCategory(app, c);
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private void assertSummary(int percent, String answers) {
        DonutProgress donut = (DonutProgress) quiz.findViewById(R.id.donut_progress);
        assertEquals(View.VISIBLE, donut.getVisibility());
        // The tests pass 66 for two right answers of three, so the percentage shown is 2*100/3 cut
        // down to a whole number.
        assertEquals(percent, donut.getProgress());
        assertEquals(answers, donut.getInnerBottomText());
    }

    private Intent nextStarted(Class<?> activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity and two calls in a row see two different starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the server's GetCertificate for user 1 has the text (the score upload is in the background). */
    private void awaitCertificate(final String quizId, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The request is GET_CERTIFICATE_URL/quizId/1, and it is retried through await
                // until the reply contains the text, because the score reaches the server only
                // after the quiz has already ended.
                return APICaller.CallAPI(new URL(AppConfig.GET_CERTIFICATE_URL + "/" + quizId + "/1")).contains(text);
            }
        });
    }

    /** The replay's QuizActivity starts at question 1 with nothing solved. */
    private void assertStartsOver(Intent replay) {
        // Only m1c1 is checked, so this helper fits replays of that category alone; it requires
        // that replay has cleared every solved flag in the database, not only in the activity.
        quiz = Robolectric.buildActivity(QuizActivity.class, replay).setup().get();
        assertEquals("Question 1 of 3", text(R.id.tvProgress));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_view).getVisibility());
        Category c = category("m1c1");
        assertFalse(c.isSolved());
        for (Quiz q : c.getQuizzes()) {
            assertFalse(q.isSolved());
        }
    }

    @Test
    public void playingScoresUploadsAndAsksForAnAd() throws Exception {
        // The three inputs answer all three pyb1 questions right, so the summary shows 100%; the
        // done button stays hidden for pyb1 even at full marks.
        play("pyb1", "True", "diversification", "False");
        assertSummary(100, "3 of 3 answers");
        assertEquals(View.GONE, quiz.findViewById(R.id.fabDone).getVisibility());
        // The InterstitialAd in this build logs under the tag Ads whenever loadAd is called, so a
        // non-empty log shows that an ad was requested once the quiz ended.
        assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
        awaitCertificate("pyb1", "score of 100%");
    }

    @Test
    public void passingUnlocksNextChapterAndGivesCertificate() throws Exception {
        // " Emergency " with spaces and a capital still counts as right: passing needs 80% and two
        // of three would give only 66, so fill-blank answers must be compared trimmed and without
        // regard to case.
        play("m1c1", "True", " Emergency ", "False");
        // Passing m1c1 unlocks the next chapter, m1c2, in the database.
        assertEquals(1, category("m1c2").getUnlocked());
        quiz.findViewById(R.id.fabDone).performClick();
        Intent intent = nextStarted(CertificateActivity.class);
        // The certificate intent carries the logged-in user's id, which is 1 after login(1).
        assertEquals(1, intent.getIntExtra("userid", 0));
        // The server must hold the passing score before CertificateActivity is built, since the
        // activity fetches its text when it starts, and the text is then awaited in turn.
        awaitCertificate("m1c1", "certificate");
        final CertificateActivity certificate = Robolectric.buildActivity(CertificateActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return certificate.tvCertificate.getText().toString()
                        .equals("This certifies that Asha Rao has completed Money Basics with a score of 100%.");
            }
        });
    }

    @Test
    public void reviewListsAnswersAndReplayStartsOver() {
        login(1);
        sync();
        // solved in an earlier run: in the database only, not in the session
        solveInDb("m1c1", 0, 2);
        start("m1c1");
        assertSummary(66, "2 of 3 answers");
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        quiz.findViewById(R.id.fabReviewQuiz).performClick();
        QuizReviewActivity review = Robolectric.buildActivity(QuizReviewActivity.class,
                nextStarted(QuizReviewActivity.class)).setup().get();
        ListView scorecard = (ListView) review.findViewById(R.id.scorecard);
        // Row 1 is the second question, which solveInDb left unscored, so it shows "Wrong" next to
        // the expected answer "emergency".
        View row = scorecard.getAdapter().getView(1, null, scorecard);
        assertEquals(3, scorecard.getAdapter().getCount());
        assertEquals(category("m1c1").getQuizzes().get(1).getQuestion(),
                ((TextView) row.findViewById(R.id.tvScoreQuestion)).getText().toString());
        assertEquals("emergency", ((TextView) row.findViewById(R.id.tvScoreAnswer)).getText().toString());
        assertEquals("Wrong", ((TextView) row.findViewById(R.id.tvScoreResult)).getText().toString());
        assertEquals("Right", ((TextView) scorecard.getAdapter().getView(2, null, scorecard)
                .findViewById(R.id.tvScoreResult)).getText().toString());

        review.findViewById(R.id.fabReplay).performClick();
        Intent replay = nextStarted(QuizActivity.class);
        // Replay finishes both the review and the quiz activity, so neither remains on the back
        // stack under the new quiz.
        assertTrue(quiz.isFinishing() && review.isFinishing());
        assertStartsOver(replay);

        // replayed after playing it in this run, it stays replayed once another category is played
        answer("True", "savings", "False");
        quiz.findViewById(R.id.fabReviewQuiz).performClick();
        Robolectric.buildActivity(QuizReviewActivity.class, nextStarted(QuizReviewActivity.class)).setup().get()
                .findViewById(R.id.fabReplay).performClick();
        replay = nextStarted(QuizActivity.class);
        start("pyb1");
        answer("True");
        assertStartsOver(replay);
    }

    @Test
    public void shareHandsTheLinkToTheShareSheet() {
        login(1);
        sync();
        solveInDb("pyb1", 0, 1, 2);
        start("pyb1");
        quiz.findViewById(R.id.btnFBShareResult).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share button hands its content to Android's share sheet, so the chooser wraps an
        // ACTION_SEND intent whose text must contain the share URL string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.fb_share_content_url)));
    }

    @Test
    public void belowEightyPercentNoCertificateNoUnlockAndReplayFromSummary() {
        // "savings" is the wrong answer to the fill-blank question, so 2 of 3 are right (66%),
        // which is below the 80% pass mark.
        play("m1c1", "True", "savings", "False");
        assertSummary(66, "2 of 3 answers");
        assertEquals(View.GONE, quiz.findViewById(R.id.fabDone).getVisibility());
        // Below the pass mark, no certificate button is shown and m1c2 stays locked at 0.
        assertEquals(0, category("m1c2").getUnlocked());
        // Here replay starts from the summary itself, without going through the review screen, and
        // the quiz activity is finished.
        quiz.findViewById(R.id.fabReplay).performClick();
        Intent replay = nextStarted(QuizActivity.class);
        assertTrue(quiz.isFinishing());
        assertStartsOver(replay);
    }

    @Test
    public void timeoutScoresWrongAndMovesOn() {
        play("m1c1");
        // Each question allows 30 seconds of main-looper time; then "Time's Up..." shows for 3
        // seconds before the next question appears.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("Time's Up...", text(R.id.tvTimer));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Question 2 of 3", text(R.id.tvProgress));
        // The timed-out question counts as solved but not right in the session copy of the
        // category.
        Category c = Constants.getSessionManagerInstance().getCategory("m1c1");
        assertTrue(c.getQuizzes().get(0).isSolved());
        assertFalse(c.isSolvedCorrectly(c.getQuizzes().get(0)));
        // an answer given while "Time's Up..." shows moves on once only
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // An answer given during the 3-second pause must not add a second advance, so after the
        // pause the quiz is at question 3, not at the summary.
        answer("emergency");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Question 3 of 3", text(R.id.tvProgress));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_view).getVisibility());
        // leaving while "Time's Up..." shows neither scores nor moves on
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Pausing and stopping during the pause cancels the pending advance, so the quiz view
        // stays visible and nothing is scored in the database.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_view).getVisibility());
        assertFalse(category("m1c1").isSolved());
    }

    @Test
    public void resumesAtFirstUnsolvedQuestionPreferringTheSessionCopy() {
        login(1);
        sync();
        Category c = category("m1c1");
        // Only the first question is marked solved in the database, so the quiz must resume at
        // question 2.
        c.getQuizzes().get(0).setSolved(true);
        TopekaDatabaseHelper.updateCategory(app, c);
        start("m1c1");
        assertEquals("Question 2 of 3", text(R.id.tvProgress));

        c.getQuizzes().get(1).setSolved(true);
        // The session copy has two questions solved, while the database still has one, and
        // question 3 is expected: the session copy wins over the database.
        Constants.getSessionManagerInstance().addCategory(c);
        start("m1c1");
        assertEquals("Question 3 of 3", text(R.id.tvProgress));

        // a new run that plays another category keeps this one in the session
        Constants.sessionManager = null;
        start("pyb1");
        answer("True");
        start("m1c1");
        assertEquals("Question 3 of 3", text(R.id.tvProgress));
    }
}
