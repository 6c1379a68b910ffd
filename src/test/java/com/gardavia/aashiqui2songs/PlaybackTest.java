/*
 * Drives the app's player screens under Robolectric and checks which stream URL each one plays.
 * Each test opens a video list or builds a player directly, then steps playback by calling the
 * prepared, completion and error listeners that the activity registered on its VideoView, fetched
 * through the view's shadow. The player screens are FullscreenDemoActivity for a single tapped
 * video and PlayerActivity for play-all and details. The private helpers at the end build an
 * expected stream URL, start a fullscreen player for an id, finish the current video, and open a
 * details page by long press.
 */
package com.gardavia.aashiqui2songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.gardavia.aashiqui2songs.activity.FullscreenDemoActivity;
import com.gardavia.aashiqui2songs.activity.PlayerActivity;
import com.gardavia.aashiqui2songs.activity.VideoInfoActivity;
import com.gardavia.aashiqui2songs.activity.VideoListActivity;
import com.gardavia.aashiqui2songs.constants.MyConst;
import com.gardavia.aashiqui2songs.internal.DataRepo;
import com.gardavia.aashiqui2songs.myitems.VideoItem;
import com.gardavia.aashiqui2songs.utils.Util;
import com.palyekar.controlyouranger.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PlaybackTest extends AppTestBase {

	private static final String SHORT_ONLY = "Qg3OMJmYxhc"; // a catalogue video with stream 18 only

	/**
	 * At the default qualifiers a tapped row is expected to play itag 18, show the loading layout
	 * until the prepared callback, and finish on completion. Under w480dp-h800dp the same id is
	 * expected on itag 22, while SHORT_ONLY, which offers only 18, still plays 18.
	 */
	@Test
	public void fullscreenPlaysTheStreamForTheDisplay() {
		VideoListActivity list = openList(1, true);
		// The view argument is null because only the position and id reach the list's click
		// listener; row 0 is the first video.
		listOf(list).performItemClick(null, 0, 0);
		FullscreenDemoActivity player = started(FullscreenDemoActivity.class, list);
		String id = adapterOf(list).getVideoItem(0).getVideoId();
		assertEquals(stream(id, "18"), playing(player));
		View loading = player.findViewById(R.id.loading_layout);
		assertTrue(loading.isShown());
		VideoView video = player.findViewById(R.id.videoView);
		// The shadow returns the listener the activity set, so calling it with a null MediaPlayer
		// simulates the media becoming ready.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShown());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		// Only activities built after this call get the new qualifiers, so fresh fullscreen
		// players are built by id instead of reusing the finished one.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		assertEquals(stream(id, "22"), playing(fullscreen(id)));
		assertEquals(stream(SHORT_ONLY, "18"), playing(fullscreen(SHORT_ONLY)));
	}

	@Test
	public void unknownVideoShowsAlertAndBackCloses() {
		// The id is absent from the catalogue, so an alert with a Back button is expected, and
		// pressing Back must finish the player.
		FullscreenDemoActivity player = fullscreen("no-such-video");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Back", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void playAllPlaysTheListInTheChosenOrder() {
		VideoListActivity list = openList(1, true);
		ArrayList<VideoItem> videos = adapterOf(list).getVideoList();
		// Index of the last video; the play-all loops below use last + 1 as the list length.
		int last = videos.size() - 1;

		Activity fromTop = playAll(list, 0);
		// The first video is expected on its rtsp URL, and every video reached by completion on
		// its itag-18 stream.
		assertEquals(videos.get(0).getRtspUrl(), playing(fromTop));
		// The loop runs one step past the last index so that i % (last + 1) wraps to 0. With 6
		// videos, i runs from 1 to 6, and the sixth completion expects video 0 again.
		for (int i = 1; i <= last + 1; i++) {
			complete(fromTop);
			assertEquals(stream(videos.get(i % (last + 1)).getVideoId(), "18"), playing(fromTop));
		}

		// The second argument of playAll picks the order these three cases check: 0 from the top,
		// 1 from the bottom up, 2 shuffled.
		Activity fromBottom = playAll(list, 1);
		assertEquals(videos.get(last).getRtspUrl(), playing(fromBottom));
		complete(fromBottom);
		assertEquals(stream(videos.get(last - 1).getVideoId(), "18"), playing(fromBottom));

		Activity shuffled = playAll(list, 2);
		// Only coverage is checked: over last + 1 videos each id must be seen on its rtsp URL or
		// its itag-18 stream. A repeat leaves round smaller than videos.size().
		HashSet<String> round = new HashSet<String>();
		for (int i = 0; i <= last; i++) {
			for (VideoItem video : videos)
				if (playing(shuffled).equals(video.getRtspUrl())
						|| playing(shuffled).equals(stream(video.getVideoId(), "18")))
					round.add(video.getVideoId());
			complete(shuffled);
		}
		assertEquals(videos.size(), round.size());
	}

	/**
	 * A player error on the full list is expected to skip straight to the next video, while on a
	 * three-item list it shows a Back / Play Next alert instead.
	 */
	@Test
	public void playerErrorSkipsOnLongListsElseAlerts() throws Exception {
		VideoListActivity list = openList(1, true);
		ArrayList<VideoItem> videos = adapterOf(list).getVideoList();
		PlayerActivity player = playAll(list, 0);
		shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0);
		idle();
		assertEquals(stream(videos.get(1).getVideoId(), "18"), playing(player));

		// A fresh PlayerActivity built after this call is expected to play only these first three
		// videos.
		Util.writeSelectedVideoList(new ArrayList<VideoItem>(videos.subList(0, 3)), app, false);
		player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Back", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Play Next", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Play Next on the last video goes on from the first.
		complete(player);
		complete(player);
		// Two completions have moved playback from index 0 to index 2, the last of the three, so
		// Play Next after this error is expected to wrap to index 0.
		shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnErrorListener().onError(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(stream(videos.get(0).getVideoId(), "18"), playing(player));

		// A failed HD link, fetched off the UI thread, shows the same alert.
		ShadowAlertDialog.reset();
		// AsyncTask work goes to a real thread pool here, so the HD link fetch runs off the main
		// thread and the test must poll with waitFor instead of relying on idle().
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		VideoItem unknown = new VideoItem();
		unknown.setVideoId("no-such-video");
		Util.writeSelectedVideoItem(unknown, app);
		DataRepo.getInstance(app).setPlayHDVideo(true);
		Robolectric.buildActivity(PlayerActivity.class).setup();
		// The poll only succeeds once a new dialog exists, because reset() cleared the alerts
		// shown earlier in this test.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Back", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void callPausesAndIdleLineResumesAtSavedPosition() {
		// The permission is granted before the player is built, ahead of the call-state changes
		// below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PlayerActivity player = playAll(openList(1, true), 0);
		VideoView video = player.findViewById(R.id.videoView);
		// The position is set to 5000 ms so that the resume check can tell whether the saved
		// position was restored.
		video.seekTo(5000);
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		// A ringing call must pause playback, and the later return to idle must resume it at the
		// same 5000 ms.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(video.isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(video.isPlaying());
		assertEquals(5000, video.getCurrentPosition());
	}

	@Test
	public void buyPaidAppPausesAndOpensStorePage() {
		PlayerActivity player = playAll(openList(1, true), 0);
		click(player, R.id.btn_buy_paid_app);
		assertFalse(((VideoView) player.findViewById(R.id.videoView)).isPlaying());
		Intent store = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id="));
	}

	@Test
	public void longPressShowsDetailsAndPlaysLowOrHd() throws Exception {
		VideoListActivity list = openList(1, true);
		VideoItem video = adapterOf(list).getVideoItem(0);
		VideoInfoActivity info = details(list, 0);
		assertEquals(video.getTitle(), text(info, R.id.video_title));
		// The first genre id is used as an index, so an id of "10" expects entry 10 of
		// MyConst.FULL_GENRE_LIST.
		assertEquals(MyConst.FULL_GENRE_LIST[Integer.parseInt(video.getGenreId()[0])], text(info, R.id.genre));
		assertEquals(video.getDuration(), text(info, R.id.duration));
		assertEquals(video.getViewCount(), text(info, R.id.view_count));
		// The rating is compared as a float with a tolerance of 0.1.
		assertEquals(video.getRatingFloatValue(), ((RatingBar) info.findViewById(R.id.rating_bar)).getRating(), 0.1f);
		assertEquals(video.getDesc(), text(info, R.id.desc));
		// The thumbnail is polled because it arrives after the page is shown.
		waitFor(() -> ((ImageView) info.findViewById(R.id.thumbnail)).getDrawable() != null);

		click(info, R.id.btn_play_low);
		Activity player = started(PlayerActivity.class, info);
		assertEquals(video.getRtspUrl(), playing(player));
		complete(player);
		assertTrue(player.isFinishing());
		// At the default qualifiers the HD button is still expected to play the itag-18 stream.
		click(info, R.id.btn_play_hd);
		assertEquals(stream(video.getVideoId(), "18"), playing(started(PlayerActivity.class, info)));
		// Offline, the HD button must start no activity at all.
		setOnline(false);
		click(info, R.id.btn_play_hd);
		assertNull(shadowOf(info).getNextStartedActivity());

		// Every row without an rtsp URL must hide the low-quality play button on its details page.
		for (int i = 0; i < listOf(list).getCount(); i++)
			if (adapterOf(list).getVideoItem(i).getRtspUrl().isEmpty())
				assertFalse(details(list, i).findViewById(R.id.btn_play_low).isShown());
	}

	/**
	 * The URL has the same form that FeedService lists for each itag in get_video_info.
	 */
	private static String stream(String id, String code) {
		return "http://r1.googlevideo.com/videoplayback?id=" + id + "&itag=" + code;
	}

	private FullscreenDemoActivity fullscreen(String id) {
		// The video id travels in the "key" extra, the same extra a row tap is checked to send in
		// VideoListTest.
		Intent intent = new Intent(app, FullscreenDemoActivity.class).putExtra("key", id);
		return Robolectric.buildActivity(FullscreenDemoActivity.class, intent).setup().get();
	}

	private static void complete(Activity player) {
		shadowOf((VideoView) player.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
		idle();
	}

	private static VideoInfoActivity details(VideoListActivity list, int position) {
		// The long-click listener is called directly with a null view, and the position is passed
		// both as the position and as the id.
		listOf(list).getOnItemLongClickListener().onItemLongClick(listOf(list), null, position, position);
		return started(VideoInfoActivity.class, list);
	}
}
