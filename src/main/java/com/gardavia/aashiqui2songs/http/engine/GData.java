/*
 * Fetches a feed url into a cache file with download, then parses that file with XmlParser into
 * VideoItems. download is also the plain fetcher that ImageLoader uses for image files. Any
 * failure, in the network or in parsing, reaches the caller as an exception.
 */
package com.gardavia.aashiqui2songs.http.engine;

import android.content.Context;

import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.xml.parser.XmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Downloads a page of the video feed and reads its items.
 */
public class GData {

	/**
	 * Keeps the feed at url in a file of cacheDirPath, then returns its items. A failed download
	 * throws.
	 */
	public static ArrayList<VideoItem> getGData(String url, Context context,
			String cacheDirPath) throws Exception {
		// The file name comes from the url's hash, so the same url always maps to the same file.
		// For example, a hash of 255 gives "feed_ff.xml".
		File feedFile = new File(cacheDirPath, "feed_" + Integer.toHexString(url.hashCode()) + ".xml");
		download(url, feedFile);
		ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
		try (InputStream is = new FileInputStream(feedFile)) {
			XmlParser.parseVideoListXML(is, videoList);
		}
		return videoList;
	}

	/**
	 * Writes what the server answers for url into file; a failed request throws.
	 */
	public static void download(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// HttpURLConnection.getInputStream throws for an error status such as 404, so no error
		// page is ever written to the file.
		try (InputStream in = connection.getInputStream()) {
			// REPLACE_EXISTING lets a later fetch overwrite the earlier copy; without it,
			// Files.copy throws FileAlreadyExistsException once the file exists.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			connection.disconnect();
		}
	}
}
