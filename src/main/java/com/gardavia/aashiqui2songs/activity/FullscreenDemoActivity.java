/*
 * Plays one video full screen. onCreate picks a stream code from the display height and starts a
 * GetRtspLink task, which turns the video id in the "key" extra into a stream link off the UI
 * thread. onPostExecute then either shows an error dialog that leaves the screen, or starts the
 * VideoView. The loading layout is hidden once the player is prepared, and the screen finishes
 * when playback completes.
 */
package com.gardavia.aashiqui2songs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.constants.MyLog;
import com.gardavia.aashiqui2songs.http.engine.GetHDUrl;

/*
 *  Plays the one video whose id is in the extra "key", full screen
 */
public class FullscreenDemoActivity extends Activity {

	private VideoView mVideoView;
	private LinearLayout mLoadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

		// The same stream choice as PlayerActivity: taller displays ask for the HD stream.
		String streamCode = "18";
		// A display 800 pixels tall gets "22"; one exactly 480 pixels tall keeps "18".
		if (getWindowManager().getDefaultDisplay().getHeight() > 480) {
			streamCode = "22";
		}
		// doInBackground reads params[0] as the video id and params[1] as the stream code, so this
		// order must match it.
		new GetRtspLink().execute(getIntent().getStringExtra("key"), streamCode);
	}

	// Fetches the stream link in the background
	class GetRtspLink extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// With fallBack set to true, a missing stream code still gives the first listed
				// link. Null comes back for an answer with no usable stream, or from any exception
				// caught below.
				return GetHDUrl.getRtspUrl(params[1], true, params[0]);
			} catch (Exception e) {
				MyLog.Log("Exception: FullscreenDemoActivity -> " + e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String url) {
			// A null url covers both a failed request and an answer with no stream; both end in
			// the dialog, whose button finishes the activity.
			if (url == null) {
				showErrorAlert();
				return;
			}
			mVideoView.setVideoURI(Uri.parse(url));
			// Until the player is prepared, the loading layout stays over the video.
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mLoadingLayout.setVisibility(View.GONE);
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			mVideoView.setMediaController(new MediaController(FullscreenDemoActivity.this));
			mVideoView.requestFocus();
			mVideoView.start();
		}
	}

	private void showErrorAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(PlayerActivity.MSG_ERR);
		builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
