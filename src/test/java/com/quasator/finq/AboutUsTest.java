/*
 * Logs in as user 1 and syncs, so the SME table holds the two seeded rows. The test then drives
 * the About Us list and follows the intent a row tap starts into SMEActivity, checking the profile
 * that SMEActivity renders from the SME_ID extra.
 */
package com.quasator.finq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * About Us lists the synced SMEs, and a tap opens that SME's profile.
 */
public class AboutUsTest extends AppTestBase {
    @Test
    public void aboutUsListsSMEsAndOpensTappedProfile() {
        login(1);
        sync();
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.tvAboutUs)).getText().toString().startsWith("FinQ helps"));
        RecyclerView rvSME = (RecyclerView) about.findViewById(R.id.rvSME);
        // Two rows is the seeded SME count that sync stored.
        assertEquals(2, rvSME.getAdapter().getItemCount());
        // Adapter position 1 is the second row, whose id the test expects to be 2.
        rvSME.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The profile receives only the id, as an int extra with 0 as the default when it is
        // missing.
        assertEquals(2, intent.getIntExtra("SME_ID", 0));
        SMEActivity sme = Robolectric.buildActivity(SMEActivity.class, intent).setup().get();
        assertEquals("Daniel Thomas", ((TextView) sme.findViewById(R.id.tvSMEName)).getText().toString());
        assertEquals("Investment Analyst", ((TextView) sme.findViewById(R.id.tvSMEDesignation)).getText().toString());
        // The description is loaded as HTML into a WebView, so it is read from the shadow's last
        // loaded data and not from a TextView.
        String description = shadowOf((WebView) sme.findViewById(R.id.tvSMEDescription)).getLastLoadData().data;
        assertTrue(description.contains("mutual funds"));
        // an id with no row closes the profile at once
        intent.putExtra("SME_ID", 9);
        assertTrue(Robolectric.buildActivity(SMEActivity.class, intent).setup().get().isFinishing());
    }
}
