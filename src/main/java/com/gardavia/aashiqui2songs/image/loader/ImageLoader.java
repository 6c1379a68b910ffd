/*
 * Loads images for list rows. DisplayImage answers from the memory cache when it can. Otherwise a
 * pool of three threads reads the file cache or downloads through GData.download, decodes the
 * image, stores it in memory and posts it to the main thread. The posted step sets the image only
 * if the view still waits for that same url. Both caches are keyed by url and last as long as the
 * singleton.
 */
package com.gardavia.aashiqui2songs.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.gardavia.aashiqui2songs.constants.MyLog;
import com.gardavia.aashiqui2songs.http.engine.GData;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread, keeping them in a memory cache and in files under the app's
 * cache folder.
 */
public class ImageLoader {

	private static ImageLoader instance;
	private final File mCacheDir;
	/**
	 * Synchronized because worker threads write this map while the UI thread reads it.
	 */
	private final Map<String, Bitmap> mMemoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * The url each view waits for, so a recycled row never gets the image of its former item.
	 */
	private final Map<ImageView, String> mViewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three images are fetched at once; further requests queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
		mCacheDir.mkdirs();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new ImageLoader(context);
		return instance;
	}

	/**
	 * Sets the image at url on the view; a null or empty url changes nothing.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0)
			return;
		// The url is recorded before the cache check, so a later call for the same view replaces
		// any request still pending for it.
		mViewUrls.put(imageView, url);
		Bitmap cached = mMemoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null)
					return;
				mMemoryCache.put(url, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// If a view was given url A and then url B while A was downloading, A's
						// result finds B here and leaves the view alone; A still stays in the
						// memory cache.
						if (url.equals(mViewUrls.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// A file already in images is decoded without any request.
		File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists())
				GData.download(url, file);
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			// Any failure deletes the file, so the next call fetches again instead of reusing a
			// partial download; returning null leaves the view unchanged.
			file.delete();
			MyLog.Log("ImageLoader: " + url + " -> " + e.toString());
			return null;
		}
	}
}
