/*
 * Holds one category: its id, name, the two feed urls and an image. writeToString and the string
 * constructor round-trip the five fields through Util.writeFields and Util.readFields, in the
 * order id, name, recently added url, most popular url, image.
 */
package com.gardavia.aashiqui2songs.myitems;

import com.gardavia.aashiqui2songs.utils.Util;

/**
 * One category of the main list.
 */
public class MainListItem {

	private String id, name, urlRecentlyAdded, urlMostPopular, img;

	public MainListItem(String id, String name, String urlRecentlyAdded,
			String urlMostPopular, String img) {
		this.id = id;
		this.name = name;
		this.urlRecentlyAdded = urlRecentlyAdded;
		this.urlMostPopular = urlMostPopular;
		this.img = img;
	}

	/**
	 * Reads back the string that writeToString gave.
	 */
	public MainListItem(String buf) {
		// Exactly five fields are read, by position, so this count and order must change together
		// with writeToString.
		String[] fields = Util.readFields(buf, 5);
		id = fields[0];
		name = fields[1];
		urlRecentlyAdded = fields[2];
		urlMostPopular = fields[3];
		img = fields[4];
	}

	public String writeToString() {
		return Util.writeFields(id, name, urlRecentlyAdded, urlMostPopular, img);
	}

	public String getName() {
		return name;
	}

	public String getUrlRecentlyAdded() {
		return urlRecentlyAdded;
	}

	public String getUrlMostPopular() {
		return urlMostPopular;
	}

	public String getImage() {
		return img;
	}
}
