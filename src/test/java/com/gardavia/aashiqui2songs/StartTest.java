/*
 * Covers the app's first screens. It checks that the launcher lists three categories with their
 * images and closes every image asset it opens. It checks that a chosen category opens My Fav,
 * Recently Added and Most Popular tabs, with the list tabs sorted by date and by views. It checks
 * that Back in the tab host first returns to the previous page of a list and only then finishes.
 * The two helpers at the end parse feed fields into comparable values.
 */
package com.gardavia.aashiqui2songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.gardavia.aashiqui2songs.activity.CategoryTabActivity;
import com.gardavia.aashiqui2songs.activity.FavActivity;
import com.gardavia.aashiqui2songs.activity.MainListActivity;
import com.gardavia.aashiqui2songs.activity.VideoListActivity;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.palyekar.controlyouranger.R;

import java.lang.reflect.Field;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void launcherListsEveryCategoryWithItsImage() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent must name MainListActivity, so a manifest change of launcher fails
		// here first.
		assertEquals(MainListActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainListActivity.class, launch).setup().get();
		ListView list = listOf(main);
		// Each open asset holds a reference on its AssetManager until it is closed.
		Field openAssets = AssetManager.class.getDeclaredField("mNumRefs");
		// mNumRefs is a private framework field read by reflection; if it is renamed,
		// getDeclaredField throws NoSuchFieldException and the test errors.
		openAssets.setAccessible(true);
		int before = openAssets.getInt(main.getAssets());
		String[] names = { "Anger Management", "Relaxing Music", "Breathing Exercises" };
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(list, i), R.id.title));
			assertNotNull(((ImageView) row(list, i).findViewById(R.id.list_image)).getDrawable());
		}
		// An unchanged count after building every row shows each image asset was closed again.
		assertEquals(before, openAssets.getInt(main.getAssets()));
	}

	@Test
	public void chosenCategoryOpensThreeTabsOnItsFeeds() {
		Activity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
		// Position 1 is the second category, Relaxing Music.
		listOf(main).performItemClick(null, 1, 1);
		// Tabs are looked up by their tags: fav, recent and popular.
		TabHost host = started(CategoryTabActivity.class, main).getTabHost();
		assertEquals("My Fav", tab(host, "fav").getIndicatorLabel());
		assertEquals(FavActivity.class.getName(),
				tab(host, "fav").getContentAsIntent().getComponent().getClassName());

		// Recently Added: the category's videos, newest first.
		VideoListActivity recent = Robolectric.buildActivity(VideoListActivity.class,
				tab(host, "recent").getContentAsIntent()).setup().get();
		assertEquals(6, listOf(recent).getCount());
		// isAfter is false for equal dates, so videos published the same day may appear in either
		// order.
		for (int i = 1; i < 6; i++)
			assertFalse(date(adapterOf(recent).getVideoItem(i)).isAfter(date(adapterOf(recent).getVideoItem(i - 1))));

		// Most Popular: the same videos, most viewed first.
		VideoListActivity popular = Robolectric.buildActivity(VideoListActivity.class,
				tab(host, "popular").getContentAsIntent()).setup().get();
		assertEquals(6, listOf(popular).getCount());
		// The comparison uses <=, so equal view counts are allowed in either order.
		for (int i = 1; i < 6; i++)
			assertTrue(views(adapterOf(popular).getVideoItem(i)) <= views(adapterOf(popular).getVideoItem(i - 1)));
	}

	@Test
	public void backShowsPreviousPageBeforeClosingTabs() {
		CategoryTabActivity tabs = Robolectric.buildActivity(CategoryTabActivity.class).setup().get();
		VideoListActivity list = openList(0, true);
		// Load more replaces the first page of 25 rows with the next page of 5.
		click(list, R.id.btn_load_more);
		assertEquals(5, listOf(list).getCount());
		// The first Back in the tab host must step the list back to its 25-row page instead of
		// closing.
		tabs.onBackPressed();
		idle();
		assertFalse(tabs.isFinishing());
		assertEquals(25, listOf(list).getCount());
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}

	private static ZonedDateTime date(VideoItem item) {
		// pubDate is parsed as RFC 1123, the format FeedService writes, such as "Mon, 2 Jan 2012
		// 00:00:00 GMT".
		return ZonedDateTime.parse(item.getPubDate(), DateTimeFormatter.RFC_1123_DATE_TIME);
	}

	private static long views(VideoItem item) {
		// View counts must be plain digits, or parseLong throws NumberFormatException.
		return Long.parseLong(item.getViewCount());
	}
}
