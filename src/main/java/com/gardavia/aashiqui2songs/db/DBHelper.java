/*
 * Keeps favourite videos in one SQLite file through a single shared helper. getInstance builds the
 * helper on first use, and onCreate makes the fav table when the database is first opened.
 * insertVideoItemToTable writes a whole VideoItem as one row keyed by its video id. searchMyFav
 * returns a cursor over the rows whose flag is 1; callers such as FavTest turn it back into items
 * with VideoItemParser.
 */
package com.gardavia.aashiqui2songs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardavia.aashiqui2songs.myitems.VideoItem;

/**
 * The favourites store: one row per video id in the table "fav".
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "videos.db";
	private static final int DB_VERSION = 1;
	private static DBHelper instance;

	private DBHelper(Context context) {
		// The application context lets this long-lived singleton avoid holding on to an activity.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that two threads asking at the same moment still share one helper and one
	 * database connection.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null)
			instance = new DBHelper(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making videoId the PRIMARY KEY is what lets CONFLICT_REPLACE overwrite an existing row
		// for the same video instead of adding a second one.
		db.execSQL("CREATE TABLE fav (videoId TEXT PRIMARY KEY, title TEXT, firstReleaseDate TEXT,"
				+ " viewCount TEXT, rating TEXT, director TEXT, actor TEXT, rtspUrl TEXT,"
				+ " myFav INTEGER, pubDate TEXT, duration TEXT, numLikes TEXT, genreIds TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts or replaces the row of the item's video id, with its current favourite flag.
	 */
	public void insertVideoItemToTable(String table, VideoItem item) {
		ContentValues values = new ContentValues();
		values.put("videoId", item.getVideoId());
		values.put("title", item.getTitle());
		values.put("firstReleaseDate", item.getFirstReleaseDate());
		values.put("viewCount", item.getViewCount());
		values.put("rating", item.getRating());
		values.put("director", item.getDirector());
		values.put("actor", item.getActors());
		values.put("rtspUrl", item.getRtspUrl());
		// The flag is stored as 1 or 0, the value that searchMyFav matches;
		// VideoItem.setMyFav(String) accepts "1" when the row is read back.
		values.put("myFav", item.getMyFav() ? 1 : 0);
		values.put("pubDate", item.getPubDate());
		values.put("duration", item.getDuration());
		values.put("numLikes", item.getNumLikes());
		// Stored as "#" then the ids joined by ",", the form VideoItemParser reads.
		values.put("genreIds", "#" + (item.getGenreId() == null ? "" : String.join(",", item.getGenreId())));
		// Storing the same id twice leaves one row with the later values. Genre ids {"2","4"} are
		// written as "#2,4", and a null array as "#".
		getWritableDatabase().insertWithOnConflict(table, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * A cursor over the rows whose favourite flag is set.
	 */
	public Cursor searchMyFav(String table) {
		// The caller owns the cursor and must close it; FavTest does this with try-with-resources.
		return getReadableDatabase().query(table, null, "myFav = ?", new String[] { "1" },
				null, null, null);
	}
}
