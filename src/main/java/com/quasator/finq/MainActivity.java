package com.quasator.finq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasator.finq.model.Category;
import com.quasator.finq.persistence.TopekaDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: sends a logged out user to the login screen; otherwise starts the sync and lists
 * the quiz categories, with the notifications badge and the home menu.
 */
public class MainActivity extends AppCompatActivity {
    public static MainActivity Instance;
    public List<NotificationMessageActivity.NotificationMessage> notificationMessages = new ArrayList<>();

    SessionManager session;
    private TextView tvBadge;
    private ArrayAdapter<String> mAdapter;
    private List<Category> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.createSessionManager(this);
        session = Constants.getSessionManagerInstance();
        session.checkLogin();
        if (!session.isLoggedIn()) {
            finish();
            return;
        }
        Instance = this;
        setContentView(R.layout.activity_main);
        Toolbar tbMain = (Toolbar) findViewById(R.id.tbMain);
        setSupportActionBar(tbMain);
        tvBadge = (TextView) findViewById(R.id.tvBadge);

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvCategories = (ListView) findViewById(R.id.lvCategories);
        lvCategories.setAdapter(mAdapter);
        lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = mCategories.get(position);
                if (isLocked(category)) {
                    Toast.makeText(MainActivity.this, R.string.msg_locked, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(QuizActivity.getStartIntent(MainActivity.this, category));
                }
            }
        });

        notificationMessages.addAll(NotificationMessageActivity.readMessages());
        forwardNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forwardNotification(intent);
    }

    /**
     * A tap on a system notification while the app was not running arrives here; the message
     * screen opens that message.
     */
    private void forwardNotification(Intent intent) {
        if ("notify".equals(intent.getAction())) {
            Intent i = new Intent(this, NotificationMessageActivity.class);
            i.setAction("notify");
            i.putExtras(intent.getExtras());
            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCategories();
        setBadgeCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Instance == this) {
            Instance = null;
        }
    }

    private static boolean isLocked(Category category) {
        return category.getType() == Constants.QUIZ_MODULE && category.getUnlocked() == 0;
    }

    /**
     * Reads the categories from the database again; safe to call from any thread.
     */
    public void loadCategories() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCategories = TopekaDatabaseHelper.getCategories(MainActivity.this);
                mAdapter.clear();
                for (Category category : mCategories) {
                    mAdapter.add(isLocked(category) ? category.getName() + " " + getString(R.string.label_locked) : category.getName());
                }
            }
        });
    }

    /**
     * Shows the number of messages; the FCM service calls it from its own thread.
     */
    public void setBadgeCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = notificationMessages.size();
                tvBadge.setText(String.valueOf(count));
                tvBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notifications:
                startActivity(new Intent(this, NotificationMessageActivity.class));
                return true;
            case R.id.action_aboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_logout:
                session.logoutUser();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
