/*
 * Turns incoming Firebase data messages into Q&A refreshes, a system notification and an in-app
 * notification entry. onMessageReceived reads the "body" entry and derives a notification ID from
 * the send time, then hands both to sendNotification. That method splits the body into fields,
 * then makes three separate checks. If the static MainActivity.Instance is set, it refreshes Q&A
 * data through DataProvider. If the user preference allows it, it posts the notification. If both
 * hold, it also stores a row and updates the activity's notificationMessages list and badge.
 */
package com.quasator.finq.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quasator.finq.DataProvider;
import com.quasator.finq.MainActivity;
import com.quasator.finq.NotificationMessageActivity;
import com.quasator.finq.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotificationFCMService extends FirebaseMessagingService {

    private static final String TAG = "NotificationFCMService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        String strMessage = data.get("body");
        // getSentTime is in milliseconds, so dividing by 1000 gives whole seconds before the int
        // cast. For example, 1,500,000,000,123 ms becomes ID 1,500,000,000. Two messages sent
        // within the same second therefore share an ID, and the second replaces the first
        // notification.
        int nID = (int) (remoteMessage.getSentTime()/1000);
        sendNotification(strMessage, nID);
    }

    // Body format: message/questionId/answerId/type
    private void sendNotification(String messageBody, int nID) {

        // Only the last three '/' separate fields, so the message text itself may contain '/'. qid
        // and aid must be decimal integers for Integer.valueOf below; a body with fewer than four
        // parts is dropped.
        String [] strMessage = messageBody.split("/(?=[^/]*(/[^/]*){0,2}$)");
        // For example, "Hi/there/12/34/answer" splits into "Hi/there", "12", "34" and "answer".
        // "Hi/12/answer" yields three parts, so it is only logged and dropped.
        if (strMessage.length < 4) {
            Log.d(TAG, "Malformed body: " + messageBody);
            return;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to false, so nothing is shown until the user turns it on. The
        // data refresh below runs regardless of this setting.
        Boolean notification = sharedPref.getBoolean("notifications_new_message", false);
        final String message = strMessage[0];
        String type = strMessage[3];

        String qid = strMessage[1];
        String aid = strMessage[2];

        // A refresh happens only while the main activity instance exists. "question" and "comment"
        // re-sync all Q&A for the current user, "answer" updates the single answer named by
        // qid/aid, and any other type refreshes nothing.
        if(MainActivity.Instance != null) {
            if (type.equals("question") || type.equals("comment")) {
                DataProvider.syncQA(String.valueOf(DataProvider.getUserID()),null);
            }
            else if(type.equals("answer")) {
                DataProvider.updateAnswer(qid,aid);
            }
        }

        if(notification) {

            Intent intent = null;
            // A tap opens the message screen when the app is already running, otherwise it starts
            // MainActivity. Both receive the same "notify" action and extras.
            if (MainActivity.Instance != null) {
                intent = new Intent(this, NotificationMessageActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            // With SINGLE_TOP, if the target activity is already on top, Android delivers this
            // intent to its onNewIntent instead of creating a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("notify");
            intent.putExtra("message", message);
            intent.putExtra("type", type);
            intent.putExtra("qid", qid);
            intent.putExtra("aid", aid);
            intent.putExtra("nid", nID);

            // PendingIntent matching ignores extras. With request code 0 and FLAG_CANCEL_CURRENT,
            // each new notification cancels the previous pending intent for the same activity and
            // action, and replaces it with one carrying the latest extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTicker("FinQ")
                    .setWhen(0)
                    .setContentTitle("FinQ")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(strMessage[0]))
                    .setContentText(strMessage[0])
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting under an ID already on screen replaces that notification rather than adding
            // another.
            notificationManager.notify(nID, notificationBuilder.build());

            // Persisting and listing happen only when notifications are enabled and the main
            // activity exists. A message that arrives with either condition false is never stored.
            if(MainActivity.Instance != null) {

                insertNotification(strMessage[0],nID,type, Integer.valueOf(qid), Integer.valueOf(aid));

                NotificationMessageActivity.NotificationMessage nMessage = new NotificationMessageActivity.NotificationMessage();
                nMessage.setId(nID);
                nMessage.setMessage(strMessage[0]);
                nMessage.setType(type);
                nMessage.setQid(Integer.valueOf(qid));
                nMessage.setAid(Integer.valueOf(aid));

                if (MainActivity.Instance != null) {
                    // New entries go to index 0, so the list stays newest-first. A duplicate is
                    // skipped only when it matches the current head's ID. An equal ID further down
                    // the list is not detected.
                    if (MainActivity.Instance.notificationMessages.size() == 0) {
                        MainActivity.Instance.notificationMessages.add(nMessage);
                    } else if (MainActivity.Instance.notificationMessages.get(0).getId() != nID)
                        MainActivity.Instance.notificationMessages.add(0,nMessage);
                }

                // The badge is recomputed after the list changes so the count includes the entry
                // just added.
                MainActivity.Instance.setBadgeCount();
            }
        }
    }

    /**
     * Writes one row to the notification content URI through the shared DataProvider instance,
     * using the column names below. Any exception is caught and ignored, so a failed insert leaves
     * no row and gives the caller no signal.
     */
    public void insertNotification (final String message, final int id, final String type, final int qid, final int aid)
    {
        try {
            ContentValues notificationVal = new ContentValues();

            notificationVal.put("id", id);
            notificationVal.put("notification", message);
            notificationVal.put("type", type);
            notificationVal.put("questionid", qid);
            notificationVal.put("answerid", aid);
            DataProvider.Instance.insert(DataProvider.NOTIFICATION_URI, notificationVal);
        }
        catch (Exception ex)
        {}
    }
}
