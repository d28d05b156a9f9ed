/*
 * Debug screen that drives the clip database by hand. onCreate binds the layout's buttons, edit
 * fields and text views, registers the activity as their one click listener, and gets the shared
 * SQLHelper and a DateHelper. Every press goes through onClick, which matches the view id and runs
 * one SQLHelper call: insert, delete, read, toggle star, bump use count, stamp time, list or
 * clear. It then writes the outcome to a text view. Id fields must hold a number, because they are
 * read with Integer.parseInt.
 */
package com.lorvovia.clipsave.debug;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvovia.clipsave.R;
import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.helpers.Constants.SortOrder;
import com.lorvovia.clipsave.helpers.DateHelper;
import com.lorvovia.clipsave.helpers.Prefs;

import java.util.Date;
import java.util.List;

public class SQLTestActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Bound in onCreate; onClick compares their ids against the clicked view, so each must also be
     * registered as a listener there.
     */
    Button buttonDelete, buttonInsert, buttonRead, buttonShowAll, buttonReadLatest, buttonUpdateStar, buttonUpdateCount,
            buttonUpdateTime, buttonShowAllByStar, buttonShowAllByUsed, buttonDeleteAll, buttonActivateLog;
    EditText editDelete, editInsert, editRead, editUpdate;
    TextView textDelete, textInsert, textRead, textReadAll;
    ListView listShowAll;
    /**
     * Taken from SQLHelper.getInstance with the application context rather than the activity
     * itself.
     */
    SQLHelper sqlHelper;
    DateHelper dateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqltest);

        buttonDelete = (Button)findViewById(R.id.buttonDelete);
        buttonInsert = (Button)findViewById(R.id.buttonInsert);
        buttonRead = (Button)findViewById(R.id.buttonRead);
        buttonShowAll = (Button)findViewById(R.id.buttonReadAll);
        buttonReadLatest = (Button)findViewById(R.id.buttonLatest);
        buttonUpdateStar = (Button)findViewById(R.id.buttonUpdateStar);
        buttonUpdateCount = (Button)findViewById(R.id.buttonUpdateCount);
        buttonUpdateTime = (Button)findViewById(R.id.buttonUpdateTime);
        buttonShowAllByStar = (Button)findViewById(R.id.buttonStarred);
        buttonShowAllByUsed = (Button)findViewById(R.id.buttonMostUsed);
        buttonDeleteAll = (Button)findViewById(R.id.buttonDeleteAll);
        buttonActivateLog = (Button)findViewById(R.id.buttonActivateLog);
        editDelete = (EditText)findViewById(R.id.editTextDelete);
        editInsert = (EditText)findViewById(R.id.editTextInsert);
        editRead = (EditText)findViewById(R.id.editTextRead);
        editUpdate = (EditText)findViewById(R.id.editTextUpdate);
        textDelete = (TextView)findViewById(R.id.textDeleted);
        textInsert = (TextView)findViewById(R.id.textDone);
        textRead = (TextView)findViewById(R.id.textRead);
        textReadAll = (TextView)findViewById(R.id.textReadAll);
        listShowAll = (ListView)findViewById(R.id.listShowAll);

        // All twelve buttons share this activity as listener; a button left out here would do
        // nothing when pressed.
        buttonDelete.setOnClickListener(this);
        buttonRead.setOnClickListener(this);
        buttonShowAll.setOnClickListener(this);
        buttonInsert.setOnClickListener(this);
        buttonReadLatest.setOnClickListener(this);
        buttonUpdateStar.setOnClickListener(this);
        buttonUpdateCount.setOnClickListener(this);
        buttonUpdateTime.setOnClickListener(this);
        buttonShowAllByStar.setOnClickListener(this);
        buttonShowAllByUsed.setOnClickListener(this);
        buttonDeleteAll.setOnClickListener(this);
        buttonActivateLog.setOnClickListener(this);

        // DateHelper keeps this context to look up its localized day-name and
        // today/yesterday/tomorrow strings.
        dateHelper = new DateHelper(getApplicationContext());

        sqlHelper = SQLHelper.getInstance(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sqltest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is reported as handled but does nothing else; every other item goes to
        // the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // One branch per button, chosen by comparing the clicked view's id with each field's id; a
        // view that matches none does nothing.
        if (v.getId() == buttonDelete.getId()) {
            // An empty or non-numeric field makes Integer.parseInt throw NumberFormatException;
            // the clip is fetched first and that fetched object is handed to deleteClip.
            Clip clip = sqlHelper.getClip(Integer.parseInt(editDelete.getText().toString()));
            sqlHelper.deleteClip(clip);
            textDelete.setText("Done");
        }
        else if (v.getId() == buttonInsert.getId()) {
            // Only the value is set; every other field keeps what the Clip constructor gives it
            // before addClip stores it.
            Clip clip = new Clip();
            clip.setClipValue(editInsert.getText().toString());
            sqlHelper.addClip(clip);
            textInsert.setText("Done");
        }
        else if (v.getId() == buttonShowAll.getId()) {
            // Uses the sort order saved in Prefs, which is SORT_RECENT when none is saved. Each
            // clip becomes one line: colour and id run together, then value, starred flag, use
            // count and last-used time, space-separated.
            List<Clip> clipList = sqlHelper.getAllClips(Prefs.getSortOrder(getApplicationContext()));
            String log = "";
            for (Clip clip: clipList
                 ) {
                log += clip.getClipColor() + clip.getClipId() + " " + clip.getClipValue() + " " + clip.getClipStarred() + " " + clip.getClipNoOfTimes() + " " + clip.getClipLastUsedTime() + "\n";
            }
            textReadAll.setText(log);
        }
        else if (v.getId() == buttonRead.getId()) {
            // Passing the current moment always takes the today branch, so this prints the today
            // label, a comma and the hh:mm a time.
            textRead.setText(dateHelper.getReadableDate(new Date()));
        }
        else if (v.getId() == buttonReadLatest.getId()) {
            Clip clip = sqlHelper.getLastAddedClip();
            textRead.setText(clip.getClipValue());
        }
        else if (v.getId() == buttonUpdateStar.getId()) {
            Clip clip = sqlHelper.getClip(Integer.parseInt(editUpdate.getText().toString()));
            // Flips the starred flag on the fetched copy; nothing is stored until updateClip
            // writes the whole clip back.
            if (clip.getClipStarred()) {
                clip.setClipStarred(false);
            }
            else {
                clip.setClipStarred(true);
            }
            sqlHelper.updateClip(clip);
            textRead.setText("newstar: " + clip.getClipStarred());
        }
        else if (v.getId() == buttonUpdateCount.getId()) {
            Clip clip = sqlHelper.getClip(Integer.parseInt(editUpdate.getText().toString()));
            // Read-modify-write on the fetched copy, so a count of 4 becomes 5 and is persisted
            // only by updateClip.
            clip.setClipNoOfTimes(clip.getClipNoOfTimes() + 1);
            sqlHelper.updateClip(clip);
            textRead.setText("newcount: " + clip.getClipNoOfTimes());
        }
        else if (v.getId() == buttonUpdateTime.getId()) {
            Clip clip = sqlHelper.getClip(Integer.parseInt(editUpdate.getText().toString()));
            // Stamps the time in DateHelper's long dd-MM-yyyy HH:mm:ss.SSSZ form.
            clip.setClipLastUsedTime(DateHelper.getCurrentDateString());
            sqlHelper.updateClip(clip);
            textRead.setText("newtime: " + clip.getClipLastUsedTime());
        }
        else if (v.getId() == buttonShowAllByStar.getId()) {
            // Ignores the saved preference and lists by SORT_STARRED; unlike the show-all branch,
            // these lines carry no colour prefix.
            List<Clip> clipList = sqlHelper.getAllClips(SortOrder.SORT_STARRED);
            String log = "";
            for (Clip clip: clipList
                    ) {
                log += clip.getClipId() + " " + clip.getClipValue() + " " + clip.getClipStarred() + " " + clip.getClipNoOfTimes() + " " + clip.getClipLastUsedTime() + "\n";
            }
            textReadAll.setText(log);
        }
        else if (v.getId() == buttonShowAllByUsed.getId()) {
            // Lists by SORT_RECENT regardless of the saved preference.
            List<Clip> clipList = sqlHelper.getAllClips(SortOrder.SORT_RECENT);
            String log = "";
            for (Clip clip: clipList
                    ) {
                log += clip.getClipId() + " " + clip.getClipValue() + " " + clip.getClipStarred() + " " + clip.getClipNoOfTimes() + " " + clip.getClipLastUsedTime() + "\n";
            }
            textReadAll.setText(log);
        }
        else if (v.getId() == buttonDeleteAll.getId()) {
            // No text view is updated after clearing, so the screen still shows the old output.
            sqlHelper.deleteAllClips();
        }
        else if (v.getId() == R.id.buttonActivateLog) {
            // divides by zero to force a crash
            int a = 0;
            int b = 10/a;
        }
    }
}
