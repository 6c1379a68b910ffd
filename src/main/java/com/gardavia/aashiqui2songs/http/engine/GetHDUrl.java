/*
 * Fetches one video's info answer as a form-encoded string and splits it into key/value pairs. The
 * wanted stream code is checked against two lists in that answer: fmt_list, and the stream map,
 * whose entries are form-encoded sets holding a code and a link. The link is taken from the stream
 * map at the same position as its matching code.
 */
package com.gardavia.aashiqui2songs.http.engine;

import com.gardavia.aashiqui2songs.utils.Format;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the video service for the stream links of one video.
 */
public class GetHDUrl {

	/**
	 * Returns the link of the stream whose code is streamCode; when it is absent and fallBack is
	 * set, the first listed stream's link; else null. A failed request or answer throws.
	 */
	public static String getRtspUrl(String streamCode, boolean fallBack, String videoId)
			throws Exception {
		// The id is encoded so that characters such as '&' or a space cannot break the query.
		URL url = new URL("http://www.youtube.com/get_video_info?video_id="
				+ URLEncoder.encode(videoId, StandardCharsets.UTF_8));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		String answer;
		try (InputStream in = connection.getInputStream()) {
			answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
		HashMap<String, String> info = parseQuery(answer);
		// Only the status "fail" throws, carrying the given reason; any other status, or none,
		// goes on to parsing.
		if ("fail".equals(info.get("status")))
			throw new Exception("get_video_info failed: " + info.get("reason"));

		ArrayList<Format> formats = new ArrayList<Format>();
		// An answer without fmt_list gives "", and "".split gives one empty piece; the length
		// check drops it, leaving an empty list.
		for (String format : info.getOrDefault("fmt_list", "").split(",")) {
			if (format.length() > 0)
				formats.add(new Format(format));
		}
		ArrayList<Format> itags = new ArrayList<Format>();
		ArrayList<String> urls = new ArrayList<String>();
		// An entry lacking itag or url is skipped for both lists, so itags and urls stay the same
		// length and one index serves both.
		for (String stream : info.getOrDefault("url_encoded_fmt_stream_map", "").split(",")) {
			HashMap<String, String> streamInfo = parseQuery(stream);
			if (streamInfo.containsKey("itag") && streamInfo.containsKey("url")) {
				itags.add(new Format(streamInfo.get("itag")));
				urls.add(streamInfo.get("url"));
			}
		}

		Format wanted = new Format(streamCode);
		// The code must appear in both lists; matching relies on Format's equals. With itags
		// ["18","22"], urls [u1,u2] and wanted "22" present in fmt_list, the result is u2. With
		// wanted "37", it is u1 when fallBack is set, else null.
		if (formats.contains(wanted) && itags.contains(wanted))
			return urls.get(itags.indexOf(wanted));
		if (fallBack && urls.size() > 0)
			return urls.get(0);
		return null;
	}

	/**
	 * "a=1&b=x%20y" gives a→"1" and b→"x y". A pair with no '=', or with '=' first, is dropped.
	 * Decoding happens after the split, so an encoded '&' inside a value stays in that value. A
	 * repeated key keeps its last value.
	 */
	private static HashMap<String, String> parseQuery(String query) {
		HashMap<String, String> values = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int pos = pair.indexOf('=');
			if (pos > 0)
				values.put(pair.substring(0, pos),
						URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8));
		}
		return values;
	}
}
