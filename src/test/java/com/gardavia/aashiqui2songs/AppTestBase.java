/*
 * Shared base for Robolectric tests. Before each test it makes sure one FeedService is running and
 * routes plain HTTP through it using the JVM proxy properties. It also makes AsyncTask work run on
 * the calling thread and clears the DataRepo, DBHelper and ImageLoader singletons by reflection,
 * so each test builds them again against its own application. The helpers drive screens as a user
 * would: open a list, click, pick a dialog item, press Back. Each helper idles the main looper so
 * posted work lands before the assertions.
 */
package com.gardavia.aashiqui2songs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.gardavia.aashiqui2songs.activity.PlayerActivity;
import com.gardavia.aashiqui2songs.activity.VideoListActivity;
import com.gardavia.aashiqui2songs.adapter.VideoListAdapter;
import com.gardavia.aashiqui2songs.db.DBHelper;
import com.gardavia.aashiqui2songs.image.loader.ImageLoader;
import com.gardavia.aashiqui2songs.internal.DataRepo;
import com.gardavia.aashiqui2songs.utils.Util;
import com.palyekar.controlyouranger.R;

import feed.FeedService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

/** Starts the feed service stand-in once, points the JVM's HTTP proxy at it and resets the app's singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so the first test creates the service and later tests in the same JVM reuse it.
	 */
	protected static FeedService feed;
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUpApp() throws Exception {
		if (feed == null)
			feed = new FeedService(0);
		// HttpURLConnection reads http.proxyHost and http.proxyPort, so the http requests of
		// GetHDUrl, GData and ImageLoader reach the local service.
		pointProxyAt(feed.getPort());
		// Background tasks run at once; their results reach the UI when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Class<?> c : new Class<?>[] { DataRepo.class, DBHelper.class, ImageLoader.class }) {
			// This relies on each class naming its singleton field "instance"; a rename makes it
			// fail with NoSuchFieldException.
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	protected static void pointProxyAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Opens a tab's video list of a bundled category: 0 Anger Management, 1 Relaxing Music. */
	protected VideoListActivity openList(int category, boolean recentlyAdded) {
		// This stores the category as MainListActivity does on a tap, so the list then loads that
		// category's feeds.
		Util.writeSelectedMainItem(Util.readMainList(app).get(category), app);
		return openList(recentlyAdded);
	}

	protected VideoListActivity openList(boolean recentlyAdded) {
		Intent intent = new Intent(app, VideoListActivity.class)
				.putExtra("key_bundle_is_recently_added", recentlyAdded);
		// setup() takes the activity through create, start, postCreate, resume and visible, so its
		// onCreate work has already run.
		return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
	}

	protected static ListView listOf(Activity activity) {
		return activity.findViewById(R.id.listView);
	}

	protected static VideoListAdapter adapterOf(Activity activity) {
		return (VideoListAdapter) listOf(activity).getAdapter();
	}

	protected static View row(ListView list, int position) {
		// Each call builds a fresh row with no convertView, so a row can be read without laying
		// out the ListView.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(Object parent, int id) {
		// Works for either an Activity or a View parent; any other object fails the cast.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		// Runs everything queued on the main looper, such as AsyncTask results, posted images and
		// dialog clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that from asked for last, after checking its class. */
	protected static <T extends Activity> T started(Class<T> cls, Activity from) {
		// getNextStartedActivity consumes the intent, so a second call sees an earlier start or
		// null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static ShadowTabHost.ShadowTabSpec tab(TabHost host, String tag) {
		return shadowOf(shadowOf(host).getSpecByTag(tag));
	}

	/** Play All on a list screen, in the order of the dialog's item: 0 top, 1 bottom, 2 shuffle. */
	protected static PlayerActivity playAll(Activity list, int order) {
		click(list, R.id.btn_play_all);
		// Clicks the dialog's list entry at that position, which triggers the start that started()
		// then reads.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
		idle();
		return started(PlayerActivity.class, list);
	}

	protected static String playing(Activity player) {
		return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
	}

	protected static void pressBack(Activity activity) {
		// Both events are sent because Back is handled when the key goes up, after the down event
		// has been seen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private NetworkInfo network;

	protected void setOnline(boolean online) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// The first real network is remembered, so setOnline(true) can restore it after
		// setOnline(false) set null.
		if (network == null)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after about 500 tries of 10 ms, roughly five seconds, idling each time; this
		// suits work on other threads such as image downloads.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i > 500)
				throw new AssertionError("timed out");
			Thread.sleep(10);
			idle();
		}
	}
}
