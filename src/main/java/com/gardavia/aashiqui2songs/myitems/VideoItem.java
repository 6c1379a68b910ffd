/*
 * Holds one video's data, which can be filled in three ways: through the setters, from a feed item
 * element with the Node constructor, or from the single string that writeToString makes. Values
 * stay strings as the feed gives them, except the favourite flag, which is a boolean, and the
 * genre ids, which are an array. DBHelper stores the same fields as table columns.
 */
package com.gardavia.aashiqui2songs.myitems;

import com.gardavia.aashiqui2songs.utils.Util;
import com.gardavia.aashiqui2songs.xml.parser.XmlParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One video of a list, the favourites or the player.
 */
public class VideoItem {

	private String title, firstReleaseDate, videoId, viewCount, rating, director, actors,
			rtspUrl, pubDate, duration, numLikes, iconUrl, desc;
	private boolean myFav = false;
	private String[] genreId;

	public VideoItem() {
	}

	/**
	 * Reads back the string that writeToString gave.
	 */
	public VideoItem(String buf) {
		// Fifteen fields are read by position, matching the argument order of writeToString;
		// moving one shifts every later field.
		String[] fields = Util.readFields(buf, 15);
		title = fields[0];
		firstReleaseDate = fields[1];
		videoId = fields[2];
		viewCount = fields[3];
		rating = fields[4];
		director = fields[5];
		actors = fields[6];
		rtspUrl = fields[7];
		// The flag comes back as String.valueOf(boolean), that is "true" or "false", which the
		// String overload reads.
		setMyFav(fields[8]);
		pubDate = fields[9];
		duration = fields[10];
		numLikes = fields[11];
		// "2,4" gives {"2","4"}; an empty field gives null rather than an array holding one empty
		// string.
		genreId = fields[12].length() == 0 ? null : fields[12].split(",");
		iconUrl = fields[13];
		desc = fields[14];
	}

	/**
	 * Reads one item of the video feed's RSS form; a missing element leaves its field empty.
	 */
	public VideoItem(Node node) {
		Element item = (Element) node;
		title = XmlParser.getValue(item, "title");
		pubDate = XmlParser.getValue(item, "pubDate");
		videoId = XmlParser.getValue(item, "yt:videoid");
		desc = XmlParser.getValue(item, "media:description");
		iconUrl = getAttribute(item, "media:thumbnail", "url");
		// The link starts empty; if several media:content elements have yt:format "1", the last
		// one wins.
		rtspUrl = "";
		NodeList contents = item.getElementsByTagName("media:content");
		for (int i = 0; i < contents.getLength(); i++) {
			Element content = (Element) contents.item(i);
			if (content.getAttribute("yt:format").equals("1"))
				rtspUrl = content.getAttribute("url");
		}
		duration = getAttribute(item, "yt:duration", "seconds");
		if (duration.length() > 0) {
			int seconds = Integer.parseInt(duration);
			// 125 seconds gives 2 and 5, padded to "2:05"; 600 gives "10:00". A non-numeric value
			// makes parseInt throw out of the constructor.
			duration = seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
		}
		// The category text is kept as a one-element array, whatever that text is.
		genreId = new String[] { XmlParser.getValue(item, "media:category") };
		viewCount = getAttribute(item, "yt:statistics", "viewCount");
		rating = getAttribute(item, "gd:rating", "average");
		numLikes = getAttribute(item, "yt:rating", "numLikes");
	}

	private static String getAttribute(Element item, String tag, String name) {
		// Only the first element with that tag is used.
		Element element = (Element) item.getElementsByTagName(tag).item(0);
		return element == null ? "" : element.getAttribute(name);
	}

	/**
	 * Every field in one string that holds no "¦", the list delimiter of Util.
	 */
	public String writeToString() {
		return Util.writeFields(title, firstReleaseDate, videoId, viewCount, rating, director,
				actors, rtspUrl, String.valueOf(myFav), pubDate, duration, numLikes,
				genreId == null ? null : String.join(",", genreId), iconUrl, desc);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstReleaseDate() {
		return firstReleaseDate;
	}

	public void setFirstReleaseDate(String firstReleaseDate) {
		this.firstReleaseDate = firstReleaseDate;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getRating() {
		return rating;
	}

	/**
	 * 0 for a missing or unreadable rating.
	 */
	public float getRatingFloatValue() {
		try {
			// "4.5" gives 4.5; an empty rating throws NumberFormatException and a null one throws
			// NullPointerException, and both are caught as 0.
			return Float.parseFloat(rating);
		} catch (Exception e) {
			return 0;
		}
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getRtspUrl() {
		return rtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}

	public boolean getMyFav() {
		return myFav;
	}

	public void setMyFav(boolean myFav) {
		this.myFav = myFav;
	}

	/**
	 * Takes the flag as SQLite or writeToString gives it back: "1" or "true" is set.
	 */
	public void setMyFav(String myFav) {
		// "TRUE" is also accepted; null, "0" and "false" all clear the flag.
		this.myFav = "1".equals(myFav) || "true".equalsIgnoreCase(myFav);
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getNumLikes() {
		return numLikes;
	}

	public void setNumLikes(String numLikes) {
		this.numLikes = numLikes;
	}

	/**
	 * The array itself is returned, so changing its elements changes this item.
	 */
	public String[] getGenreId() {
		return genreId;
	}

	public void setGenreId(String[] genreId) {
		this.genreId = genreId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDesc() {
		return desc;
	}
}
