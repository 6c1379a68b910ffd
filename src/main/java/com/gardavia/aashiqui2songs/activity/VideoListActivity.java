/*
 * Fetches a paged list of videos for the stored main item in a background task and shows it in a
 * ListView. mUrlQueue acts as a history stack of the page URLs loaded: "load more" builds the next
 * page URL from its last entry, and back pops it to reload the earlier page. A tap opens the video
 * by id in FullscreenDemoActivity. A long press stores the item for VideoInfoActivity. "Play all"
 * stores the whole list for PlayerActivity in the order the user picks. The static thisPointer
 * lets onBackFromTabHost send back presses to the instance that is currently alive.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.adapter.VideoListAdapter;
import com.gardavia.aashiqui2songs.ads.GAnalytics;
import com.gardavia.aashiqui2songs.ads.ShowBannerAds;
import com.gardavia.aashiqui2songs.http.engine.ConnectionChecker;
import com.gardavia.aashiqui2songs.http.engine.GData;
import com.gardavia.aashiqui2songs.internal.DataRepo;
import com.gardavia.aashiqui2songs.myitems.MainListItem;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.Util;

import java.util.ArrayList;

public class VideoListActivity extends Activity{

	/**
	 * Set in onResume and cleared in onDestroy, so it is null whenever no instance of this screen
	 * exists.
	 */
	private static VideoListActivity thisPointer;
	/**
	 * The last entry is the page currently shown; the size is the number of pages loaded, which
	 * loadMoreVideos uses to compute the next start index.
	 */
	private ArrayList<String> mUrlQueue;
	private VideoListAdapter mVideoListAdapter;
	private LinearLayout mProgressBarLayout, mBtnLayout;
	private TextView mProgressText, mErrorTextView;
	private ImageButton mGoBackBtn;
	private MainListItem mSelectedMainItem;
	private boolean isRecentlyAdded = false;
	/**
	 * Page size used both for max-results and for the start-index step.
	 */
	private final int NO_OF_VIDEO_PER_LIST=25;
	/**
	 * True for forward loads so the URL is pushed onto mUrlQueue; false when loadPreviousList
	 * reloads a page that is already in the queue.
	 */
	private boolean mAddToQueue=false;
	private DataRepo dataRepo;
	

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_video_list);
		dataRepo = DataRepo.getInstance(this);
		mUrlQueue = new ArrayList<String>();
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// A missing key defaults to true, while missing extras leave the flag false and select
			// the most-popular URL.
			isRecentlyAdded = extras.getBoolean("key_bundle_is_recently_added", true);
		}
		mBtnLayout = (LinearLayout)findViewById(R.id.btn_layout);
		mErrorTextView = (TextView)findViewById(R.id.textView);
		mGoBackBtn=(ImageButton)findViewById(R.id.btn_go_back);
		mProgressBarLayout = (LinearLayout)findViewById(R.id.progressBar_layout);
		mProgressText = (TextView)findViewById(R.id.progressText);
		mSelectedMainItem=Util.readSelectedMainItem(this);
		String url=null;
		// If no main item was stored, url stays null and the task returns null, which leads to the
		// "No Videos Found!" message.
		try{
			if(isRecentlyAdded)
				url = mSelectedMainItem.getUrlRecentlyAdded();
			else
				url = mSelectedMainItem.getUrlMostPopular();
		}catch(Exception e){ }
		mAddToQueue=true;
		new GetVideoList().execute(url);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		thisPointer=this;
		ShowBannerAds.showAds(this);
		GAnalytics.Log(this, getString(R.string.app_name)+"/VideoList");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		thisPointer=null;
		mUrlQueue.clear();
	}
	
	private class GetVideoList extends AsyncTask<String, Void, ArrayList<VideoItem>>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			clearListItems();
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(String... params){
			ArrayList<VideoItem> videoList = null;
			if(mSelectedMainItem!=null){
				String downloadurl=params[0];
				// The URL is queued whenever it is non-empty, even if the fetch threw, so the
				// queue records attempted pages.
				if(downloadurl != null && downloadurl.length() != 0){
					try{
						videoList = GData.getGData(downloadurl, VideoListActivity.this, dataRepo.getNewCacheHTTPDirPath());
					}catch(Exception e){ }
					if(mAddToQueue)
						mUrlQueue.add(downloadurl);
				}
			}
			return videoList;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> result){
			super.onPostExecute(result);
			// The progress layout is hidden before addVideoList runs, because that method skips
			// the error message while progress is still shown.
			mProgressBarLayout.setVisibility(View.GONE);
			addVideoList(result);
		}
	}

	private void addVideoList(ArrayList<VideoItem> videoList){
		if(videoList != null && videoList.size() != 0){
			mBtnLayout.setVisibility(View.VISIBLE);
			mErrorTextView.setVisibility(View.GONE);
			mGoBackBtn.setVisibility(View.GONE);
			ListView listView = (ListView)findViewById(R.id.listView);
			mVideoListAdapter = new VideoListAdapter(this, videoList);
			// View counts are shown only for most-popular lists.
			mVideoListAdapter.setShowViewCount(!isRecentlyAdded);
			listView.setAdapter(mVideoListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id){
					try{
						if(isConnectivityPresent()){
							Intent myIntent = new Intent(VideoListActivity.this, FullscreenDemoActivity.class);
						    // The player receives only the video id, under the extra "key".
						    myIntent.putExtra("key", mVideoListAdapter.getVideoItem(index).getVideoId());
						    VideoListActivity.this.startActivity(myIntent);
						}
					}catch(Exception e){
						e.printStackTrace(); }
				}});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id){
					// VideoInfoActivity reads this stored item back in its onCreate.
					Util.writeSelectedVideoItem(mVideoListAdapter.getVideoItem(index), VideoListActivity.this);
					startActivity(new Intent(VideoListActivity.this, VideoInfoActivity.class));
					return true;
				}});
		}else{
			clearListItems();
			if(mProgressBarLayout.isShown())
				return;
			mErrorTextView.setText("No Videos Found!");
			mErrorTextView.setVisibility(View.VISIBLE);
			mGoBackBtn.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Setting a null adapter empties the list; the error text and back button are hidden as well.
	 */
	private void clearListItems(){
		ListView listView = (ListView) findViewById(R.id.listView);
		mVideoListAdapter = null;
		listView.setAdapter(mVideoListAdapter);
		mErrorTextView.setVisibility(View.GONE);
		mGoBackBtn.setVisibility(View.GONE);
	}

	private void updateProgressText(final String msg){
		// Posting to the UI thread lets this be called from doInBackground.
		this.runOnUiThread(new Runnable(){@Override public void run(){mProgressText.setText(msg);}});
	}

	public void onClick(View v){
		if(v.getId()==R.id.btn_load_more){
			loadMoreVideos();
		}else if(v.getId()==R.id.btn_play_all){
			playAllVideos();
		}else if(v.getId()==R.id.btn_go_back){
			goBack();
		}
		
	}

	private void playAllVideos(){
		// Does nothing until a list has loaded.
		if(mVideoListAdapter!=null){
			String[] playOrder={"Play From Top", "Play From Bottom", "Play with ShuffleOn"};
			AlertDialog.Builder builder= new AlertDialog.Builder(this);
			builder.setTitle("Select order of playing videos:");
			builder.setItems(playOrder, new DialogInterface.OnClickListener(){
				@Override public void onClick(DialogInterface dialog, int pos){
					Intent playerIntent=new Intent(VideoListActivity.this, PlayerActivity.class);
					// Position 0 is top, 1 is bottom and 2 is shuffle; only shuffle adds an extra.
					if(pos==2)
						playerIntent.putExtra("key_bundle_shuffle_on", true);
					// A top-play list is stored reversed, so "Play From Bottom" plays the last row first.
					Util.writeSelectedVideoList(mVideoListAdapter.getVideoList(), VideoListActivity.this, pos==1);
				    VideoListActivity.this.startActivity(playerIntent);
				}}).show();
		}
	}
	
	private void goBack(){
		// At the first page there is no earlier page to reload, so the screen closes.
		if(!loadPreviousList())
			finish();
	}

	private void loadMoreVideos(){
		// With no page loaded there is no URL to build from, so the buttons are hidden.
		if(mUrlQueue.size()==0)
			mBtnLayout.setVisibility(View.GONE);
		else{
			// Request the page that follows the pages already loaded
			String nextRequestUrl=mUrlQueue.get(mUrlQueue.size()-1);
			// Any earlier paging suffix and everything after it is cut off; indexOf returns -1
			// when the suffix is absent, which fails the pos>1 test and leaves the URL unchanged.
			int pos=nextRequestUrl.indexOf("&start-index");
			if(pos>1)
				nextRequestUrl=nextRequestUrl.substring(0, pos);
			// With one page loaded this gives start-index 26, and with two pages 51.
			int videoCount=mUrlQueue.size()*NO_OF_VIDEO_PER_LIST+1;
			nextRequestUrl=nextRequestUrl+"&start-index="+videoCount+"&max-results="+NO_OF_VIDEO_PER_LIST;
			mAddToQueue=true;
			new GetVideoList().execute(nextRequestUrl);
		}
	}
	
	private boolean loadPreviousList(){
		try{
			// Needs at least two entries: the current page is popped and the one before it becomes
			// the reload target.
			if(mUrlQueue.size()>1){
				mUrlQueue.remove(mUrlQueue.size()-1);
				String url=mUrlQueue.get(mUrlQueue.size()-1);
				clearListItems();
				// The reloaded URL is already the last entry, so it must not be added again.
				mAddToQueue=false;
				new GetVideoList().execute(url);
				return true;
			}
		}catch(Exception e){}
		return false;
	}
	
	/**
	 * Returns true only when an earlier page reload was started.
	 */
	public static boolean onBackFromTabHost(){
		try{
			if(thisPointer!=null){
				return thisPointer.loadPreviousList();
			}
		}catch(Exception e){}
		return false;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The back key is used up only when an earlier page reload starts; otherwise default
			// handling closes the screen.
			if(mUrlQueue.size()>1){
				if(loadPreviousList())
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showConnectivityErrorDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which){
				Intent settingPage = new Intent(Settings.ACTION_SETTINGS);
				startActivityForResult(settingPage, 0);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shows the settings dialog as a side effect when offline, so the caller only checks the
	 * result.
	 */
	private boolean isConnectivityPresent(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		ConnectionChecker connectionChecker = new ConnectionChecker(this, connectivityManager, this);
		if (connectionChecker.isOnline())
			return true;
		else{
			showConnectivityErrorDialog();
			return false;
		}
	}

}
