/*
 * Shows one stored answer with its question text, and lets the user upvote, downvote or accept it,
 * or open its comments. onCreate reads the question and answer ids from the launching intent and
 * loads the matching local row into mQAA. initInstances then fills the views from mQAA. Vote and
 * accept clicks start an UpdateAnswerTask: its doInBackground calls updateAnswer, writes the
 * server's counts and vote records to the local store, and onPostExecute applies them to mQAA and
 * the views. The views and mQAA are set up only after a row is found, so the click and resume
 * handlers rely on that lookup having succeeded.
 */
package com.quasator.finq;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasator.finq.structures.QAAnswerDetails;
import com.quasator.finq.structures.QAQuestionDetails;
import com.quasator.finq.utilities.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    private final static String TAG = "NotificationDetailsActivity";

    /**
     * Assigned to this at the end of onCreate; the toasts in onClick and the connectivity check in
     * updateAnswer read it.
     */
    Context mContext;
    /**
     * The one answer on screen. onPostExecute changes its flags and counts in place, so later
     * clicks see the state left by the last successful request.
     */
    QAAnswerDetails mQAA;
    /**
     * Read once in onCreate and used for the ownership checks. The request parameters call
     * DataProvider.getUserID() again instead of using this value.
     */
    private int mUserID;
    private ArrayList results;
    /**
     * Holds only the most recently started task. onPostExecute and onCancelled clear it, and
     * onDestroy cancels whatever it still holds.
     */
    UpdateAnswerTask mUpdateAnswerTask;

    /**
     * Filled from the launching intent's extras. Each one is 0 when its extra is missing.
     */
    int questionid, answerid, isFeed;
    String question;

    // View elements
    Toolbar tbnotificationdetails;
    private TextView tvQAQuestion, tvAnswer, tvUpvote, tvDownvote, tvComment, tvAnsTime, tvAnsweredBy;
    private ImageView ivUpvote, ivDownvote, ivComment, ivAccept, ivAccepted;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationdetails);

        mUserID = DataProvider.getUserID();

        questionid = getIntent().getIntExtra("questionid",0);
        answerid = getIntent().getIntExtra("answerid",0);
        question = getIntent().getStringExtra("question");
        isFeed = getIntent().getIntExtra("isfeed",0);

        // The intent names an answer that should be stored locally. With no matching row, e.g. a
        // notification tapped before the sync has stored its answer, the screen closes at once.
        results = getAnswerDetails(questionid);
        if (results.isEmpty()) {
            finish();
            return;
        }
        // The query filters on both ids, so the first row is the requested answer.
        mQAA = (QAAnswerDetails) results.get(0);

        // initInstances reads mQAA, so it can only run after the lookup above has succeeded.
        initInstances();

        mContext = this;
    }

    @Override
    public void onClick(View v) {
        // Each vote or accept case first refuses an answer written by the current user. It then
        // builds five params for UpdateAnswerTask: answer id, request type ("1" upvote, "2"
        // downvote, "3" accept), user id, prevvote, and a local tag that doInBackground and
        // onPostExecute read back.
        switch (v.getId()){
            case R.id.ivUpvote:
                if(mQAA.getAnsweredByID() != mUserID) {
                    // A repeated upvote is refused locally. The flag comes from
                    // DataProvider.getIsAnswerUpvoted in getAnswerDetails, or from a successful
                    // earlier task.
                    if (!mQAA.getIsUpvoted()) {
                        Thread uvt = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mUpdateAnswerTask = new UpdateAnswerTask();
                                String[] params = new String[5];
                                params[0] = String.valueOf(mQAA.getAnswerID());
                                params[1] = "1";
                                params[2] = String.valueOf(DataProvider.getUserID());
                                // Switching from a downvote sends prevvote "1" and drops the local
                                // downvote record. The record is removed before the request is
                                // sent and UpdateAnswerTask restores it if the update fails.
                                if (mQAA.getIsDownvoted()) {
                                    params[3] = "1";
                                    DataProvider.Instance.StorageDB.delete("qadownvaotedans", "answerid = " + mQAA.getAnswerID(), null);
                                } else {
                                    params[3] = "0";
                                }
                                params[4] = "uv";
                                mUpdateAnswerTask.execute(params[0], params[1], params[2], params[3], params[4]);
                            }
                        });
                        uvt.run();
                    } else {
                        Toast.makeText(mContext, "Already upvoted", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext,"Not allowed!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivDownvote:
                if(mQAA.getAnsweredByID() != mUserID) {
                    // A repeated downvote is refused locally in the same way, using the downvoted
                    // flag.
                    if (!mQAA.getIsDownvoted()) {
                        Thread dvt = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mUpdateAnswerTask = new UpdateAnswerTask();
                                String[] params = new String[5];
                                params[0] = String.valueOf(mQAA.getAnswerID());
                                params[1] = "2";
                                params[2] = String.valueOf(DataProvider.getUserID());
                                // Mirror of the upvote case. A current upvote makes this a switch
                                // with prevvote "1". The upvote record is deleted before sending,
                                // and UpdateAnswerTask puts it back if the request fails.
                                if (mQAA.getIsUpvoted()) {
                                    params[3] = "1";
                                    DataProvider.Instance.StorageDB.delete("qaupvaotedans", "answerid = " + mQAA.getAnswerID(), null);
                                } else {
                                    params[3] = "0";
                                }
                                params[4] = "dv";
                                mUpdateAnswerTask.execute(params[0], params[1], params[2], params[3], params[4]);
                            }
                        });
                        dvt.run();
                    } else {
                        Toast.makeText(mContext, "Already Downvoted", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Not allowed!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivComment:
                // Passes only the answer id and author id. When this screen returns, onResume
                // refreshes the comment count.
                Intent i = new Intent(this,QACommentsNotDetailsActivity.class);
                i.putExtra("answerid",mQAA.getAnswerID());
                i.putExtra("answeredbyid",mQAA.getAnsweredByID());
                startActivity(i);
                break;
            case R.id.ivAccept:
                if(mQAA.getAnsweredByID() != mUserID){
                    // No request is sent if the local store already marks any answer of this
                    // question as accepted, so this path never accepts a second answer.
                    if(!DataProvider.getIsAnyAnswerAccepted(mQAA.getQuestionID())){
                        Thread act = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mUpdateAnswerTask = new UpdateAnswerTask();
                                String[] params = new String[5];
                                params[0] = String.valueOf(mQAA.getAnswerID());
                                params[1] = "3";
                                params[2] = String.valueOf(DataProvider.getUserID());
                                params[3] = "0";
                                params[4] = "ac";
                                mUpdateAnswerTask.execute(params[0], params[1], params[2], params[3], params[4]);
                            }
                        });
                        act.run();
                    } else {
                        Toast.makeText(mContext,"Already accepted another answer",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext,"Not allowed!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivAccepted:
                // Tapping the accepted mark sends the same type "3" request as accepting. The
                // accepted state shown afterwards is whatever the server reports in mAccepted,
                // applied in onPostExecute.
                if(mQAA.getAnsweredByID() != mUserID){
                    Thread act = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mUpdateAnswerTask = new UpdateAnswerTask();
                            String[] params = new String[5];
                            params[0] = String.valueOf(mQAA.getAnswerID());
                            params[1] = "3";
                            params[2] = String.valueOf(DataProvider.getUserID());
                            params[3] = "0";
                            params[4] = "ac";
                            mUpdateAnswerTask.execute(params[0], params[1], params[2], params[3], params[4]);
                        }
                    });
                    act.run();
                } else {
                    Toast.makeText(mContext,"Not allowed!",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through handleBackPress; the super call still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initInstances() {
        setToolbar();

        tvQAQuestion = (TextView) findViewById(R.id.tvQAQuestion);
        tvAnswer = (TextView) findViewById(R.id.tvAnswer);
        tvUpvote = (TextView) findViewById(R.id.tvUpvote);
        tvDownvote = (TextView) findViewById(R.id.tvDownvote);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvAnsweredBy = (TextView) findViewById(R.id.tvAnsweredBy);
        tvAnsTime = (TextView) findViewById(R.id.tvAnsTime);

        ivUpvote = (ImageView) findViewById(R.id.ivUpvote);
        ivUpvote.setOnClickListener(this);
        ivDownvote = (ImageView) findViewById(R.id.ivDownvote);
        ivDownvote.setOnClickListener(this);
        ivComment = (ImageView) findViewById(R.id.ivComment);
        ivComment.setOnClickListener(this);
        ivAccept = (ImageView) findViewById(R.id.ivAccept);
        ivAccept.setOnClickListener(this);
        ivAccepted = (ImageView) findViewById(R.id.ivAccepted);
        ivAccepted.setOnClickListener(this);

        tvQAQuestion.setText(question);
        tvAnswer.setText(mQAA.getAnswer());
        tvUpvote.setText(String.valueOf(mQAA.getUpvote()));
        tvDownvote.setText(String.valueOf(mQAA.getDownvote()));
        tvComment.setText(String.valueOf(mQAA.getCommentCount()));
        tvAnsweredBy.setText(mQAA.getAnsweredBy());
        tvAnsTime.setText(mQAA.getAnsweredAt());

        // The accept controls depend on who asked the question. The asker sees exactly one of the
        // accept and accepted icons. Anyone else gets the accepted icon, made visible and not
        // clickable, only when the answer is accepted; otherwise the layout's own visibility
        // stays.
        QAQuestionDetails qadetails = DataProvider.getQuestionDetails(mQAA.getQuestionID());
        if(qadetails.getAskedByID() == mUserID){
            if(mQAA.getIsAccepted()){
                ivAccepted.setVisibility(View.VISIBLE);
                ivAccept.setVisibility(View.GONE);
            } else {
                ivAccept.setVisibility(View.VISIBLE);
                ivAccepted.setVisibility(View.GONE);
            }
        } else {
            if(mQAA.getIsAccepted()){
                ivAccepted.setVisibility(View.VISIBLE);
                ivAccepted.setClickable(false);
            }
        }

    }

    /**
     * The toolbar's up arrow goes through the same handleBackPress as the back key.
     */
    private void setToolbar() {
        tbnotificationdetails = (Toolbar) findViewById(R.id.tbnotificationdetails);
        setSupportActionBar(tbnotificationdetails);
        setTitle("QA-ANSWER");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tbnotificationdetails.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });
    }

    private void handleBackPress(){
        finish();
    }

    /**
     * Builds answer objects from the qaanswers rows matching the given question id and the
     * answerid field. Each row also gets its vote flags and comment count from separate
     * DataProvider lookups. Returns an empty list when the cursor is null or has no rows, which
     * onCreate treats as a missing answer.
     */
    private ArrayList<QAAnswerDetails>  getAnswerDetails(int questionid){
        ArrayList<QAAnswerDetails> results = new ArrayList<>();

        // Both ids are ints, so the selection is built by string concatenation without selection
        // arguments.
        String selection = "qaanswers.questionid = " + questionid
                + " AND qaanswers.answerid = " + answerid;

        Cursor cursor = DataProvider.Instance.query(DataProvider.QAANSWERS_URI, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                QAAnswerDetails answerDetails = new QAAnswerDetails();
                answerDetails.setAnswerID(cursor.getInt(cursor.getColumnIndex("answerid")));
                answerDetails.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                answerDetails.setUpvote(cursor.getInt(cursor.getColumnIndex("upvote")));
                answerDetails.setDownvote(cursor.getInt(cursor.getColumnIndex("downvote")));
                // The accepted column is stored as an int; any nonzero value, for example 1,
                // becomes true.
                if (cursor.getInt(cursor.getColumnIndex("accepted")) == 0) {
                    answerDetails.setIsAccepted(false);
                } else {
                    answerDetails.setIsAccepted(true);
                }
                answerDetails.setIsUpvoted(DataProvider.getIsAnswerUpvoted(cursor.getInt(cursor.getColumnIndex("answerid"))));
                answerDetails.setIsDownvoted(DataProvider.getIsAnswerDownvoted(cursor.getInt(cursor.getColumnIndex("answerid"))));
                answerDetails.setQuestionID(cursor.getInt(cursor.getColumnIndex("questionid")));
                answerDetails.setAnsweredBy(cursor.getString(cursor.getColumnIndex("answeredby")));
                answerDetails.setAnsweredByID(cursor.getInt(cursor.getColumnIndex("answeredbyid")));
                answerDetails.setAnsweredAt(cursor.getString(cursor.getColumnIndex("answered_at")));
                int count = DataProvider.getCommentsCount(answerDetails.getAnswerID());
                answerDetails.setCommentCount(count);

                answerDetails.setLUT(cursor.getInt(cursor.getColumnIndex("lut")));

                results.add(answerDetails);
            } while (cursor.moveToNext());
        }
        // The cursor is closed on every path that obtained one, including when it had no rows.
        if (cursor != null)
            cursor.close();
        return results;
    }

    /**
     * Builds the request URL from AppConfig.UPDATE_QAANSWER_URL plus the four values passed
     * through APICaller.getQuery, and returns APICaller.CallAPI's reply. With no connection, or if
     * encoding or URL building throws, the reply stays the empty string. doInBackground then fails
     * to parse it and the task reports failure. The TAG parameter is used only for the log line.
     */
    private String updateAnswer(String aid, String type, String userid, String prevvote, String TAG){
        String response = "";
        try {
            if (NetworkUtil.isConnected(mContext)) {
                String Url = AppConfig.UPDATE_QAANSWER_URL;
                // Adds a trailing slash when it is missing, so the query is not joined straight
                // onto the last path segment.
                if (!Url.endsWith("/")) {
                    Url += "/";
                }
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("aid", aid));
                params.add(new BasicNameValuePair("type", type));
                params.add(new BasicNameValuePair("userid", userid));
                params.add(new BasicNameValuePair("prevvote", prevvote));
                Url += APICaller.getQuery(params, "/");
                response = APICaller.CallAPI(new URL(Url));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "checkOTP: " + response);
        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front. It picks up a comment count that changed
        // while another screen, such as the comments screen opened from ivComment, was on top.
        int count = DataProvider.getCommentsCount(mQAA.getAnswerID());
        tvComment.setText(String.valueOf(count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a reply that arrives
        // after the screen is destroyed does not touch its views.
        if(mUpdateAnswerTask != null){
            mUpdateAnswerTask.cancel(true);
        }
    }

    /**
     * Runs one answer update off the UI thread. doInBackground sends the request and writes the
     * result to the local store. onPostExecute, on the UI thread, copies the result into mQAA and
     * the views.
     */
    private class UpdateAnswerTask extends AsyncTask<String, Void, Boolean> {
        String error_msg, type = "";
        /**
         * Counts and accepted flag copied from the server reply in doInBackground, for
         * onPostExecute to apply.
         */
        int mUpvote, mDownvote, mAccepted, position;

        UpdateAnswerTask() {}

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            // The tag is saved before the network call so that the restore step below and
            // onPostExecute know which action ran, even if parsing fails.
            type = params[4];
            String response = updateAnswer(params[0], params[1], params[2], params[3],"NotificationDetailsActivity");
            try {
                JSONObject object = new JSONObject(response);
                // The reply is expected to be an object whose UpdateQAAnswer array holds the
                // result object at index 0. A missing key or a non-JSON reply, such as the empty
                // string, throws JSONException and leaves result false.
                JSONObject resObject = new JSONObject(object.getJSONArray("UpdateQAAnswer").get(0).toString());
                int error = resObject.getInt("error");
                // An error value of 0 means success. The returned counts overwrite the local
                // qaanswers row, and a uv or dv request also inserts a local vote record, so later
                // flag lookups report the vote.
                if (error == 0){
                    result = true;
                    mUpvote = resObject.getInt("upvote");
                    mDownvote = resObject.getInt("downvote");
                    mAccepted = resObject.getInt("accepted");
                    ContentValues ansvals = new ContentValues();
                    ansvals.clear();
                    ansvals.put("upvote", resObject.getInt("upvote"));
                    ansvals.put("downvote", resObject.getInt("downvote"));
                    ansvals.put("accepted", resObject.getInt("accepted"));
                    DataProvider.Instance.update(DataProvider.QAANSWERS_URI,ansvals,"answerid = "+resObject.getInt("answerid"),null);
                    if(type == "uv"){
                        ContentValues vals = new ContentValues();
                        vals.put("answerid", resObject.getInt("answerid"));
                        DataProvider.Instance.insert(DataProvider.QAUPVOTEDANS_URI,vals);
                    } else if(type == "dv"){
                        ContentValues vals = new ContentValues();
                        vals.put("answerid", resObject.getInt("answerid"));
                        DataProvider.Instance.insert(DataProvider.QADOWNVOTEDANS_URI,vals);
                    }
                    error_msg = resObject.getString("error_msg");
                } else {
                    error_msg = resObject.getString("error_msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A switch that failed puts back the opposite vote record that onClick dropped.
            if (!result && params[3].equals("1")) {
                // For example, a downvoted answer upvoted while offline has type "uv" and prevvote
                // "1", so its downvote record is inserted again.
                ContentValues vals = new ContentValues();
                vals.put("answerid", Integer.valueOf(params[0]));
                DataProvider.Instance.insert(type.equals("uv") ? DataProvider.QADOWNVOTEDANS_URI : DataProvider.QAUPVOTEDANS_URI, vals);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Cleared first so the field no longer points at a finished task.
            mUpdateAnswerTask = null;
            if (!isCancelled()) {
                if (success) {
                    // A successful vote sets both flags, because up and down are exclusive. Both
                    // displayed counts come from the server: switching a downvote to an upvote can
                    // take, say, upvote 4 and downvote 3 to 5 and 2 in one reply.
                    if (type.equals("uv")) {
                        mQAA.setIsDownvoted(false);
                        mQAA.setIsUpvoted(true);
                        mQAA.setUpvote(mUpvote);
                        mQAA.setDownvote(mDownvote);
                    } else if (type.equals("dv")) {
                        mQAA.setIsDownvoted(true);
                        mQAA.setIsUpvoted(false);
                        mQAA.setDownvote(mDownvote);
                        mQAA.setUpvote(mUpvote);
                    } else if (type.equals("ac")) {
                        if (mAccepted == 0) {
                            mQAA.setIsAccepted(false);
                        } else {
                            mQAA.setIsAccepted(true);
                        }
                    }
                    // Only an accept request changes which accept icon shows.
                    if (type.equals("ac") && mQAA != null) {
                        if (mQAA.getIsAccepted()) {
                            ivAccepted.setVisibility(View.VISIBLE);
                            ivAccept.setVisibility(View.GONE);
                        } else {
                            ivAccepted.setVisibility(View.GONE);
                            ivAccept.setVisibility(View.VISIBLE);
                        }
                    }
                    tvUpvote.setText(String.valueOf(mQAA.getUpvote()));
                    tvDownvote.setText(String.valueOf(mQAA.getDownvote()));
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cleared so that onDestroy does not cancel a task that has already been cancelled.
            mUpdateAnswerTask = null;
        }
    }
}
