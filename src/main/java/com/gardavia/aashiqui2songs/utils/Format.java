/*
 * Wraps an integer id, parsed from the text before the first "/" or given directly; Formats with
 * equal ids are equal.
 */
package com.gardavia.aashiqui2songs.utils;

public class Format {

	protected int mId;

	public Format(String formatString) {
		mId = Integer.parseInt(formatString.split("/")[0]);
	}

	public Format(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof Format && ((Format) object).mId == mId;
	}
}
