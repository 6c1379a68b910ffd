/*
 * Shows the details of the video item that an earlier screen stored through Util, and lets the
 * user start playback in low or HD quality. onCreate reads that stored item once, then
 * updateVideoInfo fills the title, genre, cast, duration, view count, rating, description and
 * thumbnail views. The two play buttons share one handler that checks connectivity, records the
 * chosen quality in the DataRepo singleton and opens PlayerActivity. When the device is offline, a
 * dialog offers the system settings instead.
 */
package com.gardavia.aashiqui2songs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.ads.GAnalytics;
import com.gardavia.aashiqui2songs.ads.ShowBannerAds;
import com.gardavia.aashiqui2songs.constants.MyConst;
import com.gardavia.aashiqui2songs.http.engine.ConnectionChecker;
import com.gardavia.aashiqui2songs.image.loader.ImageLoader;
import com.gardavia.aashiqui2songs.internal.DataRepo;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.Util;

public class VideoInfoActivity extends Activity{

	public ImageLoader mImageLoader;
	private VideoItem mSelectedVideoItem;
	private DataRepo dataRepo;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_video_info);
		dataRepo = DataRepo.getInstance(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mImageLoader=ImageLoader.getInstance(getApplicationContext());
		// The item is read before updateVideoInfo runs, because that method dereferences it
		// without a null check.
		mSelectedVideoItem=Util.readSelectedVideoItem(this);
		updateVideoInfo();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		ShowBannerAds.showAds(this);
		GAnalytics.Log(this, getString(R.string.app_name)+"/VideoInfo");
	}

	private void updateVideoInfo(){
		VideoItem videoItem=mSelectedVideoItem;
		// With no RTSP URL, the low-quality button is removed from the layout, so only the HD
		// button can start playback.
		if(videoItem.getRtspUrl()==null || videoItem.getRtspUrl().length()==0)
			findViewById(R.id.btn_play_low).setVisibility(View.GONE);
		String genre="";
		if(videoItem.getGenreId()!=null){
			// Each genre id is treated as a numeric index into MyConst.FULL_GENRE_LIST; for ids
			// {"2", "x"} this gives the name at index 2 followed by ", x".
			for(int i=0; i<videoItem.getGenreId().length; i++){
				 try{
				 	// Looked up before the separator, so a failed lookup leaves genre as it was.
				 	String name=MyConst.FULL_GENRE_LIST[Integer.parseInt(videoItem.getGenreId()[i])];
					if(i>0)
						genre=genre+", ";
					genre=genre+name;
				 }catch(Exception e){
					 if(i>0)
						 genre=genre+", ";
					genre=genre+videoItem.getGenreId()[i];
				 }
			}
		}else{
			// With no genre ids, the name of the selected main item is used; any failure leaves
			// genre empty.
			try{
				genre=Util.readSelectedMainItem(this).getName();
			}catch(Exception e){}
		}
		// This default also covers a main item whose name is null or empty.
		if(genre==null||genre.length()==0)
			genre="Entertainment";
		updateText(R.id.video_title, videoItem.getTitle());
		updateText(R.id.genre, genre);
		updateText(R.id.actors, videoItem.getActors());
		updateText(R.id.directors, videoItem.getDirector());
		updateText(R.id.duration, videoItem.getDuration());
		// The concatenation always gives a non-empty string, so the view count is always written,
		// even when it is 0.
		updateText(R.id.view_count, ""+videoItem.getViewCount());
		updateRating(R.id.rating_bar, videoItem.getRatingFloatValue());
		if(videoItem.getDesc()!=null)
			updateText(R.id.desc, videoItem.getDesc());
		updateIcon(R.id.thumbnail, videoItem.getIconUrl());
	}
	
	private void updateText(int resId, String text){
		TextView tv=(TextView)findViewById(resId);
		// Null or empty values are skipped, so the view keeps whatever text the layout gave it.
		if(text!=null && text.length()>0){
			if(tv!=null){
				tv.setText(text);
			}
		}
	}
	
	private void updateRating(int resId, float val){
		RatingBar rating=(RatingBar)findViewById(resId);
		// Ratings of 0 or less leave the bar at its layout default.
		if(val>0){
			if(rating!=null){
				rating.setRating(val);
			}
		}
	}
	
	private void updateIcon(int resId, String url){
		ImageView iconView=(ImageView)findViewById(resId);
		mImageLoader.DisplayImage(url, iconView);
	}

	/**
	 * Both play buttons differ only in the HD flag written to DataRepo before PlayerActivity
	 * starts; nothing is stored when the connectivity check fails.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_play_low:
			if(isConnectivityPresent()){
				dataRepo.setPlayHDVideo(false);
				startActivity(new Intent(this, PlayerActivity.class));
			}
			break;
		case R.id.btn_play_hd:
			if(isConnectivityPresent()){
				dataRepo.setPlayHDVideo(true);
				startActivity(new Intent(this, PlayerActivity.class));
			}
			break;
		}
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
				// Opens the general system settings screen so the user can turn on a data
				// connection.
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
	 * A new ConnectionChecker is built on each call; the error dialog is shown here as a side
	 * effect, so callers only need to act on true.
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
