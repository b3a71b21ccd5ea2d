/*
 * Shows an about-us screen: HTML text from a string resource above a list of SME entries read
 * through DataProvider. onCreate loads the SME rows into mSMEs before building any view, so the
 * adapter and the row click handler share that one list. Tapping a row opens SMEActivity with that
 * entry's id, and the toolbar's up arrow finishes the activity.
 */
package com.quasator.finq;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quasator.finq.adapters.SMEAdapter;
import com.quasator.finq.adapters.SectionsViewAdapter;
import com.quasator.finq.structures.SMEDetails;

import java.util.ArrayList;

public class AboutUsActivity extends AppCompatActivity
{
    TextView tvAboutUs;
    Toolbar tbAboutUS;
    Context mContext;
    ArrayList<SMEDetails> mSMEs;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        mContext = this;
        // Must run before initInstances, because the adapter and the click handler both read
        // mSMEs, which is null until this line.
        mSMEs = getAllSMES();
        initInstances();
    }

    /**
     * Copies each cursor row into an SMEDetails. With no rows it returns an empty list, and if any
     * step throws, the exception is logged and the rows read so far are returned.
     */
    private ArrayList<SMEDetails> getAllSMES()
    {
        ArrayList<SMEDetails> smes = new ArrayList<>();

        Cursor cursor = null;
        try
        {
            // Passes no projection, selection or sort order to the provider's query.
            cursor = DataProvider.Instance.query(DataProvider.SME_URI,null,null,null,null);
            if (cursor!=null && cursor.moveToFirst())
            {
                do
                {
                    int smeid = cursor.getInt(cursor.getColumnIndex("smeid"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String desc = cursor.getString(cursor.getColumnIndex("description"));
                    String designation = cursor.getString(cursor.getColumnIndex("designation"));
                    byte[] image = cursor.getBlob(cursor.getColumnIndex("image"));
                    SMEDetails sme = new SMEDetails();
                    sme.setSMEId(smeid);
                    sme.setSMEName(name);
                    sme.setDescription(desc);
                    sme.setDesignation(designation);
                    sme.setSMEImage(image);
                    smes.add(sme);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            Log.d("FragmentSections",e.toString());
        }
        finally
        {
            // Closing here releases the cursor on both the normal path and the exception path.
            if (cursor!=null)
                cursor.close();
        }
        return smes;
    }

    private void initInstances() {

        setToolbar();

        tvAboutUs = (TextView)findViewById(R.id.tvAboutUs);
        tvAboutUs.setText(Html.fromHtml(getString(R.string.content_aboutus)));

        mRecyclerView = (RecyclerView)findViewById(R.id.rvSME);
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets the same list the click handler indexes, so list positions match mSMEs
        // one to one.
        mAdapter =  new SMEAdapter(this,mSMEs);
        mRecyclerView.setAdapter(mAdapter);

        ((SMEAdapter)mAdapter).setOnItemClickListener(new SectionsViewAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes mSMEs directly, but SMEActivity receives the SME id under
                // the SME_ID key, not the position.
                SMEDetails sd = mSMEs.get(position);
                Intent intent = new Intent(mContext,SMEActivity.class);
                intent.putExtra("SME_ID",sd.getSMEId());
                startActivity(intent);
            }
        });
    }

    private void setToolbar() {
        tbAboutUS = (Toolbar)findViewById(R.id.tbAboutUS);
        // The toolbar must be installed as the action bar before getSupportActionBar is called
        // below.
        setSupportActionBar(tbAboutUS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tbAboutUS.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
    }

    private void handleBackPress()
    {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
