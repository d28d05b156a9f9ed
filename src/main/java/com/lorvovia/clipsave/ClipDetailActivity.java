/*
 * Shows one saved clip in detail (its text, how often it was used, when it was first and last
 * used) on a background in the clip's stored color, and lets the user copy, delete, star or
 * recolor it from the action bar. onCreate takes a clip from the launching intent, reloads it by
 * id through the shared SQLHelper and fills the views. The menu handlers then reload or update
 * that same clip field, so the screen and the database stay in step. onCreateOptionsMenu keeps the
 * menu so the star handler can swap the icon on the item at index 1. Exceptions in onCreate and in
 * the menu handler are logged, not rethrown.
 */
package com.lorvovia.clipsave;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovia.clipsave.colorpicker.ColorPickerDialog;
import com.lorvovia.clipsave.colorpicker.ColorPickerSwatch;
import com.lorvovia.clipsave.db.Clip;
import com.lorvovia.clipsave.db.SQLHelper;
import com.lorvovia.clipsave.helpers.Colors;
import com.lorvovia.clipsave.helpers.Constants;
import com.lorvovia.clipsave.helpers.DateHelper;
import com.lorvovia.clipsave.helpers.Prefs;
import com.lorvovia.clipsave.service.ClipManagerService;

public class ClipDetailActivity extends AppCompatActivity {

    /**
     * Filled from the colors string array in onCreate. The color-picker branch declares its own
     * local int[] colors, which hides this field inside that case.
     */
    public String[] colors;
    RelativeLayout relLayoutDetail;
    DateHelper dateHelper;

    TextView valueTextView;
    TextView noOfTimesTextView;
    TextView lastUsedTextView;
    TextView firstUsedTextView;
    SQLHelper sqlHelper;
    Clip clip;
    NotificationManager notificationManager;
    ClipboardManager clipboardManager;

    /**
     * Set in onCreateOptionsMenu and read by the star handler to change the heart icon.
     */
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(null);
            setContentView(R.layout.activity_clip_detail);

            relLayoutDetail = (RelativeLayout) findViewById(R.id.relLayoutDetail);
            valueTextView = (TextView) findViewById(R.id.valueTextView);
            noOfTimesTextView = (TextView) findViewById(R.id.noOfTimesTextView);
            lastUsedTextView = (TextView) findViewById(R.id.lastUsedTextView);
            firstUsedTextView = (TextView) findViewById(R.id.firstUsedTextView);

            dateHelper = new DateHelper(getApplicationContext());
            sqlHelper = SQLHelper.getInstance(getApplicationContext());

            // The intent must carry a Parcelable clip under CLIP_DETAIL_EXTRA. Only its id is used,
            // because the clip is reloaded from the database just below.
            Bundle extras = getIntent().getExtras();
            clip = extras.getParcelable(Constants.IntentExtra.CLIP_DETAIL_EXTRA);

            colors = getResources().getStringArray(R.array.colors);

            // Replaces the parcel copy with the stored row, so counts, star state and color
            // reflect the database.
            clip = sqlHelper.getClip(clip.getClipId());

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            valueTextView.setText(clip.getClipValue());
            valueTextView.setFocusable(true);
            valueTextView.setTextIsSelectable(true);
            // The count both picks the plural form and fills its placeholder, so a count of 1
            // selects the singular form and 3 selects the "other" form.
            noOfTimesTextView.setText(getResources().getQuantityString(R.plurals.numberOfTimes, clip.getClipNoOfTimes(), clip.getClipNoOfTimes()));
            // Stored times are strings; they are parsed with simpleDateFormatBig and then
            // formatted into readable text.
            lastUsedTextView.setText(getResources().getString(R.string.last_used) + " " + dateHelper.getReadableDate(dateHelper.stringToDate(DateHelper.simpleDateFormatBig, clip.getClipLastUsedTime())));
            firstUsedTextView.setText(getResources().getString(R.string.first_used) + " " + dateHelper.getReadableDate(dateHelper.stringToDate(DateHelper.simpleDateFormatBig, clip.getClipSaveTime())));

            // The clip's color is kept as a string and converted to an int before it is applied.
            changeColors(Colors.getInt500Colors(getApplicationContext()), Colors.getIntColor(clip.getClipColor()));

            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        }
        catch (Exception ex) {
            Log.e("ClipSave", "exception", ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clip_detail, menu);
        this.menu = menu;

        // Item 1 of menu_clip_detail carries the star icon: a filled heart when the clip is
        // starred, an outline when it is not.
        if (clip.getClipStarred()) {
            menu.getItem(1).setIcon(R.drawable.ic_favorite_white_24dp);
        }
        else {
            menu.getItem(1).setIcon(R.drawable.ic_favorite_outline_white_24dp);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        try {
            switch (id) {
                case android.R.id.home:
                    // Builds a new task stack that ends at the parent activity instead of simply
                    // finishing. It returns true, so super is not called for this item.
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                    return true;
                case R.id.action_settings:
                    Intent settingsIntent = new Intent(this, SettingsActivity.class);
                    startActivity(settingsIntent);
                    break;
                case R.id.action_copy:
                    // Records in Prefs that the next clipboard write comes from the app, and for
                    // which clip id.
                    Prefs.setIsFromApp(getApplicationContext(), true);
                    Prefs.setIdOfClip(getApplicationContext(), clip.getClipId());
                    clip = sqlHelper.getClip(clip.getClipId());
                    // The count shown is the reloaded value plus one (stored 4 shows 5); the
                    // last-used line below still shows the reloaded time.
                    noOfTimesTextView.setText(getResources().getQuantityString(R.plurals.numberOfTimes, clip.getClipNoOfTimes() + 1, clip.getClipNoOfTimes() + 1));
                    lastUsedTextView.setText(getResources().getString(R.string.last_used) + " " + dateHelper.getReadableDate(dateHelper.stringToDate(DateHelper.simpleDateFormatBig, clip.getClipLastUsedTime())));
                    // A plain-text clip with an empty label holding only the clip's text.
                    ClipData newClipData = ClipData.newPlainText("", clip.getClipValue());
                    clipboardManager.setPrimaryClip(newClipData);
                    break;
                case R.id.action_delete:
                    // After the delete, the notification is rebuilt from the most recently added
                    // clip that remains. Posting under NOTIFICATION_ID replaces any earlier
                    // notification with that id.
                    sqlHelper.deleteClip(clip);

                    Notification notification = com.lorvovia.clipsave.helpers.Notification.setNotification(this, sqlHelper.getLastAddedClip());
                    notificationManager.notify(Constants.Notification.NOTIFICATION_ID, notification);

                    // Reached through a static instance. If that instance is null, the exception
                    // goes to the catch below and finish is skipped.
                    ClipManagerService.instance.refresh();

                    // Closes the screen, since the clip it shows no longer exists.
                    this.finish();
                    break;
                case R.id.action_star:
                    // Flips the flag in memory, then writes the whole clip back with updateClip.
                    clip.setClipStarred(!clip.getClipStarred());
                    sqlHelper.updateClip(clip);
                    if (clip.getClipStarred()) {
                        menu.getItem(1).setIcon(R.drawable.ic_favorite_white_24dp);
                    }
                    else {
                        menu.getItem(1).setIcon(R.drawable.ic_favorite_outline_white_24dp);
                    }
                    break;
                case R.id.action_color:
                    int[] colors;

                    // Reloads first so that updateClip in the listener writes current values, such
                    // as a count raised by an earlier copy, and not stale ones.
                    clip = sqlHelper.getClip(clip.getClipId());
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog();

                    colors = Colors.getInt500Colors(getApplicationContext());
                    int initialColor = Colors.getIntColor(clip.getClipColor());

                    // Opens the picker on the 500-shade palette with the clip's current color
                    // preselected.
                    colorPickerDialog.initialize(R.string.color_picker_default_title, colors, initialColor, 3, 2);
                    colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                            // Runs later, when a swatch is picked: repaints the background, stores
                            // the color as a string, saves the clip and shows that string in a
                            // toast.
                            changeColors(colors, color);
                            clip.setClipColor(Colors.getStringColor(color));
                            sqlHelper.updateClip(clip);
                            Toast.makeText(getApplicationContext(), clip.getClipColor(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    colorPickerDialog.show(getSupportFragmentManager(), "");
                    break;
            }
        }
        catch (Exception ex) {
            Log.e("ClipSave", "exception", ex);
        }
        // Every case except home falls through to here, including after an exception has been
        // logged.
        return super.onOptionsItemSelected(item);
    }

    private void changeColors(int[] colors, int color) {
        // Only the background of the detail layout is repainted here.
        relLayoutDetail.setBackgroundColor(color);
        Colors.get500ColorPosition(colors, color);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void changeStatusBarColor(int color) {
        // The window has to draw the system bar backgrounds before setStatusBarColor has any
        // effect. Both calls need API 21, as the annotation marks.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    private void changeTheme()  {
    }
}
