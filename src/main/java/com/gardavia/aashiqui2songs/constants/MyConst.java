/*
 * The numeric ids stored on a video are turned into names here by index: id "2" reads as
 * "Animation".
 */
package com.gardavia.aashiqui2songs.constants;

public class MyConst {

	/**
	 * A numeric genre id is an index into this list.
	 */
	public static final String[] FULL_GENRE_LIST = { "Action", "Adventure",
			"Animation", "Comedy", "Documentary", "Drama", "Education",
			"Family", "Health", "Howto & Style", "Music", "News",
			"People & Blogs", "Sports", "Travel" };
}
