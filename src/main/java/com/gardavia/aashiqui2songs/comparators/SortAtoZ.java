/*
 * Titles compare ignoring case, so "Apple" sorts before "banana"; a null title on either side
 * throws a NullPointerException.
 */
package com.gardavia.aashiqui2songs.comparators;

import com.gardavia.aashiqui2songs.myitems.VideoItem;

import java.util.Comparator;

/**
 * Orders videos by title, A to Z, ignoring case.
 */
public class SortAtoZ implements Comparator<VideoItem> {

	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
	}
}
