/*
 * Checks the video list screen. It covers row contents and paging through the feed with load more,
 * go back and Back. It covers the No Videos Found state, shown both for a query without matches
 * and for an unreachable service. It also checks that a tapped row starts the fullscreen player
 * only when the device is online. assertNoVideos at the end gathers everything that empty state
 * must show.
 */
package com.gardavia.aashiqui2songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardavia.aashiqui2songs.activity.FullscreenDemoActivity;
import com.gardavia.aashiqui2songs.activity.VideoListActivity;
import com.gardavia.aashiqui2songs.myitems.MainListItem;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.Util;
import com.palyekar.controlyouranger.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class VideoListTest extends AppTestBase {

	@Test
	public void rowShowsTitleDurationThumbnailAndFavIcon() throws Exception {
		VideoListActivity list = openList(0, true);
		// Category 0's first page holds 25 rows.
		assertEquals(25, listOf(list).getCount());
		VideoItem first = adapterOf(list).getVideoItem(0);
		View row = row(listOf(list), 0);
		assertEquals(first.getTitle(), text(row, R.id.title));
		// The duration must read as minutes and two-digit seconds, such as "4:05", and it is shown
		// in the row's genre view.
		assertTrue(first.getDuration().matches("\\d+:\\d\\d"));
		assertEquals(first.getDuration(), text(row, R.id.genre));
		ImageView fav = row.findViewById(R.id.right_my_fav);
		// The fav icon is identified by the resource its drawable was created from.
		assertEquals(R.drawable.img_fav_icon, shadowOf(fav.getDrawable()).getCreatedFromResId());
		ImageView thumbnail = row.findViewById(R.id.thumbnail);
		waitFor(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void loadMoreAndBackPageThroughTheFeed() {
		VideoListActivity list = openList(0, false);
		click(list, R.id.btn_load_more);
		assertEquals(5, listOf(list).getCount());
		// A second load more past the last 5 rows gets an empty page, which must show the No
		// Videos Found state with its go back button.
		click(list, R.id.btn_load_more);
		assertNoVideos(list);
		// Go back returns to the 5-row page; the two Back presses then return to 25 rows, and only
		// the second one finishes.
		click(list, R.id.btn_go_back);
		assertEquals(5, listOf(list).getCount());
		pressBack(list);
		assertEquals(25, listOf(list).getCount());
		assertFalse(list.isFinishing());
		pressBack(list);
		assertTrue(list.isFinishing());
	}

	@Test
	public void noMatchOrNoServiceShowsNoVideosFound() throws Exception {
		// FeedService keeps a row only if every query word occurs in its title or keywords, so "no
		// such words" matches nothing.
		String url = "http://gdata.youtube.com/feeds/api/videos?q=no+such+words&orderby=published&v=2&alt=rss";
		Util.writeSelectedMainItem(new MainListItem("9", "None", url, url, ""), app);
		assertNoVideos(openList(true));

		// Binding port 0 takes a free port, and closing it leaves a port nothing listens on, so
		// every request through that proxy fails to connect.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		pointProxyAt(socket.getLocalPort());
		assertNoVideos(openList(0, true));
	}

	@Test
	public void tapPlaysOnlyWhenOnline() {
		VideoListActivity list = openList(1, true);
		ListView listView = listOf(list);
		setOnline(false);
		// Offline, the tap must start no activity and show an alert instead.
		listView.performItemClick(null, 2, 2);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		setOnline(true);
		listView.performItemClick(null, 2, 2);
		Intent player = shadowOf(list).getNextStartedActivity();
		assertEquals(FullscreenDemoActivity.class.getName(), player.getComponent().getClassName());
		// The player receives the tapped row's video id in the "key" extra.
		assertEquals(adapterOf(list).getVideoItem(2).getVideoId(), player.getStringExtra("key"));
	}

	private static void assertNoVideos(VideoListActivity list) {
		assertEquals("No Videos Found!", text(list, R.id.textView));
		// Both the message and the go back button must be visible, so the user has a way out of
		// the empty list.
		assertTrue(list.findViewById(R.id.textView).isShown());
		assertTrue(list.findViewById(R.id.btn_go_back).isShown());
		assertEquals(0, listOf(list).getCount());
	}
}
