/*
 * Feeds push message bodies straight into the FCM service and follows them into the notification
 * table, the system notification, the home badge, the notifications list and the answer details
 * screen. Every test first sets the notification preference, logs in as user 1 and syncs against
 * the seeded stub server, so votes and answers start from known values. The vote, accept and
 * comment tests click views in the details and comment screens and use await for results posted to
 * the main looper. sentTime moves forward with each delivery so messages get distinct times.
 */
package com.quasator.finq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quasator.finq.service.NotificationFCMService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A push message, the notifications list, votes and accept, comments.
 */
public class NotificationsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The first message is expected to get id 1700000000, which is this value with its last three
     * digits, the milliseconds, dropped.
     */
    private long sentTime = 1700000000123L;

    private ActivityController<MainActivity> startHome(boolean notificationsOn) {
        // commit() writes the preference before MainActivity is created, so the activity sees the
        // setting on startup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", notificationsOn).commit();
        login(1);
        sync();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Bodies take the form text/questionId/answerId/type, and the ids are read from the end. For
     * "Rent/EMI: …/1/2/answer", the text keeps its slash and the answer id is 2.
     */
    private void deliver(String body) {
        NotificationFCMService service = Robolectric.setupService(NotificationFCMService.class);
        service.onMessageReceived(new RemoteMessage("server", Collections.singletonMap("body", body), sentTime));
        sentTime += 1000;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Returns the upvote, downvote and accepted columns of the local answer row, in that order.
     * The row must exist.
     */
    private int[] localVotes(int answerid) {
        Cursor c = provider.query(DataProvider.QAANSWERS_URI, new String[]{"upvote", "downvote", "accepted"},
                "answerid = ?", new String[]{String.valueOf(answerid)}, null);
        c.moveToFirst();
        return new int[]{c.getInt(0), c.getInt(1), c.getInt(2)};
    }

    /**
     * Opens the details screen with both ids as int extras, the form the list also uses.
     */
    private ActivityController<NotificationDetailsActivity> openAnswer(int qid, int aid) {
        Intent intent = new Intent(app, NotificationDetailsActivity.class);
        intent.putExtra("questionid", qid);
        intent.putExtra("answerid", aid);
        return Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void messageRefreshesAnswerAndIsListed() throws Exception {
        final MainActivity main = startHome(true).get();
        // Adds an upvote on the server only, so the local count changes only if the message
        // triggers a refresh.
        DataProvider.callAPI(AppConfig.UPDATE_QAANSWER_URL, "UpdateQAAnswer", "1", "1", "1", "0");
        deliver("Ravi answered your question/1/1/answer");

        // The local upvotes go from 2 to 3, which shows the message refreshed answer 1 from the
        // server.
        assertEquals(3, localVotes(1)[0]);
        assertEquals(1, notifications().size());
        assertEquals(1, DatabaseUtils.queryNumEntries(provider.StorageDB, "notification"));
        // The message id is the sent time in whole seconds: 1700000000123 ms becomes 1700000000.
        assertEquals(1700000000, main.notificationMessages.get(0).getId());
        // The badge is updated on the main looper after the message is stored, so the test waits
        // for it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(main.findViewById(R.id.tvBadge)).equals("1");
            }
        });

        // the list opens the message's answer, and so does a tap on the system notification
        NotificationMessageActivity list = Robolectric.setupActivity(NotificationMessageActivity.class);
        shadowOf((ListView) list.findViewById(R.id.lvItems)).performItemClick(0);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("answerid", 0));
        // Along with the answer id, the row passes the question text itself as a string extra.
        assertEquals("How many months of expenses should an emergency fund cover?", details.getStringExtra("question"));

        // The system notification's pending intent opens the list screen, which then starts the
        // details screen for question 1.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationMessageActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(NotificationMessageActivity.class, tap).setup();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("questionid", 0));

        // with the app not running the tap goes through MainActivity, which forwards it
        tap.setClass(app, MainActivity.class);
        // Only create() is run, which is enough for MainActivity to forward the tap.
        Robolectric.buildActivity(MainActivity.class, tap).create();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationMessageActivity.class.getName(), forwarded.getComponent().getClassName());
        // The forwarded intent carries the answer id as a string extra named "aid", not as the int
        // extra "answerid".
        assertEquals("1", forwarded.getStringExtra("aid"));

        // a message arriving while the list is open does not shift what a row opens
        list = Robolectric.setupActivity(NotificationMessageActivity.class);
        // The second message is stored while the list is open. The click below must still resolve
        // against the rows the list is showing.
        deliver("Ravi answered your question/1/2/answer");
        shadowOf((ListView) list.findViewById(R.id.lvItems)).performItemClick(0);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("answerid", 0));
    }

    @Test
    public void notificationTapAfterHomeClosedOpensDetails() {
        ActivityController<MainActivity> home = startHome(true);
        deliver("Ravi answered your question/1/1/answer");
        // The home screen is torn down completely before the tap, so the list and details are
        // checked without a live MainActivity.
        home.pause().stop().destroy();
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        NotificationMessageActivity list = Robolectric.buildActivity(NotificationMessageActivity.class, tap).setup().get();
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("answerid", 0));
        assertEquals(1, ((ListView) list.findViewById(R.id.lvItems)).getCount());
    }

    @Test
    public void messageTextMayHoldSlashesAndOddInputDoesNoHarm() {
        startHome(true);
        deliver("Rent/EMI: Ravi answered your question/1/2/answer");
        deliver("Ravi answered your question");
        // The body with no ids produces neither a notification nor a row, so the count stays at 1.
        assertEquals(1, notifications().size());
        ListView items = (ListView) Robolectric.setupActivity(NotificationMessageActivity.class).findViewById(R.id.lvItems);
        assertEquals(1, items.getCount());
        assertEquals("Rent/EMI: Ravi answered your question", items.getAdapter().getItem(0));
        shadowOf(items).performItemClick(0);
        // The answer id is read from the segments after the text, so the slash inside the text
        // does not shift it.
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("answerid", 0));
        // an answer not stored yet closes its details at once
        Intent intent = new Intent(app, NotificationDetailsActivity.class).putExtra("questionid", 2).putExtra("answerid", 4);
        // Answer 4 has no local row, so the details screen finishes straight after create().
        assertTrue(Robolectric.buildActivity(NotificationDetailsActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void settingOffOnlyRefreshes() throws Exception {
        MainActivity main = startHome(false).get();
        DataProvider.callAPI(AppConfig.UPDATE_QAANSWER_URL, "UpdateQAAnswer", "1", "1", "1", "0");
        deliver("Ravi answered your question/1/1/answer");
        // With the setting off the message still refreshes answer 1, to 3 upvotes.
        assertEquals(3, localVotes(1)[0]);
        // It posts no system notification and adds nothing to the home screen's message list.
        assertTrue(notifications().isEmpty());
        assertTrue(main.notificationMessages.isEmpty());
    }

    @Test
    public void votesAndAcceptGoThroughServer() throws Exception {
        startHome(false);
        final NotificationDetailsActivity details = openAnswer(1, 1).get();
        // The vote goes to the server first and the count updates once the reply arrives, so the
        // test waits for it.
        details.findViewById(R.id.ivUpvote).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(details.findViewById(R.id.tvUpvote)).equals("3");
            }
        });
        // A flag kept per answer records that this user has upvoted it.
        assertTrue(DataProvider.getIsAnswerUpvoted(1));

        // switching to a downvote moves the one vote
        details.findViewById(R.id.ivDownvote).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text(details.findViewById(R.id.tvDownvote)).equals("1");
            }
        });
        // Seeded at 2 upvotes, the count rose to 3 and now falls back to 2 as the downvotes go
        // from 0 to 1.
        assertEquals("2", text(details.findViewById(R.id.tvUpvote)));
        assertEquals(2, localVotes(1)[0]);
        assertTrue(DataProvider.getIsAnswerDownvoted(1) && !DataProvider.getIsAnswerUpvoted(1));

        // the asker accepts
        details.findViewById(R.id.ivAccept).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return details.findViewById(R.id.ivAccepted).getVisibility() == View.VISIBLE;
            }
        });
        // The accepted column of the local row becomes 1 only after the server call succeeds.
        assertEquals(1, localVotes(1)[2]);
    }

    @Test
    public void refusals() {
        startHome(false);
        // own answer
        NotificationDetailsActivity own = openAnswer(1, 2).get();
        own.findViewById(R.id.ivUpvote).performClick();
        // An answer by the logged-in user cannot be voted on, and the refusal comes back as a
        // toast.
        assertEquals("Not allowed!", ShadowToast.getTextOfLatestToast());
        // another answer of the question is already accepted
        ContentValues accepted = new ContentValues();
        accepted.put("accepted", 1);
        // Answer 2 is marked accepted only in the local table. The refusal that follows therefore
        // comes from the local check.
        provider.update(DataProvider.QAANSWERS_URI, accepted, "answerid = 2", null);
        openAnswer(1, 1).get().findViewById(R.id.ivAccept).performClick();
        assertEquals("Already accepted another answer", ShadowToast.getTextOfLatestToast());
        // Answer 1 stays unaccepted.
        assertEquals(0, localVotes(1)[2]);
    }

    @Test
    public void commentIsAddedAndCounted() throws Exception {
        startHome(false);
        // The controller is kept so the details screen can be paused and resumed later to refresh
        // its comment count.
        ActivityController<NotificationDetailsActivity> details = openAnswer(1, 1);
        details.get().findViewById(R.id.ivComment).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The comments screen is built from the intent the comment icon started, so it gets the
        // same extras.
        final QACommentsNotDetailsActivity comments = Robolectric.buildActivity(QACommentsNotDetailsActivity.class, intent).setup().get();
        final ListView list = (ListView) comments.findViewById(R.id.lvItems);
        // The seeded answer has one comment to begin with.
        assertEquals(1, list.getAdapter().getCount());

        EditText field = (EditText) comments.findViewById(R.id.etComment);
        // A comment made only of spaces counts as empty and is refused without a server call.
        field.setText("   ");
        comments.findViewById(R.id.btnSendComment).performClick();
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());

        field.setText("Three to six months");
        comments.findViewById(R.id.btnSendComment).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // Each list item is the comment text, then a newline, then the commenter's name as the
        // server returns it.
        assertTrue(((String) list.getAdapter().getItem(1)).startsWith("Three to six months\nAsha Rao"));
        // Resuming the details screen rereads the local count, which is now 2.
        details.pause().resume();
        assertEquals("2", text(details.get().findViewById(R.id.tvComment)));
        // the server has it too
        assertTrue(DataProvider.syncDownloadDataCall().get("qa"));
    }
}
