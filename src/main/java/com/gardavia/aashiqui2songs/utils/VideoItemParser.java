/*
 * Turns each row of a database cursor into a VideoItem, reading every column by name and splitting
 * the genre column into an array of ids.
 */
package com.gardavia.aashiqui2songs.utils;

import android.database.Cursor;

import com.gardavia.aashiqui2songs.constants.MyLog;
import com.gardavia.aashiqui2songs.myitems.VideoItem;

import java.util.ArrayList;

/*
 * parse ArrayList of VideoItem from db cursor 
 */
public class VideoItemParser {

	public static ArrayList<VideoItem> parseFromCursor(Cursor cursor) {
		// Stays null when the cursor is null or has no rows, so callers get null rather than an
		// empty list.
		ArrayList<VideoItem> out = null;
		// loop over result rows
		if (cursor != null) {
			try {

				// moveToFirst is false for an empty result; the cursor is neither closed nor
				// repositioned afterwards here.
				if (cursor.moveToFirst()) {
					do {
						if (out == null)
							out = new ArrayList<VideoItem>();

						String title = cursor.getString(cursor
								.getColumnIndex("title"));
						String firstReleaseDate = cursor.getString(cursor
								.getColumnIndex("firstReleaseDate"));
						String videoId = cursor.getString(cursor
								.getColumnIndex("videoId"));
						String viewCount = cursor.getString(cursor
								.getColumnIndex("viewCount"));
						String rating = cursor.getString(cursor
								.getColumnIndex("rating"));
						String director = cursor.getString(cursor
								.getColumnIndex("director"));
						String actor = cursor.getString(cursor
								.getColumnIndex("actor"));
						String rtspUrl = cursor.getString(cursor
								.getColumnIndex("rtspUrl"));
						String myFav = cursor.getString(cursor
								.getColumnIndex("myFav"));
						String pubDate = cursor.getString(cursor
								.getColumnIndex("pubDate"));
						String duration = cursor.getString(cursor
								.getColumnIndex("duration"));
						String numLikes = cursor.getString(cursor
								.getColumnIndex("numLikes"));

						// **** parsing "#1,4,5" to get array of genre ids
						String genreIds = cursor.getString(cursor
								.getColumnIndex("genreIds"));
						// A null genreIds throws here, and the catch below keeps only rows built
						// before this one.
						genreIds = genreIds.replace("#", "");
						// ****

						VideoItem item = new VideoItem();
						item.setTitle(title);
						item.setFirstReleaseDate(firstReleaseDate);
						item.setVideoId(videoId);
						item.setViewCount(viewCount);
						item.setRating(rating);
						item.setDirector(director);
						item.setActors(actor);
						item.setRtspUrl(rtspUrl);
						item.setMyFav(myFav);
						item.setPubDate(pubDate);
						item.setDuration(duration);
						item.setNumLikes(numLikes);

						// After the "#" is removed, "1,4,5" splits into "1", "4" and "5".
						item.setGenreId(genreIds.split(","));
						out.add(item);
					} while (cursor.moveToNext());

				}
			} catch (Exception e) {
				// Any exception stops reading; rows already added stay in out, and out is still
				// null if the first row failed.
				MyLog.Log("parseFromCursor Exception: " + e.toString());
			}
		}

		return out;
	}

}
