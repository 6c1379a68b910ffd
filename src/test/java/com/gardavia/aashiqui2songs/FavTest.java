/*
 * Tests the favourite flow against the app. The heart icon on a list row adds and removes the
 * stored row. The fav screen reads stored rows in A-to-Z order after a refresh. Back on the fav
 * tab returns to the first tab. FavListAdapter and SearchListAdapter show genre names from
 * MyConst. Stored favourites are read back with DBHelper.searchMyFav and VideoItemParser.
 */
package com.gardavia.aashiqui2songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.gardavia.aashiqui2songs.activity.CategoryTabActivity;
import com.gardavia.aashiqui2songs.activity.FavActivity;
import com.gardavia.aashiqui2songs.activity.FullscreenDemoActivity;
import com.gardavia.aashiqui2songs.adapter.FavListAdapter;
import com.gardavia.aashiqui2songs.adapter.SearchListAdapter;
import com.gardavia.aashiqui2songs.constants.MyConst;
import com.gardavia.aashiqui2songs.db.DBHelper;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.VideoItemParser;
import com.palyekar.controlyouranger.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FavTest extends AppTestBase {

	@Test
	public void favIconStoresAndRemovesTheVideo() {
		// Category 1 (Relaxing Music), recently added tab; row 0 is the first item that the local
		// feed service returns.
		Activity list = openList(1, true);
		ImageView icon = row(listOf(list), 0).findViewById(R.id.right_my_fav);
		icon.performClick();
		assertEquals("Added to MyFav List", ShadowToast.getTextOfLatestToast());
		// The icon is checked by the resource it was built from, so the change must show in the
		// image as well as in the toast.
		assertEquals(R.drawable.img_fav_icon_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ArrayList<VideoItem> favs = storedFavourites();
		assertEquals(1, favs.size());
		assertEquals(adapterOf(list).getVideoItem(0).getVideoId(), favs.get(0).getVideoId());

		icon.performClick();
		assertEquals("Removed from MyFav List", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.img_fav_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// With no flagged rows left, parseFromCursor gives null rather than an empty list.
		assertNull(storedFavourites());
	}

	@Test
	public void favScreenListsFavouritesAtoZ() {
		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		// With nothing stored, the help layout is shown in place of a list.
		assertTrue(fav.findViewById(R.id.addMyFavHelp_layout).isShown());

		store(video("b2", "banana"));
		store(video("a1", "Apple"));
		// The screen rereads the table only on refresh; storing rows alone does not update it.
		click(fav, R.id.list_btn_refresh_icon);
		assertFalse(fav.findViewById(R.id.addMyFavHelp_layout).isShown());
		// "Apple" sorts before "banana" even though lowercase letters have higher code points,
		// since the order ignores case.
		assertEquals("Apple", text(row(listOf(fav), 0), R.id.title));
		assertEquals("banana", text(row(listOf(fav), 1), R.id.title));
		// With two favourites btn_layout stays hidden; after a third is added it is shown.
		assertFalse(fav.findViewById(R.id.btn_layout).isShown());

		store(video("c3", "Cherry"));
		click(fav, R.id.list_btn_refresh_icon);
		assertEquals(3, listOf(fav).getCount());
		assertTrue(fav.findViewById(R.id.btn_layout).isShown());

		// A tap sends the tapped video's id in the "key" extra; "a1" is row 0 after sorting.
		listOf(fav).performItemClick(null, 0, 0);
		assertEquals("a1", shadowOf(fav).getNextStartedActivity().getStringExtra("key"));
		// Order 1 plays from the bottom, so playback begins with "Cherry", last in A-to-Z order,
		// whose link ends in c3.
		assertEquals("rtsp://video/c3", playing(playAll(fav, 1)));
	}

	@Test
	public void backOnFavTabSwitchesToFirstTab() {
		TabHost host = Robolectric.buildActivity(CategoryTabActivity.class).setup().get().getTabHost();
		host.setCurrentTab(2);
		// Built from the fav tab's own intent, so this is the activity that the tab would show,
		// sharing the host stored by CategoryTabActivity.
		FavActivity fav = Robolectric.buildActivity(FavActivity.class,
				tab(host, "fav").getContentAsIntent()).setup().get();
		pressBack(fav);
		assertEquals(0, host.getCurrentTab());
		// Back switches the tab but leaves this activity running.
		assertFalse(fav.isFinishing());
	}

	@Test
	public void favAndSearchRowsShowGenreNamesAndStoreFavourites() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VideoItem item = video("g1", "Genres");
		// The item starts unflagged, so the search row's click adds it and the fav row's click
		// then removes it.
		item.setMyFav(false);
		// "x" is not a number: FavListAdapter shows it as it is, between "Animation" and
		// "Documentary".
		item.setGenreId(new String[] { "2", "x", "4" });
		ArrayList<VideoItem> items = new ArrayList<VideoItem>(Arrays.asList(item));
		String two = MyConst.FULL_GENRE_LIST[2], four = MyConst.FULL_GENRE_LIST[4];

		View favRow = new FavListAdapter(activity, items).getView(0, null, null);
		assertEquals("Genre: " + two + ", x, " + four, text(favRow, R.id.genre));
		// No actors are set, so both adapters show "Unknown".
		assertEquals("Cast: Unknown", text(favRow, R.id.cast));
		// The search list stops at the first id that is not a number.
		View searchRow = new SearchListAdapter(activity, items).getView(0, null, null);
		assertEquals("Genre: " + two, text(searchRow, R.id.genre));
		assertEquals("Cast: Unknown", text(searchRow, R.id.cast));

		searchRow.findViewById(R.id.right_my_fav).performClick();
		assertEquals("g1", storedFavourites().get(0).getVideoId());
		favRow.findViewById(R.id.right_my_fav).performClick();
		assertNull(storedFavourites());
	}

	private VideoItem video(String id, String title) {
		VideoItem item = new VideoItem();
		item.setVideoId(id);
		item.setTitle(title);
		// A distinct link per id lets playing() tell which video was started.
		item.setRtspUrl("rtsp://video/" + id);
		// Flagged, so rows written by store() are found by searchMyFav.
		item.setMyFav(true);
		return item;
	}

	private void store(VideoItem item) {
		DBHelper.getInstance(app).insertVideoItemToTable("fav", item);
	}

	private ArrayList<VideoItem> storedFavourites() {
		try (Cursor cursor = DBHelper.getInstance(app).searchMyFav("fav")) {
			return VideoItemParser.parseFromCursor(cursor);
		}
	}
}
