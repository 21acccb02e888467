/*
 * Shows remote images in image views, with at most one background load per view, tracked in tasks.
 * loadImage answers from the memory cache at once; otherwise it clears the view and queues a
 * LoadTask on the image executor. That task tries the disk cache, then the network, adds the
 * bitmap to the cache and, back on the UI thread, shows it only if tasks still names it for the
 * view. Pausing holds new loads unstarted, and the early-exit flag makes running ones give up.
 * Opening, flushing and closing the cache run on the same executor.
 */
package com.talnovex.reader.bookcity.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs into image views off the main thread, through an {@link ImageCache}:
 * the memory cache first, then the disk cache, then the network.
 */
public class ImageLoader {
	
	private static final int FADE_IN_TIME = 200;

	private final Resources resources;
	private ImageCache imageCache;
	/**
	 * The load running for each view, so a list row reused for another URL cancels its old load.
	 * Used on the UI thread only.
	 */
	private final Map<ImageView, LoadTask> tasks = new WeakHashMap<ImageView, LoadTask>();
	private boolean fadeIn = true;
	/**
	 * Volatile because LoadTask reads it on a worker thread while the UI thread sets it.
	 */
	private volatile boolean exitTasksEarly = false;
	/**
	 * Read and written on the UI thread only; loads queued while it is true stay PENDING in tasks.
	 */
	private boolean pauseWork = false;

	public ImageLoader(Context context) {
		resources = context.getResources();
	}

	/**
	 * Attaches the cache kept by the fragment manager (or a new one built from the parameters)
	 * and opens its disk cache in the background.
	 */
	public void setImageCache(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		// The disk cache is opened on the image executor rather than here, so the disk is not
		// touched on the calling thread.
		final ImageCache cache = ImageCache.getInstance(fragmentManager, cacheParams);
		imageCache = cache;
		BackgroundTask.IMAGE_EXECUTOR.execute(new Runnable() {
			public void run() {
				cache.initDiskCache();
			}
		});
	}

	/**
	 * Shows the image of url in imageView: at once from the memory cache, otherwise once a
	 * background load has read it from the disk cache or the network.
	 */
	public void loadImage(String url, ImageView imageView) {
		if (url == null) {
			return;
		}
		Bitmap bitmap = imageCache != null ? imageCache.getBitmapFromMemCache(url) : null;
		LoadTask old = tasks.get(imageView);
		// A miss with the same URL already loading keeps the existing load. A memory hit always
		// takes the fast path below and cancels any older load, even for the same URL.
		if (bitmap == null && old != null && url.equals(old.url)) {
			// The same image is already on its way to this view.
			return;
		}
		if (old != null) {
			// Cancelling alone does not stop a load whose background work is already done.
			// Removing it from tasks makes its onPostExecute see another owner and skip the view.
			old.cancel(true);
			tasks.remove(imageView);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Clearing the view keeps a recycled row from showing its previous image while the new
			// one loads.
			imageView.setImageDrawable(null);
			LoadTask task = new LoadTask(url, imageView);
			tasks.put(imageView, task);
			if (!pauseWork) {
				task.executeOnExecutor(BackgroundTask.IMAGE_EXECUTOR);
			}
		}
	}

	/**
	 * Turns the fade-in of images loaded in the background on or off. It is on by default; off,
	 * the view holds a plain BitmapDrawable.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * While true, new loads wait unstarted, e.g. during a fling; false starts them. Waiting loads
	 * hold no pool thread, so other screens' loads go on.
	 */
	public void setPauseWork(boolean pauseWork) {
		this.pauseWork = pauseWork;
		if (!pauseWork) {
			// Only PENDING tasks are started, so loads that are already running are left alone.
			for (LoadTask task : tasks.values()) {
				if (task.getStatus() == TaskStatus.PENDING) {
					task.executeOnExecutor(BackgroundTask.IMAGE_EXECUTOR);
				}
			}
		}
	}

	/**
	 * While true, background loads end without reading the disk or the network and show nothing,
	 * e.g. while the screen is paused.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	/**
	 * Cancels the loads not finished yet. Views that ask again later get a new load.
	 */
	public void cancelPending() {
		// Cancelled tasks are dropped from tasks, so a load that still finishes finds no owner in
		// onPostExecute and leaves its view as it is.
		for (LoadTask task : tasks.values()) {
			task.cancel(true);
		}
		tasks.clear();
	}

	/**
	 * Writes the disk cache's journal out, in the background.
	 */
	public void flushCache() {
		final ImageCache cache = imageCache;
		if (cache != null) {
			BackgroundTask.IMAGE_EXECUTOR.execute(new Runnable() {
				public void run() {
					cache.flush();
				}
			});
		}
	}

	/**
	 * Closes the disk cache, in the background.
	 */
	public void closeCache() {
		final ImageCache cache = imageCache;
		if (cache != null) {
			BackgroundTask.IMAGE_EXECUTOR.execute(new Runnable() {
				public void run() {
					cache.close();
				}
			});
		}
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (fadeIn) {
			// The transparent first layer lets the bitmap fade in over FADE_IN_TIME milliseconds
			// instead of appearing at once.
			TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(resources, bitmap) });
			imageView.setImageDrawable(drawable);
			drawable.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Reads one image from the network, or returns null.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			in = new BufferedInputStream(connection.getInputStream());
			// decodeStream returns null for data it cannot decode, which the caller treats like a
			// failed download.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Loads one image from the disk cache or the network and adds it to the caches. The result
	 * is shown only if the view still waits for this load.
	 */
	private class LoadTask extends BackgroundTask {
		final String url;
		private final WeakReference<ImageView> viewReference;

		LoadTask(String url, ImageView imageView) {
			this.url = url;
			this.viewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Bitmap bitmap = null;
			// Each step checks cancellation and the early-exit flag again, since either may change
			// while the previous step runs.
			if (imageCache != null && !isCancelled() && !exitTasksEarly) {
				bitmap = imageCache.getBitmapFromDiskCache(url);
			}
			if (bitmap == null && !isCancelled() && !exitTasksEarly) {
				bitmap = download(url);
			}
			if (bitmap != null && imageCache != null) {
				imageCache.addBitmapToCache(url, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			ImageView imageView = viewReference.get();
			// The weak reference lets a discarded view be collected. tasks.get(imageView) != this
			// means the view was given a newer load or this one was cancelled.
			if (imageView == null || tasks.get(imageView) != this) {
				return;
			}
			tasks.remove(imageView);
			// exitTasksEarly may have turned true after doInBackground returned, so it is checked
			// again here.
			if (result != null && !exitTasksEarly) {
				setImageBitmap(imageView, (Bitmap) result);
			}
		}
	}
}
