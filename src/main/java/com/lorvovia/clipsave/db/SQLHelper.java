/*
 * Stores clips in a single SQLite table and offers insert, lookup, sorted listing, update and
 * delete operations over it. One lazily created instance, bound to the application context, is
 * shared through getInstance. Most write paths call notifyChanged on a static DataSetObservable
 * shared by every instance. Reads turn rows into Clip objects through cursorToClip, which maps
 * columns by position, so each query must return columns in table-creation order. Most failures
 * are logged and turned into defaults (a blank Clip, an empty list, 0) rather than thrown.
 */
package com.lorvovia.clipsave.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorvovia.clipsave.helpers.Colors;
import com.lorvovia.clipsave.helpers.Constants;
import com.lorvovia.clipsave.helpers.DateHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLHelper extends SQLiteOpenHelper {
	
	// All static Variables
	// Database Version
	private static final int DATABASE_VERSION = 3;
	// Database Name
	private static final String DATABASE_NAME = "clipsManager";
	// Clips table name
	private static final String TABLE_CLIPS = "clips";
	// Clips Table Columns names
	private static final String KEY_COLOR = "clipColor";
	private static final String KEY_ID = "clipId";
	private static final String KEY_LAST_USED_TIME = "clipLastUsedTime";
	private static final String KEY_NO_OF_TIMES = "clipNoOfTimes";
	private static final String KEY_SAVE_TIME = "clipSaveTime";
	private static final String KEY_STARRED = "clipStarred";
	private static final String KEY_VALUE = "clipValue";
	/**
	 * Built from the application context, so it keeps no reference to whatever activity or service
	 * called getInstance first.
	 */
	private static SQLHelper instance = null;
	private static DataSetObservable dataSetObservable = new DataSetObservable();
	public static SQLHelper getInstance(Context cxt) {
        if (instance == null) {
            instance = new SQLHelper(cxt.getApplicationContext());
        }
        return instance;
    }
	public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	private SQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order is the order SELECT * returns, and cursorToClip reads it by index 0 to
		// 6, so adding or reordering columns means changing that mapping too. Declaring clipId as
		// INTEGER PRIMARY KEY lets SQLite assign it on insert.
		String CREATE_CLIPS_TABLE = "CREATE TABLE " + TABLE_CLIPS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY, " + KEY_VALUE + " TEXT, " + KEY_NO_OF_TIMES + " INTEGER, "
				+ KEY_SAVE_TIME + " TEXT, " + KEY_LAST_USED_TIME + " TEXT, " + KEY_STARRED + " INTEGER, " 
				+ KEY_COLOR + " TEXT)";
		db.execSQL(CREATE_CLIPS_TABLE);
	}
	// Upgrading Table
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored clips do not
		// survive a schema upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLIPS);
		onCreate(db);
	}
	// Adding new clip, single
	public void addClip(Clip clip) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {	
			ContentValues values = new ContentValues();
			values.put(KEY_VALUE, clip.getClipValue()); // clip Value
			// Only the text is taken from the passed clip. Its other fields are ignored and
			// replaced by these defaults, and the id is left for SQLite to assign.
			values.put(KEY_NO_OF_TIMES, 1); //Number of times clip is used
			values.put(KEY_STARRED, 0); //Clip not starred by default
			values.put(KEY_LAST_USED_TIME, DateHelper.getCurrentDateString()); // clip last used time
			values.put(KEY_SAVE_TIME, DateHelper.getCurrentDateString()); // clip save time
			values.put(KEY_COLOR, Colors.DEFAULT_COLOR); //Default color
			db.insert(TABLE_CLIPS, null, values);
			dataSetObservable.notifyChanged();
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when adding clip", ex);
		}
	}
	public Clip getClip(int clipId) {
		Clip clip;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_CLIPS, new String[] { KEY_ID, KEY_VALUE,
					KEY_NO_OF_TIMES, KEY_SAVE_TIME, KEY_LAST_USED_TIME, KEY_STARRED, 
					KEY_COLOR}, KEY_ID + "=?", new String[] {String.valueOf(clipId)}, null,
					null, null, null);
			// When no row has this id, moveToFirst fails and cursorToClip throws on reading. The
			// catch then returns a blank Clip with id 0 and null text.
			if (cursor != null)
				cursor.moveToFirst();
			clip = cursorToClip(cursor);
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when getting clip", ex);
			clip = new Clip();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return clip;
	}
	public Clip getLastAddedClip() {
		Clip clip;
		Cursor cursor = null;
		try {
			// Select  Query
			SQLiteDatabase db = this.getReadableDatabase();
			// Ordering by id descending puts the newest insert first, since SQLite normally gives
			// new rows a larger id; only the first row is read. An empty table yields a blank Clip
			// through the catch.
			cursor = db.query(TABLE_CLIPS, new String[] { KEY_ID, KEY_VALUE,
					KEY_NO_OF_TIMES, KEY_SAVE_TIME, KEY_LAST_USED_TIME, KEY_STARRED, KEY_COLOR}, null,
					null, null, null, KEY_ID + " DESC", null);
			if (cursor != null)
				cursor.moveToFirst();
			clip = cursorToClip(cursor);
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when getting last added clip", ex);
			clip = new Clip();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return clip; 
	}
	public List<Clip> getAllClips(String order) {
		List<Clip> listClip;
		switch (order) {
			case Constants.SortOrder.SORT_RECENT:
				listClip = getAllByRecentFirst();
				break;	
			case Constants.SortOrder.SORT_STARRED:
				listClip = getAllByStarredFirst();
				break;
			case Constants.SortOrder.SORT_MOST_USED:
				listClip = getAllByMostUsedFirst();
				break;
			// An unknown order string falls back to the recent-first listing.
			default:
				listClip = getAllByRecentFirst();
				break;
		}
		return listClip;
	}
	// Getting all clips in descending order
	private List<Clip> getAllByRecentFirst() {
		List<Clip> listClip;
		try {
			listClip = new ArrayList<>();
			// Select All Query
			String selectQuery = "SELECT * FROM " + TABLE_CLIPS + " ORDER BY " + KEY_LAST_USED_TIME + " DESC";			
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			listClip = populateClipList(cursor, listClip);
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when getting all by recent clips", ex);
			listClip = new ArrayList<>();
		}
		return listClip;
	}
	private List<Clip> getAllByStarredFirst() {
		List<Clip> listClip;
		try {
			listClip = new ArrayList<>();
			// Builds the list in two passes into the same list: starred rows (value 1) first, then
			// unstarred rows (value 0), each pass newest-used first. Example: starred A used
			// yesterday and unstarred B used today come out A, then B.
			String selectQuery = "SELECT * FROM " + TABLE_CLIPS + " WHERE " + KEY_STARRED + "=1 ORDER BY " + KEY_LAST_USED_TIME + " DESC";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			listClip = populateClipList(cursor, listClip);
			//Get clips with starred 0 too
			selectQuery = "SELECT * FROM " + TABLE_CLIPS + " WHERE " + KEY_STARRED + "=0 ORDER BY " + KEY_LAST_USED_TIME + " DESC";
			cursor = db.rawQuery(selectQuery, null);
			listClip = populateClipList(cursor, listClip);
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when getting all by starred clips", ex);
			listClip = new ArrayList<>();
		}
		return listClip;
	}
	private List<Clip> getAllByMostUsedFirst() {
		List<Clip> listClip;
		try {
			listClip = new ArrayList<>();
			// Select All Query
			String selectQuery = "SELECT * FROM " + TABLE_CLIPS + " ORDER BY " + KEY_NO_OF_TIMES + " DESC";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			listClip = populateClipList(cursor, listClip);
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when getting all by most used clips", ex);
			listClip = new ArrayList<>();
		}
		return listClip;
	}
	public int getClipsCount() {
		int count;
		try{
			// Select All Query
			String countQuery = "SELECT * FROM " + TABLE_CLIPS;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			count = cursor.getCount();
			cursor.close();
			db.close();
		} catch (Exception ex) {
			Log.e("ClipSave", "Exception when getting clips count", ex);
			count = 0;
		}
		return count;
	}
	
	/**
	 * Writes only the use count, last-used time, star and color of the row with the matching id;
	 * text and save time are never changed here. Returns the number of rows updated, which is 0
	 * when no id matched or on error.
	 */
	public int updateClip(Clip clip) {
		int count = 0;
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_NO_OF_TIMES, clip.getClipNoOfTimes());
			values.put(KEY_LAST_USED_TIME, clip.getClipLastUsedTime());
			// SQLite binds the boolean as 1 or 0, which getBooleanStarred later reads back as true
			// or false.
			values.put(KEY_STARRED, clip.getClipStarred());
			values.put(KEY_COLOR, clip.getClipColor());
			// updating row
			dataSetObservable.notifyChanged();
			count = db.update(TABLE_CLIPS, values, KEY_ID + "=?",
					new String[] { String.valueOf(clip.getClipId()) });
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when updating clip", ex);
		}
		return count;
	}
	// Deleting single clip
	public void deleteClip(Clip clip) {
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_CLIPS, KEY_ID + "=?",
					new String[] { String.valueOf(clip.getClipId()) });
			db.close();
			dataSetObservable.notifyChanged();
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when deleting clip", ex);
		}
	}
	
	public void deleteAllClips() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_CLIPS, null, null);
			// VACUUM rebuilds the database file so that the space freed by removing every row is
			// returned.
			db.execSQL("vacuum");
			db.close();
			dataSetObservable.notifyChanged();
		} catch(SQLException ex) {
			Log.e("ClipSave", "Exception when deleting all clips", ex);
		}
	}
	// Deleting multiple clip
	public void deleteMultiple(String[] ids) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();	
	        // Builds one placeholder per id. For three ids, new char[2] gives two NUL characters,
	        // each replaced by "?,", and "?)" closes the list, giving IN (?,?,?). The ids are
	        // bound as text, so the id column is cast to TEXT before comparing.
	        String where = "CAST(" + KEY_ID + " AS TEXT) IN (" + new String(new char[ids.length - 1]).replace("\0", "?,") + "?)";
			db.delete(TABLE_CLIPS, where, ids);
			db.close();
		} catch(SQLException ex) {
			Log.e("ClipSave", "Exception when deleting multiple clips", ex);
		}
	}
	
	/**
	 * Parses the stored flag: "1" gives true, any other integer gives false, and a null or
	 * non-numeric value throws NumberFormatException.
	 */
	private boolean getBooleanStarred(String value) {
        final int STARRED = 1;
        return Integer.parseInt(value) == STARRED;
    }
	/**
	 * Appends every row of the cursor to the given list and closes the cursor, then returns that
	 * same list object. An empty cursor leaves the list unchanged.
	 */
	private List<Clip> populateClipList(Cursor cursor, List<Clip> listClip) {
		if (cursor.moveToFirst()) {
			do {
				Clip clip = cursorToClip(cursor);
				listClip.add(clip);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listClip;
	}
	/**
	 * Reads the current row by column position (id, value, count, save time, last-used time,
	 * starred, color), so the caller must have moved the cursor onto a row and selected columns in
	 * this order.
	 */
	private Clip cursorToClip(Cursor cursor) {
		Clip clip = new Clip();
		clip.setClipId(Integer.parseInt(cursor.getString(0)));
		clip.setClipValue(cursor.getString(1));
		clip.setClipNoOfTimes(Integer.parseInt(cursor.getString(2)));
		clip.setClipSaveTime(cursor.getString(3));
		clip.setClipLastUsedTime(cursor.getString(4));
		clip.setClipStarred(getBooleanStarred(cursor.getString(5)));
		clip.setClipColor(cursor.getString(6));
		return clip;
	}
	/**
	 * Loads all clips recent-first and writes each back through updateClip with one fixed color
	 * string, then notifies observers once more.
	 */
	private void updateColorsForAllClips(SQLiteDatabase db) {
		List<Clip> allClips = getAllByRecentFirst();
		try {
			for (Clip clip : allClips) {
				clip.setClipColor("9E9E9E");
				updateClip(clip);
			}
			dataSetObservable.notifyChanged();
		} catch(Exception ex) {
			Log.e("ClipSave", "Exception when updating colors for clips clips", ex);
		}
	}
}
