/*
 * Shows one subject-matter expert's name, designation, HTML description and optional picture,
 * chosen by the "SME_ID" intent extra. onCreate reads the id, and getSME scans the rows
 * DataProvider returns for SME_URI, building an SMEDetails for the row whose smeid matches. With
 * no match the activity finishes before any view is bound; otherwise initInstances sets up the
 * toolbar and fills the views.
 */
package com.quasator.finq;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasator.finq.structures.SMEDetails;
import com.quasator.finq.utilities.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class SMEActivity extends AppCompatActivity {

    TextView mSMEName, mSMEDesignation;
    WebView mSMEDescription;
    CircleImageView mSMEImage;

    int mSMEID;
    Context mContext;

    Toolbar tbSME;

    SMEDetails mSMEDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sme);

        // Defaults to 0 when the extra is absent, so only a row with smeid 0 would then match.
        mSMEID = getIntent().getIntExtra("SME_ID", 0);
        mContext = getApplicationContext();

        mSMEDetails = getSME();
        // With no matching row there is nothing to show, so the screen closes at once.
        if (mSMEDetails == null) {
            finish();
            return;
        }
        initInstances();
    }

    private void setToolbar(){
        tbSME = (Toolbar) findViewById(R.id.tbSME);
        setSupportActionBar(tbSME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tbSME.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        // Called after setSupportActionBar so the title lands on this toolbar; mSMEDetails is
        // non-null here because onCreate returns early otherwise.
        setTitle(mSMEDetails.getSMEName());
    }

    private void handleBackPress(){
        finish();
    }

    private void initInstances(){
        // The toolbar is set up first because its title reads mSMEDetails.
        setToolbar();

        mSMEName = (TextView) findViewById(R.id.tvSMEName);
        mSMEDesignation = (TextView) findViewById(R.id.tvSMEDesignation);
        mSMEDescription = (WebView) findViewById(R.id.tvSMEDescription);
        mSMEImage = (CircleImageView) findViewById(R.id.imgProfilePic);

        mSMEName.setText(mSMEDetails.getSMEName());
        mSMEDesignation.setText(mSMEDetails.getDesignation());
        // The description is wrapped in this template and loaded as UTF-8 HTML; for example
        // "<b>Hi</b>" is loaded as " <b>Hi</b> ".
        String htmlText = " %s ";
        String myData = mSMEDetails.getDescription();
        mSMEDescription.loadData(String.format(htmlText, myData), "text/html", "utf-8");
        // The image column may be null, in which case the view keeps its layout default.
        if(mSMEDetails.getSMEImage()!=null)
            mSMEImage.setImageBitmap(Utils.getBitmapFromBytes(mSMEDetails.getSMEImage()));
    }

    /**
     * Queries with no selection, so every row comes back and the id is filtered here; if several
     * rows share the id, the last one read wins. Any exception is logged and yields null, which
     * makes onCreate close the screen, and the cursor is closed in every case.
     */
    private SMEDetails getSME(){
        int smeid;
        String sme_name;
        String description;
        String designation;
        byte[] image;
        SMEDetails s = null;
        Cursor c = null;
        try {

            //Create a query against the database.
            c = DataProvider.Instance.query(DataProvider.SME_URI, null, null, null, null);

            //Move to the first Record
            if (c != null && c.moveToFirst()) {
                do {
                    //Extract the data.
                    smeid = c.getInt(c.getColumnIndex("smeid"));
                    if(smeid==mSMEID) {
                        sme_name = c.getString(c.getColumnIndex("name"));
                        description = c.getString(c.getColumnIndex("description"));
                        designation = c.getString(c.getColumnIndex("designation"));
                        image = c.getBlob(c.getColumnIndex("image"));
                        s = new SMEDetails();
                        s.setSMEId(smeid);
                        s.setSMEName(sme_name);
                        s.setDescription(description);
                        s.setDesignation(designation);
                        s.setSMEImage(image);
                    }
                    //as long as there is another record repeat
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("FragmentSections", e.toString());
        } finally {
            if (c != null)
                c.close();
        }
        return s;
    }
}
