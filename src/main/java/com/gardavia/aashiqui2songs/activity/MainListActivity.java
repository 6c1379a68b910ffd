/*
 * Shows the categories read by Util.readMainList. A tap stores the chosen MainListItem through
 * Util.writeSelectedMainItem and then starts CategoryTabActivity. The started intent carries no
 * extra, so the category reaches the tabs only through that stored choice. Each resume logs the
 * screen name through GAnalytics.
 */
package com.gardavia.aashiqui2songs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.adapter.MainListAdapter;
import com.gardavia.aashiqui2songs.ads.GAnalytics;
import com.gardavia.aashiqui2songs.utils.Util;

/**
 * The launcher: the list of categories. A tap stores the category and opens its tabs.
 */
public class MainListActivity extends Activity {

	private MainListAdapter mMainListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_main_list);

		ListView listView = (ListView) findViewById(R.id.listView);
		mMainListAdapter = new MainListAdapter(this, Util.readMainList(this));
		listView.setAdapter(mMainListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The write must come before startActivity, because the list tabs opened next
				// learn their category only from this stored item.
				Util.writeSelectedMainItem(mMainListAdapter.getMainItem(position),
						MainListActivity.this);
				startActivity(new Intent(MainListActivity.this, CategoryTabActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from a category logs the screen again.
		GAnalytics.Log(this, getString(R.string.app_name) + "/MainList");
	}
}
