package com.quasator.finq;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quasator.finq.structures.QAQuestionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the received messages, newest first; a tap, or a tap on the system notification (action
 * "notify"), opens the message's answer.
 */
public class NotificationMessageActivity extends AppCompatActivity {
    private List<NotificationMessage> mMessages;
    private ArrayAdapter<String> mAdapter;

    public static class NotificationMessage {
        private int id, qid, aid;
        private String message, type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setQid(int qid) {
            this.qid = qid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar tbList = (Toolbar) findViewById(R.id.tbList);
        setSupportActionBar(tbList);
        setTitle(R.string.title_notifications);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvItems = (ListView) findViewById(R.id.lvItems);
        lvItems.setAdapter(mAdapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMessage(mMessages.get(position));
            }
        });
        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotification(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the rows and a tap on them read the same copy, so a message arriving meanwhile shifts neither
        mMessages = readMessages();
        mAdapter.clear();
        for (NotificationMessage message : mMessages) {
            mAdapter.add(message.message);
        }
    }

    /**
     * The stored messages, newest first.
     */
    public static List<NotificationMessage> readMessages() {
        List<NotificationMessage> messages = new ArrayList<>();
        Cursor c = DataProvider.Instance.query(DataProvider.NOTIFICATION_URI, null, null, null, "id DESC");
        while (c.moveToNext()) {
            NotificationMessage message = new NotificationMessage();
            message.setId(c.getInt(c.getColumnIndex("id")));
            message.setMessage(c.getString(c.getColumnIndex("notification")));
            message.setType(c.getString(c.getColumnIndex("type")));
            message.setQid(c.getInt(c.getColumnIndex("questionid")));
            message.setAid(c.getInt(c.getColumnIndex("answerid")));
            messages.add(message);
        }
        c.close();
        return messages;
    }

    private void openNotification(Intent intent) {
        if ("notify".equals(intent.getAction())) {
            NotificationMessage message = new NotificationMessage();
            message.setId(intent.getIntExtra("nid", 0));
            message.setMessage(intent.getStringExtra("message"));
            message.setType(intent.getStringExtra("type"));
            message.setQid(Integer.valueOf(intent.getStringExtra("qid")));
            message.setAid(Integer.valueOf(intent.getStringExtra("aid")));
            openMessage(message);
        }
    }

    private void openMessage(NotificationMessage message) {
        QAQuestionDetails question = DataProvider.getQuestionDetails(message.qid);
        Intent intent = new Intent(this, NotificationDetailsActivity.class);
        intent.putExtra("questionid", message.qid);
        intent.putExtra("answerid", message.aid);
        intent.putExtra("question", question.getQuestion());
        startActivity(intent);
    }
}
