/*
 * Shows the favourites list. Each time the screen resumes or the refresh button is pressed, a
 * background task reads favourites from DBHelper, sorts them A to Z and fills a ListView; when
 * there are none, a help panel is shown instead. Tapping a row opens FullscreenDemoActivity with
 * that row's video id, but only after connectivity is confirmed. The play-all button writes the
 * adapter's whole list through Util.writeSelectedVideoList and starts PlayerActivity, optionally
 * with a shuffle flag. The adapter field is the shared state: it is cleared before each load and
 * rebuilt afterwards, so play-all and row taps only act on the latest loaded list.
 */
package com.gardavia.aashiqui2songs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.adapter.VideoListAdapter;
import com.gardavia.aashiqui2songs.ads.GAnalytics;
import com.gardavia.aashiqui2songs.comparators.SortAtoZ;
import com.gardavia.aashiqui2songs.constants.MyLog;
import com.gardavia.aashiqui2songs.db.DBHelper;
import com.gardavia.aashiqui2songs.http.engine.ConnectionChecker;
import com.gardavia.aashiqui2songs.internal.DataRepo;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.Util;
import com.gardavia.aashiqui2songs.utils.VideoItemParser;

import java.util.ArrayList;
import java.util.Collections;

public class FavActivity extends Activity {

	/**
	 * Static, so every instance shares it; it stays null until setTabHost is called, and while it
	 * is null the back key behaves normally.
	 */
	private static TabHost mTabHost;
	/**
	 * Filled only by the loader task on its background thread and reset to null at the start of
	 * each load.
	 */
	private ArrayList<VideoItem> mVideoList;
	private VideoListAdapter mVideoListAdapter;
	private DataRepo dataRepo;

	/**
	 * These are the loading spinner, the empty-favourites help panel and the row of list buttons.
	 */
	private LinearLayout mProgressBarLayout, mFavHelpLayout, mBtnLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_fav);

		dataRepo = DataRepo.getInstance(this);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
		mFavHelpLayout = (LinearLayout) findViewById(R.id.addMyFavHelp_layout);
		mBtnLayout = (LinearLayout) findViewById(R.id.btn_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this,
				getString(R.string.app_name) + "/FavScreen");
		// Reloading on every resume means favourites changed on another screen appear when the
		// user returns here.
		new GetMyFavList().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dataRepo.setTableNames(null);
	}

	/**
	 * Called on the UI thread with the loader's result. A null or empty list shows the help panel
	 * and hides the buttons. Otherwise the button row appears only for more than two videos: 2
	 * favourites hide it and 3 show it.
	 */
	private void addVideoList(ArrayList<VideoItem> videoList) {
		if (videoList == null || videoList.size() == 0) {
			mFavHelpLayout.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.GONE);
		} else {
			mFavHelpLayout.setVisibility(View.GONE);
			if (videoList.size() > 2) {
				mBtnLayout.setVisibility(View.VISIBLE);
			} else {
				mBtnLayout.setVisibility(View.GONE);
			}
			final ListView listView = (ListView) findViewById(R.id.listView);
			// Sorting here keeps the displayed order A to Z whatever order the list arrives in.
			// The click handler reads from this adapter by position, so tapped positions match the
			// sorted order.
			Collections.sort(videoList, new SortAtoZ());
			mVideoListAdapter = new VideoListAdapter(this, videoList);
			mVideoListAdapter.setShowViewCount(true);
			listView.setAdapter(mVideoListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {

						// When offline, a tap shows the settings dialog instead of starting the
						// player.
						if (isConnectivityPresent()) {

							// start Full-screen player
							Intent myIntent = new Intent(FavActivity.this,
									FullscreenDemoActivity.class);
							myIntent.putExtra("key",
									mVideoListAdapter.getVideoItem(position)
											.getVideoId());
							startActivity(myIntent);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	/**
	 * Dispatches by the clicked view's id; any id other than refresh or play-all is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.list_btn_refresh_icon:
			refreshList();
			break;

		case R.id.btn_play_all:
			playAllVideos();
			break;

		default:
			break;
		}

	}

	private void playAllVideos() {
		// The adapter is null while a load is running or before one completes, so the button does
		// nothing then.
		if (mVideoListAdapter != null) {
			String[] playOrder = new String[3];
			playOrder[0] = "Play From Top";
			playOrder[1] = "Play From Bottom";
			playOrder[2] = "Play with ShuffleOn";

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select order of playing videos:");
			builder.setItems(playOrder,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int pos) {

							Intent playerIntent = new Intent(FavActivity.this,
									PlayerActivity.class);
							// Dialog positions map as 0 top, 1 bottom and 2 shuffle. Only position
							// 2 sets the extra that PlayerActivity reads to choose random order,
							// and only position 1 passes true to writeSelectedVideoList.
							if (pos == 2) {
								playerIntent.putExtra(
										"key_bundle_shuffle_on", true);
							}
							// A top-play list is stored reversed, so "Play From Bottom" plays the
							// last row first.
							Util.writeSelectedVideoList(
									mVideoListAdapter.getVideoList(),
									FavActivity.this, pos == 1);
							startActivity(playerIntent);
						}
					}).show();
		}
	}

	private void refreshList() {
		new GetMyFavList().execute();
	}

	/**
	 * Drops the adapter and hides the help panel, so the spinner is the only state shown while the
	 * task runs.
	 */
	private void clearListItems() {
		final ListView listView = (ListView) findViewById(R.id.listView);
		mVideoListAdapter = null;
		listView.setAdapter(mVideoListAdapter);
		mFavHelpLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a tab host was registered, back switches to the first tab and consumes the event
		// instead of closing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mTabHost != null) {
			mTabHost.setCurrentTab(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Loading runs in three steps. onPreExecute clears the list and shows the spinner on the UI
	 * thread, doInBackground queries the database, and onPostExecute hides the spinner and hands
	 * the list to addVideoList.
	 */
	private class GetMyFavList extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearListItems();
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Void... params) {
			// Reset so a second load starts from an empty list rather than appending to the
			// previous result.
			mVideoList = null;

			try {
				DBHelper dbHelper = DBHelper.getInstance(FavActivity.this);
				addToParentFavList( VideoItemParser
						.parseFromCursor(dbHelper.searchMyFav("fav")));

			} catch (Exception e) {
				// A database or parse failure is only logged. The task then returns whatever was
				// collected, possibly null, which addVideoList shows as the empty-favourites help.
				MyLog.Log("doInBackground FavActivity Exception: "
						+ e.toString());
			}
			return mVideoList;

		}

		/**
		 * Appends the sorted child list to mVideoList, creating the list on first use. A null or
		 * empty child leaves mVideoList unchanged, so it can stay null.
		 */
		private ArrayList<VideoItem> addToParentFavList(
				ArrayList<VideoItem> childList) {
			if (childList == null || childList.size() == 0) {
				return mVideoList;
			}

			Collections.sort(childList, new SortAtoZ());

			if (mVideoList == null) {
				mVideoList = new ArrayList<VideoItem>();
			}
			for (int i = 0; i < childList.size(); i++) {
				mVideoList.add(childList.get(i));
			}
			return mVideoList;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			mProgressBarLayout.setVisibility(View.GONE);
			addVideoList(result);
		};

	}

	private void showConnectivityErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent settingPage = new Intent(
								Settings.ACTION_SETTINGS);
						// Opens the system settings screen with request code 0.
						FavActivity.this
								.startActivityForResult(settingPage, 0);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns true unless the ConnectionChecker reports offline; in that case it shows the
	 * settings dialog and returns false.
	 */
	private boolean isConnectivityPresent() {

		boolean status = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		ConnectionChecker connectionChecker = new ConnectionChecker(this, cm,
				this);
		if (!connectionChecker.isOnline()) {
			showConnectivityErrorDialog();
			status = false;
		}
		return status;
	}
	
	/**
	 * Stored statically so the back key handler can switch tabs.
	 */
	public static void setTabHost(TabHost tabHost) {
		mTabHost = tabHost;
	}
}
