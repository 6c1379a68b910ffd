/*
 * Stand-in for the video feed service that the app's URLs name (gdata.youtube.com, i.ytimg.com,
 * www.youtube.com), which is gone and can't be had here. It serves, from catalogue.tsv beside
 * this file:
 *   /feeds/api/videos   a page of the catalogue rows matching q, in the v2 RSS form, ordered by
 *                       orderby (published or viewCount), from start-index for max-results rows;
 *   /vi/<id>/default.jpg a small image made for a catalogue id;
 *   /get_video_info     the stream links of one catalogue id, or status=fail.
 * It answers requests sent to it as an HTTP proxy (absolute URLs) and direct ones alike.
 * Run from the project's root: java stubs/feed/FeedService.java 8080
 * then point the JVM at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class FeedService {

	static final String CATALOGUE = "stubs/feed/catalogue.tsv";

	/** One catalogue row. */
	static class Video {
		String id, published, title, keywords, description, genre;
		long views, likes;
		String rating;
		int seconds;
		String[] codes;
		boolean rtsp;
	}

	private final List<Video> catalogue = new ArrayList<>();
	private final HttpServer server;

	public FeedService(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(CATALOGUE), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.isBlank())
				continue;
			String[] f = line.split("\t");
			Video v = new Video();
			v.id = f[0];
			v.published = f[1];
			v.views = Long.parseLong(f[2]);
			v.likes = Long.parseLong(f[3]);
			v.rating = f[4];
			v.seconds = Integer.parseInt(f[5]);
			v.genre = f[6];
			v.codes = f[7].split(",");
			v.rtsp = f[8].equals("1");
			v.title = f[9];
			v.keywords = f[10];
			v.description = f[11];
			catalogue.add(v);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			if (path.equals("/feeds/api/videos")) {
				send(exchange, 200, "application/rss+xml", feed(query).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/get_video_info")) {
				send(exchange, 200, "application/x-www-form-urlencoded",
						videoInfo(query.get("video_id")).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/vi/") && path.endsWith("/default.jpg") && find(path.split("/")[2]) != null) {
				send(exchange, 200, "image/jpeg", thumbnail(path.split("/")[2]));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private String feed(Map<String, String> query) {
		// A row matches only when every lowercased word of q occurs as a substring of its title
		// plus keywords. The real feed search ranks by relevance and, without orderby, orders by
		// it, whereas this stub keeps catalogue order.
		String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
		List<Video> matches = new ArrayList<>();
		for (Video v : catalogue) {
			String text = (v.title + " " + v.keywords).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String w : words)
				all &= text.contains(w);
			if (all)
				matches.add(v);
		}
		if ("viewCount".equals(query.get("orderby")))
			matches.sort(Comparator.comparingLong((Video v) -> v.views).reversed());
		else if ("published".equals(query.get("orderby")))
			matches.sort(Comparator.comparing((Video v) -> v.published).reversed());
		int start = Integer.parseInt(query.getOrDefault("start-index", "1"));
		int max = Integer.parseInt(query.getOrDefault("max-results", "25"));

		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n"
				+ "<rss version='2.0' xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:gd='http://schemas.google.com/g/2005' xmlns:yt='http://gdata.youtube.com/schemas/2007'>"
				+ "<channel><title>Videos matching: " + escape(query.getOrDefault("q", "")) + "</title>\n");
		for (int i = start - 1; i >= 0 && i < matches.size() && i < start - 1 + max; i++) {
			Video v = matches.get(i);
			String pubDate = DateTimeFormatter.RFC_1123_DATE_TIME
					.format(LocalDate.parse(v.published).atStartOfDay().atOffset(ZoneOffset.UTC));
			xml.append("<item><guid isPermaLink='false'>tag:youtube.com,2008:video:").append(v.id).append("</guid>")
					.append("<pubDate>").append(pubDate).append("</pubDate>")
					.append("<title>").append(escape(v.title)).append("</title>")
					.append("<media:group><media:category>").append(v.genre).append("</media:category>");
			if (v.rtsp)
				xml.append("<media:content url='rtsp://v1.cache.youtube.com/").append(v.id)
						.append("/video.3gp' type='video/3gpp' yt:format='1' duration='").append(v.seconds).append("'/>");
			xml.append("<media:content url='http://www.youtube.com/v/").append(v.id)
					.append("' type='application/x-shockwave-flash' yt:format='5'/>")
					.append("<media:description>").append(escape(v.description)).append("</media:description>")
					.append("<media:thumbnail url='http://i.ytimg.com/vi/").append(v.id).append("/default.jpg' height='90' width='120'/>")
					.append("<yt:duration seconds='").append(v.seconds).append("'/>")
					.append("<yt:videoid>").append(v.id).append("</yt:videoid></media:group>")
					.append("<gd:rating average='").append(v.rating).append("' max='5' min='1'/>")
					.append("<yt:statistics favoriteCount='0' viewCount='").append(v.views).append("'/>")
					.append("<yt:rating numLikes='").append(v.likes).append("'/></item>\n");
		}
		return xml.append("</channel></rss>\n").toString();
	}

	private String videoInfo(String id) {
		Video v = find(id);
		if (v == null)
			return "status=fail&errorcode=100&reason=" + encode("This video does not exist.");
		StringBuilder fmtList = new StringBuilder(), streamMap = new StringBuilder();
		for (String code : v.codes) {
			if (fmtList.length() > 0) {
				fmtList.append(',');
				streamMap.append(',');
			}
			fmtList.append(code).append(code.equals("22") ? "/1280x720/9/0/115" : "/640x360/9/0/115");
			streamMap.append("itag=").append(code).append("&url=")
					.append(encode("http://r1.googlevideo.com/videoplayback?id=" + v.id + "&itag=" + code));
		}
		return "status=ok&video_id=" + v.id + "&fmt_list=" + encode(fmtList.toString())
				+ "&url_encoded_fmt_stream_map=" + encode(streamMap.toString());
	}

	private byte[] thumbnail(String id) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		// Each thumbnail is one flat colour picked from the id's hash, unlike the real
		// default.jpg, which is a still from the video.
		int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 90; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private Video find(String id) {
		for (Video v : catalogue)
			if (v.id.equals(id))
				return v;
		return null;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> values = new HashMap<>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int pos = pair.indexOf('=');
				if (pos > 0)
					values.put(pair.substring(0, pos), URLDecoder.decode(pair.substring(pos + 1), StandardCharsets.UTF_8));
			}
		return values;
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		FeedService service = new FeedService(port);
		System.out.println("Feed service stand-in on 127.0.0.1:" + service.getPort());
	}
}
