/*
 * Checks the data sync against the seeded stub server. One test lets a logged-in MainActivity
 * start run the sync on its own and waits for the tables to fill. The next tracks the per-set
 * download flags as the server changes, and the last stops the server to show that failed calls
 * leave local rows untouched. rows counts a table in the provider's database.
 */
package com.quasator.finq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.quasator.finq.persistence.TopekaDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.concurrent.Callable;

import stubserver.FinQStubServer;

/**
 * The sync that a logged in start runs, and the download flags it rests on.
 */
public class DataSyncTest extends AppTestBase {
    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(provider.StorageDB, table);
    }

    @Test
    public void loggedInStartFillsLocalTables() throws Exception {
        login(1);
        // Starting MainActivity with a session runs the sync in the background, so the test polls
        // instead of asserting at once.
        Robolectric.setupActivity(MainActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the single seeded comment is stored, then checks the row counts of
                // the other tables.
                return rows("qacomments") == 1;
            }
        });
        // The expected counts are the seeded ones: 2 SMEs, 3 categories, 2 questions and 3
        // answers. Question 2 must also resolve to its asker's name.
        assertEquals(2, rows("sme"));
        assertEquals(3, TopekaDatabaseHelper.getCategories(provider.getContext()).size());
        assertEquals(2, rows("qaquestions"));
        assertEquals(3, rows("qaanswers"));
        assertEquals("Ravi Kumar", DataProvider.getQuestionDetails(2).getAskedBy());
    }

    @Test
    public void downloadFlagsFollowServerChanges() throws Exception {
        login(1);
        HashMap<String, Boolean> calls = Constants.getSessionManagerInstance().syncDownloadDataCall();
        // Before any sync all three sets are marked for download.
        assertTrue(calls.get("sme") && calls.get("quiz") && calls.get("qa"));
        sync();
        calls = DataProvider.syncDownloadDataCall();
        // Right after a sync, no set is marked as changed.
        assertFalse(calls.get("sme") || calls.get("quiz") || calls.get("qa"));

        // a comment made on the server marks the Q&A set changed, and only that one is fetched again
        provider.delete(DataProvider.SME_URI, "smeid = 2", null);
        // The comment is posted straight to the server, bypassing the app.
        DataProvider.callAPI(AppConfig.INSERT_QACOMMENT_URL, "InsertQAComment", "1", "2", "Agreed");
        calls = DataProvider.syncDownloadDataCall();
        assertTrue(calls.get("qa"));
        assertFalse(calls.get("sme") || calls.get("quiz"));
        sync();
        assertEquals(2, DataProvider.getCommentsCount(1));
        // The locally deleted SME row stays gone, which shows the SME set was not fetched again.
        assertEquals(1, rows("sme"));
    }

    @Test
    public void unreachableServerLeavesLocalData() throws Exception {
        login(1);
        sync();
        int port = server.port();
        server.stop();
        try {
            // With the server down, the flags come back as an empty map rather than a set of true
            // values.
            assertTrue(DataProvider.syncDownloadDataCall().isEmpty());
            DataProvider.syncQA("1", null);
            DataProvider.updateAnswer("1", "1");
            // A failed Q&A sync and a failed answer update leave the 3 answers and 1 comment in
            // place.
            assertEquals(3, rows("qaanswers"));
            assertEquals(1, DataProvider.getCommentsCount(1));
        } finally {
            // The server is restarted on the same port because the base URL property was fixed
            // once at class load.
            server = FinQStubServer.start(port, "stubs/server/seed.txt");
        }
    }
}
