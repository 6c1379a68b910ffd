/*
 * Saves the app's lists and selected items as strings in the default SharedPreferences and reads
 * them back, and picks random indexes. Each item becomes text through its own writeToString, and
 * items are joined with the "¦" delimiter. writeFields and readFields join and split one item's
 * fields without ever producing that delimiter inside a field. The selected video and the selected
 * video list share one preference key, so writing either replaces the other.
 */
package com.gardavia.aashiqui2songs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gardavia.aashiqui2songs.myitems.MainListItem;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.xml.parser.XmlParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

public class Util {

	public static void writeMainList(ArrayList<MainListItem> mainList,
			Context context) {
		String writeBuf = "";
		// Each item is followed by "¦", so two items give "a¦b¦".
		for (int i = 0; i < mainList.size(); i++) {
			writeBuf += mainList.get(i).writeToString();
			writeBuf += "¦"; // delimiter
		}
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Each version code gets its own key; if the package lookup throws, the exception is
		// swallowed and nothing is stored.
		try {
			// key includes the app version code
			String mainListKey = "key_app_mainlist"
					+ context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
			sharedPref.edit().putString(mainListKey, writeBuf).commit();
		} catch (Exception e) {

		}

	}

	/**
	 * Reparses the asset on every call instead of reading the cache, then caches the result; an
	 * exception from parsing or caching yields null, and a list from parseMainListXML may be
	 * empty.
	 */
	public static ArrayList<MainListItem> readMainList(Context context) {
		ArrayList<MainListItem> mainList = null;
		try {
			mainList = XmlParser.parseMainListXML(
					"xml/mainList.xml", context);
			// cache the parsed main list in preferences
			writeMainList(mainList, context);
		} catch (Exception e) {
			mainList = null;
		}
		return mainList;
	}

	private static ArrayList<MainListItem> readMainListFromBuffer(String readBuf) {
		ArrayList<MainListItem> mainList = new ArrayList<MainListItem>();
		// split drops trailing empty strings, so "a¦b¦" gives items for "a" and "b"; an empty
		// buffer still gives one item built from "".
		String[] mainItemStr = readBuf.split("¦");
		for (int i = 0; i < mainItemStr.length; i++) {
			MainListItem item = new MainListItem(mainItemStr[i]);
			mainList.add(item);
		}
		return mainList;
	}

	public static void writeSelectedMainItem(MainListItem mainItem,
			Context context) {
		// A null item leaves the stored value unchanged.
		if (mainItem != null) {
			String writeBuf = mainItem.writeToString();
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(context);
			sharedPref.edit()
					.putString("key_app_mainlist_item", writeBuf)
					.commit();
		}

	}

	public static MainListItem readSelectedMainItem(Context context) {
		MainListItem mainItem = null;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String readBuf = sharedPref.getString(
				"key_app_mainlist_item", "");

		// The default is the empty string, so null means nothing was stored.
		if (readBuf.length() > 0) {
			mainItem = new MainListItem(readBuf);
		}
		return mainItem;
	}

	public static void writeSelectedVideoItem(VideoItem videoItem,
			Context context) {

		if (videoItem != null) {
			String writeBuf = videoItem.writeToString();
			// The trailing delimiter matches the list format, so "x¦" reads back through
			// readSelectedVideoList as a one-item list.
			writeBuf += "¦";

			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(context);
			sharedPref.edit()
					.putString("key_app_videolist_item", writeBuf)
					.commit();
		}

	}

	public static VideoItem readSelectedVideoItem(Context context) {
		VideoItem videoItem = null;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String readBuf = sharedPref.getString(
				"key_app_videolist_item", "");

		if (readBuf.length() > 0) {
			videoItem = new VideoItem(readBuf);
		}
		return videoItem;
	}

	public static void writeSelectedVideoList(ArrayList<VideoItem> videoList,
			Context context, boolean isTopPlay) {

		if (videoList != null) {
			String writeBuf = "";
			VideoItem item;
			// With isTopPlay the list is stored last item first: A, B, C is written as "C¦B¦A¦".
			if (!isTopPlay) {
				for (int i = 0; i < videoList.size(); i++) {
					item = videoList.get(i);
					writeBuf += item.writeToString();
					writeBuf += "¦";
				}
			} else {
				int i = videoList.size() - 1;
				while (i >= 0) {
					item = videoList.get(i);
					writeBuf += item.writeToString();
					writeBuf += "¦";
					i--;
				}
			}

			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(context);
			sharedPref.edit()
					.putString("key_app_videolist_item", writeBuf)
					.commit();
		}

	}

	public static ArrayList<VideoItem> readSelectedVideoList(Context context) {
		ArrayList<VideoItem> videoList = null;
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String readBuf = sharedPref.getString(
				"key_app_videolist_item", "");
		String[] arrayBuf = readBuf.split("¦");
		// An empty store splits to [""], giving one VideoItem built from ""; the list is null only
		// when split returns no elements, as it does for "¦".
		if (arrayBuf.length > 0) {
			videoList = new ArrayList<VideoItem>();
		}
		for (int i = 0; i < arrayBuf.length; i++) {
			VideoItem videoItem = new VideoItem(arrayBuf[i]);
			videoList.add(videoItem);
		}
		return videoList;
	}

	/**
	 * Returns a value in [0, range) other than oldNum, redrawing on a repeat: oldNum 2 and range 3
	 * give 0 or 1. Range 1 returns 0 even when oldNum is 0, and a range of zero or less makes
	 * nextInt throw.
	 */
	public static int getRandomNumber(int oldNum, int range) {
		Random randInt = new Random();
		int newNumber = oldNum;
		if (range == 1) {
			return 0;
		}
		do {
			newNumber = randInt.nextInt(range);
		} while (newNumber == oldNum);

		return newNumber;
	}

	/**
	 * Redraws until the value is absent from filledArray, so filledArray must leave some value of
	 * [0, range) free or the loop never ends; range 1 returns 0 without checking filledArray.
	 */
	public static int getRandomNumber(ArrayList<Integer> filledArray, int range) {
		int newNumber = 0;
		if (range == 1) {
			return newNumber;
		}

		Random randInt = new Random();
		boolean isNewNum = false;
		while (!isNewNum) {
			isNewNum = true;
			newNumber = randInt.nextInt(range);

			for (int i = 0; i < filledArray.size(); i++) {
				if (filledArray.get(i) == newNumber) {
					isNewNum = false;
				}
			}
			if (isNewNum)
				break;
		}
		return newNumber;
	}

	/**
	 * Joins one item's fields into a string that holds no "¦": each field is URL-encoded (null
	 * gives an empty field) and the fields are separated by ";".
	 */
	public static String writeFields(String... fields) {
		StringBuilder writeBuf = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0)
				writeBuf.append(';');
			if (fields[i] != null)
				writeBuf.append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8));
		}
		return writeBuf.toString();
	}

	/**
	 * Reads back count fields that writeFields joined; missing fields come back empty. A stored
	 * item may be followed by the list delimiter, and reading stops there.
	 */
	public static String[] readFields(String readBuf, int count) {
		// Limit -1 keeps empty fields: "a;;" with count 3 gives "a", "", "", and "a;b¦c" gives
		// "a", "b", "".
		String[] parts = readBuf.split("¦", -1)[0].split(";", -1);
		String[] fields = new String[count];
		for (int i = 0; i < count; i++) {
			fields[i] = i < parts.length ? URLDecoder.decode(parts[i], StandardCharsets.UTF_8) : "";
		}
		return fields;
	}

}
