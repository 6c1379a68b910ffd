/*
 * Builds the category screen as three tabs: two that host VideoListActivity and one that hosts
 * FavActivity. The two list tabs differ only in a boolean extra. The TabHost is handed to
 * FavActivity before any tab is added. Back is first offered to VideoListActivity, so the whole
 * screen closes only when there is no earlier page to return to.
 */
package com.gardavia.aashiqui2songs.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The tabs of the selected category: its recently added and most popular videos, and the
 * favourites.
 */
public class CategoryTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		FavActivity.setTabHost(tabHost);

		Intent recentlyAdded = new Intent(this, VideoListActivity.class);
		// Both list tabs start the same activity; this extra alone picks the recently added list
		// (true) or the most popular list (false).
		recentlyAdded.putExtra("key_bundle_is_recently_added", true);
		tabHost.addTab(tabHost.newTabSpec("recent").setIndicator("Recently Added")
				.setContent(recentlyAdded));

		Intent mostPopular = new Intent(this, VideoListActivity.class);
		mostPopular.putExtra("key_bundle_is_recently_added", false);
		tabHost.addTab(tabHost.newTabSpec("popular").setIndicator("Most Popular")
				.setContent(mostPopular));

		tabHost.addTab(tabHost.newTabSpec("fav").setIndicator("My Fav")
				.setContent(new Intent(this, FavActivity.class)));
	}

	/**
	 * Back shows the previous page of videos first, and closes the tabs only when there is none.
	 */
	@Override
	public void onBackPressed() {
		if (!VideoListActivity.onBackFromTabHost())
			finish();
	}
}
