/*
 * Plays a list of videos one after another in a full-screen VideoView. The list comes from
 * Util.readSelectedVideoList, and the start index is 0, or random when the shuffle extra is set.
 * startVideo either plays the item's low-band RTSP URL directly or fetches an HD link in the
 * GetRtspLink task before calling playVideo. playVideo attaches listeners so that completion
 * advances through playNextVideo and errors either skip ahead or show an alert. A phone state
 * listener, registered in onCreate and removed in onDestroy, pauses playback during calls and
 * resumes at the saved position afterwards.
 */
package com.gardavia.aashiqui2songs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.palyekar.controlyouranger.R;
import com.gardavia.aashiqui2songs.ads.GAnalytics;
import com.gardavia.aashiqui2songs.ads.ShowBannerAds;
import com.gardavia.aashiqui2songs.constants.MyLog;
import com.gardavia.aashiqui2songs.http.engine.GetHDUrl;
import com.gardavia.aashiqui2songs.internal.DataRepo;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.Util;

import java.net.URLDecoder;
import java.util.ArrayList;

/*
 *  Plays the RTSP Media
 */
public class PlayerActivity extends Activity  {

	private VideoView mVideoView;
	private MediaController mMediaController;
	/**
	 * mCurrentIndex is the position in mVideoList now playing. videoPos holds the playback
	 * position in milliseconds, saved when a call interrupts.
	 */
	private int mCurrentIndex = 0, videoPos;
	private boolean mShuffleOn = false;

	private ArrayList<VideoItem> mVideoList;
	/**
	 * Indices already played in shuffle mode, so random picks can avoid repeats until every index
	 * has been used.
	 */
	private ArrayList<Integer> mCompletedIndexList;
	private LinearLayout mLoadingLayout;
	private TextView mProgressMessage;
	/**
	 * Passed to GetHDUrl.getRtspUrl when requesting the HD link; onCreate may replace it based on
	 * screen height.
	 */
	private String mDecodeStreamCode = "18";

	private DataRepo dataRepo;

	protected static final String MSG_COMM_ERR = "Communications Error";
	protected static final String MSG_LOW_BAND = "Buffering low-band width Video";
	protected static final String MSG_HD_BAND = "Requesting for HD Video";
	protected static final String MSG_HD_LINK_ERR = "HD Video link is broken or could not connect to server.";
	protected static final String MSG_HD_WAIT = "Pls wait, initial buffering of HD video will take some time..";
	protected static final String MSG_RECONNECTING = "pls wait, re-connecting to sever";
	protected static final String MSG_ERR = "An error occurred during the retrieval of the video. This could be due to network issues. Please try again later.";

	// For Phone calls onpause, start video
	private boolean isPausedInCall = false;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_player);

		dataRepo = DataRepo.getInstance(getApplicationContext());
		// Forces the screen to stay on while the app is running
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Get the UI components
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mProgressMessage = (TextView) findViewById(R.id.progress_msg);

		// Initialize the members
		mCompletedIndexList = new ArrayList<Integer>();
		// Reads the list written by the launching screen, in the order it was stored there.
		mVideoList = Util.readSelectedVideoList(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mShuffleOn = extras.getBoolean("key_bundle_shuffle_on", false);
		}
		
		// With shuffle on, the first video is the index returned by Util.getRandomNumber, given
		// the played indices and the list size, and that index is recorded as played.
		if (mShuffleOn) {
			if (mCompletedIndexList.size() == mVideoList.size()) {
				mCompletedIndexList.clear();
			}
			mCurrentIndex = Util.getRandomNumber(mCompletedIndexList,
					mVideoList.size());
			mCompletedIndexList.add(mCurrentIndex);
		}

		// A display 800 pixels high switches the code to 22, while one 480 pixels high keeps 18.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		if (height > 480) {
			// Taller displays request the higher quality stream
			mDecodeStreamCode = "22";
		}

		handleInComingCalls();
		// The first video follows the HD preference from DataRepo; every later one goes through
		// startVideo(true).
		startVideo(dataRepo.isPlayHDVideo());

	}

	@Override
	protected void onResume() {
		super.onResume();

		ShowBannerAds.showPlayerAd(this);
		// Resumes playback after onStop paused it.
		if (mVideoView != null) {
			mVideoView.start();
		}
		// Analytics
		GAnalytics.Log(this,
				getString(R.string.app_name) + "/PlayerScreen");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and nulls the field, so later callbacks, such as the call listener,
		// skip the view.
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
			
		}
		// Let the screen turn off again
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (phoneStateListener != null) {
			// Stops call state updates to this listener.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btn_buy_paid_app:
			getPaidApp();
			break;

		default:
			break;
		}
	}

	/**
	 * Pauses playback, then opens the store listing for the package named below through a market
	 * URI.
	 */
	private void getPaidApp() {

		if (mVideoView != null) {
			mVideoView.pause();
		}

		// Open google play store to Buy Paid app
		final String paidPackageName = "com.mytinytoy.kidentertainerpro";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + paidPackageName));
		startActivity(intent);

	}
	
	/**
	 * Shows the loading layout with the given text. Any failure is ignored, so a call after the
	 * views are gone does nothing.
	 */
	public void updateProgressMsg(String progressMsg) {
		try {
			mProgressMessage.setText(progressMsg);
			mLoadingLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// do Nothing
		}
	}

	// Starts the video player
	private void startVideo(boolean playHDVideo) {

		try {
			// Does nothing when the list is missing or the index is past its end.
			if (mVideoList != null && mCurrentIndex < mVideoList.size()) {
				VideoItem selectedVideoItem = mVideoList.get(mCurrentIndex);

				// The HD path runs asynchronously and plays only when the link arrives. The
				// low-band path plays the stored RTSP URL at once.
				if (playHDVideo) {
					updateProgressMsg(MSG_HD_BAND);
					String videoId = selectedVideoItem.getVideoId();
					(new GetRtspLink()).execute(videoId);
				} else {
					updateProgressMsg(MSG_LOW_BAND);
					String rtspLowLink = selectedVideoItem.getRtspUrl();
					playVideo(rtspLowLink, false);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.Log("Exception: PlayerActivity -> " + e.toString());
		}

	}

	/**
	 * A one-item list ends the activity after it plays. Otherwise shuffle picks an unplayed random
	 * index, clearing the record once all have played. Sequential order wraps: with 3 videos,
	 * index 2 goes back to 0.
	 */
	private void playNextVideo() {
		if (mVideoList.size() == 1) {
			finish();
		} else {
			if (mShuffleOn) {
				if (mCompletedIndexList.size() == mVideoList.size()) {
					mCompletedIndexList.clear();
				}
				mCurrentIndex = Util.getRandomNumber(mCompletedIndexList,
						mVideoList.size());
				mCompletedIndexList.add(mCurrentIndex);
			} else {
				if (mCurrentIndex >= mVideoList.size() - 1) {
					mCurrentIndex = 0;
				} else {
					mCurrentIndex++;
				}
			}
			// Always requests the HD link for the next video.
			startVideo(true);
		}
	}

	// Fetches the HD stream link in the background
	class GetRtspLink extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String rtspStr = null;
			try {
				// The stream code chosen in onCreate and the video id go to the URL lookup.
				rtspStr = GetHDUrl.getRtspUrl(mDecodeStreamCode, true,
						params[0]);
				MyLog.Log("RTSP Link-> " + URLDecoder.decode(rtspStr));
			} catch (Exception e) {
				// The dialog can only be built on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showErrorAlert(MSG_ERR);
					}
				});
				e.printStackTrace();
				MyLog.Log("Exception: GetRtspLink -> " + e.toString());
			}
			return rtspStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the lookup failed and the alert was already queued, so nothing
			// is played.
			if (result != null) {
				playVideo(result, true);
			}
		}
	}

	/**
	 * Sets the URI, attaches the listeners and starts playback. Before that, the progress text
	 * warns of HD buffering or a broken link. Any exception shows the error alert.
	 */
	private void playVideo(String url, boolean playingHD) {

		try {
			if (url == null || url.length() == 0) {
				updateProgressMsg(MSG_HD_LINK_ERR);
			} else if (playingHD) {
				updateProgressMsg(MSG_HD_WAIT);
			}

			Uri rtspLink = Uri.parse(url);
			mVideoView.setVideoURI(rtspLink);

			// When media player is completed
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer pMp) {
					playNextVideo();
				}
			});

			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer pMp) {
					// Hide the progressbar
					if (mLoadingLayout != null) {
						mLoadingLayout.setVisibility(View.GONE);
					}
				}
			});

			// If error occurres when media player is running
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// If error occurres when media player is running
					if (mVideoList.size() > 4) {
						playNextVideo();
					} else {
						showErrorAlert(MSG_ERR);
					}
					return true;

				}

			});

			// Add the mediaContoller and start the media
			mMediaController = new MediaController(this);
			mVideoView.setMediaController(mMediaController);
			// Shows the playback controls for 10000 ms, that is ten seconds.
			mMediaController.show(10000);
			mVideoView.requestFocus();
			mVideoView.start();
			toastVideoName();
		} catch (Exception e1) {
			showErrorAlert(MSG_ERR);
		}

	}

	private void toastVideoName() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Toast the names of movies sequentially
				if (mCurrentIndex <= (mVideoList.size() - 1)) {
					VideoItem item = mVideoList.get(mCurrentIndex);
					Toast.makeText(PlayerActivity.this,
							"Now Playing: " + item.getTitle(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Back closes the player; Play Next is offered only when there is more than one video.
	 */
	private void showErrorAlert(String msg) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setIcon(null);
			builder.setTitle(null);

			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Back",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					});
			if (mVideoList.size() > 1 && mCurrentIndex != mVideoList.size()) {
				builder.setNegativeButton("Play Next",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Wraps from the last video to the first, as playNextVideo does.
								mCurrentIndex = (mCurrentIndex + 1) % mVideoList.size();
								startVideo(true);
							}
						});
			}

			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
			MyLog.Log("Problem showing error dialog: " + e.toString());
		}
	}

	/**
	 * Ringing or off-hook pauses a playing video and saves its position. Returning to idle resumes
	 * only if this listener did the pausing. If getting the service or registering fails, the
	 * error is ignored and calls are not handled.
	 */
	private void handleInComingCalls() {

		try {
			// Start listen for any incoming calls
			telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
			phoneStateListener = new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					switch (state) {
					case TelephonyManager.CALL_STATE_RINGING:
					case TelephonyManager.CALL_STATE_OFFHOOK:

						if (mVideoView != null && mVideoView.isPlaying()) {
							videoPos = mVideoView.getCurrentPosition();
							mVideoView.pause();
							isPausedInCall = true;
						}

						break;
					case TelephonyManager.CALL_STATE_IDLE:

						if (mVideoView != null && isPausedInCall) {
							isPausedInCall = false;
							// Phone idle. Start playing.
							if (!mVideoView.isPlaying()) {
								if (mMediaController != null) {
									// Shows the controls again and the reconnect message while the
									// stream resumes.
									mMediaController.show(10000);
								}
								if (mLoadingLayout != null) {
									mLoadingLayout.setVisibility(View.VISIBLE);
								}
								updateProgressMsg(MSG_RECONNECTING);

								// A saved position of 0 leaves nothing to seek to, so playback
								// just starts.
								if (videoPos > 0) {
									mVideoView.seekTo(videoPos);
									mVideoView.start();
								} else {
									mVideoView.start();
								}

							}

						}
						break;
					}
				}
			};
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			// do nothing
		}
	}
}
