/*
 * Builds the transport-office list from the database bundled in the app's assets. onCreate copies
 * that database out, reads every row into RtoRecord objects and hands them to RtoListAdapter on a
 * RecyclerView. Each change in the search box then runs the adapter's filter. All loading happens
 * synchronously before the list is built. If the copy throws an IOException, the error is logged
 * and the list starts empty.
 */
package ixrelia.jaankari;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;

import ixrelia.jaankari.rto.banner.RtoListAdapter;
import ixrelia.jaankari.rto.data.RtoDatabaseHelper;
import ixrelia.jaankari.rto.data.RtoRecord;

/**
 * Transport-office directory from the bundled database, filtered by office code from a search box;
 * a tap on an office shows its details.
 */
public class RTOListActivity extends AppCompatActivity
{
    /**
     * Kept as a field so the TextWatcher, which runs later, can reach the adapter's filter.
     */
    RtoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtolist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<RtoRecord> records = new ArrayList<>();
        RtoDatabaseHelper helper = new RtoDatabaseHelper(this);
        try {
            // The copy must come before anything opens the database.
            helper.copyDatabaseFromAssets();
            // field1..field5 are the code, office name, address, contact and state.
            Cursor cursor = helper.queryAll();
            // Columns 0 to 4 are read by position, so they must stay in the order queryAll selects
            // them. Reordering the query would put values in the wrong fields.
            while (cursor.moveToNext()) {
                RtoRecord record = new RtoRecord();
                record.setCode(cursor.getString(0));
                record.setName(cursor.getString(1));
                record.setAddress(cursor.getString(2));
                record.setContact(cursor.getString(3));
                record.setState(cursor.getString(4));
                records.add(record);
            }
            cursor.close();
        } catch (IOException e) {
            Log.e("RTOListActivity", "copyDatabaseFromAssets", e);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RtoListAdapter(this, records, this);
        recyclerView.setAdapter(adapter);
        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including clearing the box, which brings back the full list.
                // Android's Filter delivers its results later on the main thread, not inside this
                // call.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate finishes the activity rather than navigating to a
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
