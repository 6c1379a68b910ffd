/*
 * Checks that videos written through Util's stored selection read back field by field, and that
 * VideoItem's rating falls back to zero.
 */
package com.gardavia.aashiqui2songs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.Util;

import java.util.ArrayList;

import org.junit.Test;

public class VideoItemTest extends AppTestBase {

	@Test
	public void storedListGivesBackEveryField() {
		ArrayList<VideoItem> videos = adapterOf(openList(1, true)).getVideoList();
		VideoItem video = videos.get(0);
		// The title mixes a broken bar, a semicolon, a percent sign and double quotes, and the
		// director is null. A stored form that split or escaped on any of these would fail the
		// checks below.
		video.setTitle("Calm ¦ quiet; 100% \"rest\"");
		video.setDirector(null);
		video.setActors("A. Person");
		video.setFirstReleaseDate("2012");
		video.setMyFav(true);
		// The second genre id is not a number, so it checks that genre ids come back as stored
		// strings.
		video.setGenreId(new String[] { "10", "x" });
		Util.writeSelectedVideoList(videos, app, false);

		ArrayList<VideoItem> read = Util.readSelectedVideoList(app);
		assertEquals(videos.size(), read.size());
		VideoItem back = read.get(0);
		String[][] pairs = { { video.getTitle(), back.getTitle() }, { video.getVideoId(), back.getVideoId() },
				{ video.getActors(), back.getActors() }, { video.getFirstReleaseDate(), back.getFirstReleaseDate() },
				{ video.getViewCount(), back.getViewCount() }, { video.getRating(), back.getRating() },
				{ video.getRtspUrl(), back.getRtspUrl() }, { video.getPubDate(), back.getPubDate() },
				{ video.getDuration(), back.getDuration() }, { video.getNumLikes(), back.getNumLikes() },
				{ video.getIconUrl(), back.getIconUrl() }, { video.getDesc(), back.getDesc() } };
		for (String[] pair : pairs)
			assertEquals(pair[0], pair[1]);
		assertTrue(back.getMyFav());
		assertArrayEquals(video.getGenreId(), back.getGenreId());
		// A null director may come back either as null or as an empty string; both are accepted.
		assertTrue(back.getDirector() == null || back.getDirector().isEmpty());
		// The second item's id is checked so that fields from the first entry can't bleed into the
		// next.
		assertEquals(videos.get(1).getVideoId(), read.get(1).getVideoId());
	}

	@Test
	public void ratingIsZeroWhenMissingOrUnreadable() {
		VideoItem video = new VideoItem();
		// A delta of 0 requires exact values: no rating and the unparsable "n/a" must both give
		// exactly 0.
		assertEquals(0f, video.getRatingFloatValue(), 0f);
		video.setRating("n/a");
		assertEquals(0f, video.getRatingFloatValue(), 0f);
		video.setRating("4.25");
		assertEquals(4.25f, video.getRatingFloatValue(), 0f);
	}
}
