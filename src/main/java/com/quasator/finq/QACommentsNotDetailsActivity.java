package com.quasator.finq;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The comments on one answer, and a field to add one through the server's InsertQAComment.
 */
public class QACommentsNotDetailsActivity extends AppCompatActivity {
    private int mAnswerID;
    private EditText etComment;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar tbList = (Toolbar) findViewById(R.id.tbList);
        setSupportActionBar(tbList);
        setTitle(R.string.title_comments);
        mAnswerID = getIntent().getIntExtra("answerid", 0);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lvItems)).setAdapter(mAdapter);
        findViewById(R.id.llAddComment).setVisibility(View.VISIBLE);
        etComment = (EditText) findViewById(R.id.etComment);
        findViewById(R.id.btnSendComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = etComment.getText().toString().trim();
                if (comment.isEmpty()) {
                    Toast.makeText(QACommentsNotDetailsActivity.this, R.string.msg_empty_comment, Toast.LENGTH_SHORT).show();
                } else {
                    new InsertCommentTask().execute(comment);
                }
            }
        });
        loadComments();
    }

    private void loadComments() {
        mAdapter.clear();
        Cursor c = DataProvider.Instance.query(DataProvider.QACOMMENTS_URI, null, "answerid = ?",
                new String[]{String.valueOf(mAnswerID)}, "commentid");
        while (c.moveToNext()) {
            mAdapter.add(c.getString(c.getColumnIndex("comment")) + "\n" + c.getString(c.getColumnIndex("commentedby"))
                    + ", " + c.getString(c.getColumnIndex("commented_at")));
        }
        c.close();
    }

    /**
     * Returns null once the server has stored the comment and the local table holds it, else the
     * message to show.
     */
    private class InsertCommentTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject res = DataProvider.callAPI(AppConfig.INSERT_QACOMMENT_URL, "InsertQAComment",
                        String.valueOf(mAnswerID), String.valueOf(DataProvider.getUserID()), params[0]);
                DataProvider.Instance.insert(DataProvider.QACOMMENTS_URI, DataProvider.toValues(res, DataProvider.COMMENT_COLUMNS));
                return null;
            } catch (Exception e) {
                return "Comment not sent: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            if (error == null) {
                etComment.setText("");
                loadComments();
            } else {
                Toast.makeText(QACommentsNotDetailsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
