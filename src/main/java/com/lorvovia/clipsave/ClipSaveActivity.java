package com.lorvovia.clipsave;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvovia.clipsave.adapter.ClipAdapter;
import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.debug.SQLTestActivity;
import com.lorvovia.clipsave.helpers.Colors;
import com.lorvovia.clipsave.helpers.Constants;
import com.lorvovia.clipsave.helpers.Prefs;
import com.lorvovia.clipsave.service.ClipManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Main list of saved clips. A tap copies a clip to the clipboard, and a long press enters
 * multi-select for delete or share.
 */
public class ClipSaveActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    //Fields
    ListView clipsListView;
    ActionMode actionMode;
    ClipAdapter clipAdapter;
    ClipboardManager clipboardManager;
    SQLHelper sqlHelper;
    List<Clip> listSelectedClips;
    List<Clip> listAllClips;
    Intent clipManagerServiceIntent;
    List<String> listClipIDsToDelete;
    String contentToShare;

    String debugPhone = "Micromax AQ4501";
    String debugPhoneId = "0123456789abcdef";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_save);

        clipManagerServiceIntent = new Intent(this, ClipManagerService.class);

        //create default values for preferences
        PreferenceManager.setDefaultValues(this, R.xml.pref_clipsave, false);

        //start clip manager service
        boolean run = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getResources().getString(R.string.key_pref_service_toggle), false);
        // The service is started unless the toggle was already on and the service reports itself
        // running.
        if (!run) {
            startService(clipManagerServiceIntent);
        }
        else {
            if (!ClipManagerService.isRunning) {
                startService(clipManagerServiceIntent);
            }
        }

        //set the service toggle preference to true
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getResources().getString(R.string.key_pref_service_toggle), true).apply();

        //get instance of the SQLHelper class
        sqlHelper = SQLHelper.getInstance(getApplicationContext());

        clipsListView = (ListView)findViewById(R.id.clipsListView);

        //initialize the list that will collect the long click selected items
        listSelectedClips = new ArrayList<>();
        listClipIDsToDelete = new ArrayList<>();
        contentToShare = "";

        //read in the clips when the activity is first opened - in any other case use a method called after adding or deleting clips
        listAllClips = sqlHelper.getAllClips(Prefs.getSortOrder(this));

        //update and set the adapter with the list of clips
        updateAndSetAdapter(listAllClips);

        clipsListView.setOnItemClickListener(this);
        clipsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        clipsListView.setOnItemLongClickListener(this);

        //get system clipboard
        clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    }

    //Method to update the clipsListView adapter with new clips base on the sort type selected by user. Use when a new clip is saved or deleted.
    private void updateAndSetAdapter(List<Clip> listAllClips) {
        // A new adapter is built on every call, so rows and any selection colors from the previous
        // list are discarded.
        clipAdapter = new ClipAdapter(this, R.layout.clipsrow);

        for (Clip clip : listAllClips) {
            clipAdapter.add(clip);
        }

        clipsListView.setAdapter(clipAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clip_save, menu);

        //On the debug device add menu item to launch debug activity
        if (Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID).equals(debugPhoneId)) {
            menu.add(Menu.NONE, 1, 500, "debug");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.action_sort_most_used:
                // Each sort key is used both to query and to save the preference, so both must
                // accept the same strings.
                updateAndSetAdapter(sqlHelper.getAllClips(Constants.SortOrder.SORT_MOST_USED));
                Prefs.setSortOrder(getApplicationContext(), Constants.SortOrder.SORT_MOST_USED);
                break;
            case R.id.action_sort_starred:
                updateAndSetAdapter(sqlHelper.getAllClips(Constants.SortOrder.SORT_STARRED));
                Prefs.setSortOrder(getApplicationContext(), Constants.SortOrder.SORT_STARRED);
                break;
            case R.id.action_sort_recent:
                updateAndSetAdapter(sqlHelper.getAllClips(Constants.SortOrder.SORT_RECENT));
                Prefs.setSortOrder(getApplicationContext(), Constants.SortOrder.SORT_RECENT);
                break;
            case 1:
                Intent debugIntent = new Intent(this, SQLTestActivity.class);
                startActivity(debugIntent);
                break;
            default:
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Outside selection mode a tap copies the clip. Inside it the tap toggles that row's
            // selection.
            if (actionMode == null) {
                Clip clipToPaste = clipAdapter.getItem(position);
                // As on the detail screen, these prefs are written before the clipboard is set.
                Prefs.setIdOfClip(this, clipToPaste.getClipId());
                Prefs.setIsFromApp(this,true);

                ClipData newClipData = ClipData.newPlainText("", clipToPaste.getClipValue());
                clipboardManager.setPrimaryClip(newClipData);

                // The list is reloaded after the copy so it follows the stored state and current
                // sort order.
                updateAndSetAdapter(sqlHelper.getAllClips(Prefs.getSortOrder(getApplicationContext())));
            }
            else {
                selectItem(position, view);
            }
        }
        catch (Exception ex) {
            Log.e("ClipSave", "exception", ex);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position, view);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    private void selectItem(int position, View view) {
        Clip clipToAdd = clipAdapter.getItem(position);

        RelativeLayout relativeLayoutListView = (RelativeLayout)view.findViewById(R.id.relLayoutListView);

        //check if the selected item has not been already selected. If not add it to the list, else remove it
        if(!listSelectedClips.contains(clipToAdd)) {
            listSelectedClips.add(clipToAdd);
            // Ids are kept as strings in a parallel list for deleteMultiple. remove(String) below
            // drops the first equal entry.
            listClipIDsToDelete.add(String.valueOf(clipToAdd.getClipId()));
            // Each value is prefixed with a space. For example, selecting "a" then "b" gives " a
            // b".
            contentToShare = contentToShare + " " + clipToAdd.getClipValue();
            relativeLayoutListView.setBackgroundColor(getResources().getColor(R.color.accent_material_dark));
        }
        else if(listSelectedClips.contains(clipToAdd)) {
            listSelectedClips.remove(clipToAdd);
            listClipIDsToDelete.remove(String.valueOf(clipToAdd.getClipId()));
            //rebuild the shared content from the clips still selected
            contentToShare = "";
            for (Clip selectedClip : listSelectedClips) {
                contentToShare = contentToShare + " " + selectedClip.getClipValue();
            }
            // The row goes back to the clip's own color.
            relativeLayoutListView.setBackgroundColor(Colors.getIntColor(clipToAdd.getClipColor()));
        }

        //check if the actionmode is already displayed or not
        boolean at_least_one_item_selected = (listSelectedClips.size() > 0);
        // Action mode starts on the first selection and ends when the last one is removed.
        // Finishing it runs onDestroyActionMode, which resets the selection.
        if (at_least_one_item_selected && actionMode == null) {
            // there are some selected items, start the actionMode
            actionMode = this.startActionMode(new ActionModeCallback());
        }
        else if (!at_least_one_item_selected && actionMode != null) {
            // no items are selected, finish the actionMode
            actionMode.finish();
        }

        //set the title of the action mode to the number of items selected
        if (actionMode != null) {
            // The title shows the selection size, for example "3 selected".
            actionMode.setTitle(String.valueOf(listSelectedClips.size()) + " selected");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every return, so changes made on the detail screen appear here.
        updateAndSetAdapter(sqlHelper.getAllClips(Prefs.getSortOrder(getApplicationContext())));
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu_clip_save, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is never changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean retValue = false;

            if (item.getItemId() == R.id.context_action_delete) {
                //delete the selected clips

                String[] clipIDstoDelete = new String[listClipIDsToDelete.size()];
                // Because the array is sized exactly, toArray fills and returns it.
                sqlHelper.deleteMultiple(listClipIDsToDelete.toArray(clipIDstoDelete));

                updateAndSetAdapter(sqlHelper.getAllClips(Prefs.getSortOrder(getApplicationContext())));

                // The mode is finished after the reload, and its teardown clears the selection
                // lists.
                mode.finish();

                ClipManagerService.instance.refresh();

                retValue = true;
            }
            else if (item.getItemId() == R.id.context_action_share) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, contentToShare);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
                // The text is already in the intent, so finishing here and clearing the selection
                // does not affect what is shared.
                mode.finish();

                retValue = true;
            }

            return retValue;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //when the action mode is closed clear the action mode variable and the selection state
            actionMode = null;
            listSelectedClips = new ArrayList<>();
            listClipIDsToDelete = new ArrayList<>();
            contentToShare  = "";
            // Rebinding the rows gives each its clip's color again in place of the highlight.
            clipAdapter.notifyDataSetChanged();
        }
    }
}
