/*
 * Loads landscape thumbnails into ImageViews with Picasso and reports progress through two
 * dispatchers. load sends entries without local LandscapeInfo to loadUrl, which fits and rounds
 * the remote image and counts completions, and local ones to lazyImageLoad, which tries the
 * thumbnail file and, on Picasso error, runs a LandscapeThumbLoadTask to create it, then
 * dispatches a ChangeEvent. Paths passed to load and created thumbnail files go into cachedPaths;
 * dispose detaches listeners and starts a static one-shot timer that later invalidates them in
 * Picasso, and a new loader stops that timer. setThumbSize must be called before local loads,
 * since thumbSize is read there.
 */
package yo.host.ui.landscape.thumbnail;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.UiThread;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rs.lib.Logger;
import rs.lib.collection.CollectionUtil;
import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;
import rs.lib.event.EventListener;
import rs.lib.geom.Size;
import rs.lib.util.Assert;
import rs.lib.util.Timer;

import yo.app.R;
import yo.host.ui.landscape.LandscapeEntry;
import yo.lib.android.util.DisplayUtil;
import yo.lib.skyeraser.core.LandscapeStorage;
import yo.lib.system.gallery.LandscapeThumbLoadTask;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.ui.RoundedTransformation;

/**
 * Keep all props and methods related to the thumbnail loading here
 */
public class LandscapeThumbnailLoader {
	/**
	 * Carries the position given to load and the entry whose thumbnail file was just created.
	 */
	public static class ChangeEvent extends Event {
		public int position;
		public LandscapeEntry entry;

		public ChangeEvent(int position, LandscapeEntry entry) {
			super("change");
			this.position = position;
			this.entry = entry;
		}
	}

	public EventDispatcher changeDispatcher = new EventDispatcher();
	private List<String> cachedPaths = new ArrayList<>();
	private final LandscapeStorage skyEraser;
	private Picasso picasso;
	private ArrayList<String> requestedFiles = new ArrayList<>();
	/**
	 * Keyed by local landscape path; an entry exists while a thumbnail is being created, so
	 * lazyImageLoad skips repeat requests.
	 */
	private Map<String, LandscapeThumbLoadTask> loadTasks = new ConcurrentHashMap<>();
	public EventDispatcher loadedDispatcher = new EventDispatcher();
	/**
	 * URLs whose remote load completed, by success or error; repeats are ignored.
	 */
	private Set<String> pendingUrls = new HashSet<>();
	private Map<String, ThumbnailCallback> callbacks = new HashMap<>();
    private Size thumbSize;
	private boolean disposed;
	/**
	 * Static so it outlives the disposed loader and the next constructor can cancel it.
	 */
	private static Timer disposeTimer;
	private RoundedTransformation roundedTransform;

	public LandscapeThumbnailLoader(Context context) {
		// A loader created within the 10 minutes cancels the pending invalidation, so Picasso
		// keeps those entries.
		if (disposeTimer != null) {
			Logger.log("LandscapeThumbnailLoader", "init: removing dispose timer");
			disposeTimer.stop();
			disposeTimer.onTick.removeAll();
			disposeTimer = null;
		}
		skyEraser = new LandscapeStorage(context);
		picasso = Picasso.with(context);
		int radiusPx = DisplayUtil.dpToPx(context, 5);

		roundedTransform = new RoundedTransformation(radiusPx, 0);
	}

    public void dispose() {
		Assert.mainThread();
		// Late callbacks check this flag and return without dispatching.
		disposed = true;
		changeDispatcher.removeAll();
		loadedDispatcher.removeAll();
		startDisposeTimer();
	}

	private void startDisposeTimer() {
		Logger.log("LandscapeThumbnailLoader", "startDisposeTimer: ...");
		// Fires a single tick after 10 minutes to invalidate every Picasso entry in cachedPaths.
		// A timer that an earlier disposed loader left running is disposed first.
		if (disposeTimer != null) disposeTimer.dispose();
		disposeTimer = new Timer(TimeUnit.MINUTES.toMillis(10), 1);
		ClearCacheListener listener = new ClearCacheListener(picasso, cachedPaths);
		disposeTimer.onTick.add(listener);
		disposeTimer.start();
	}

	protected static class ClearCacheListener implements EventListener {
		private final Picasso picasso;
		private final List<String> paths;
		private static Context context;

		public ClearCacheListener(Picasso picasso, List<String> paths) {
			this.picasso = picasso;
			this.paths = paths;
		}

		@Override
		public void onEvent(Event counter) {
			clearCache(context, picasso, paths);
		}

	}

	private static void clearCache(Context context, final Picasso picasso, final List<String> paths) {
		Logger.log("LandscapeThumbnailLoader", "clearCache: items %d", paths.size());

		// Disposing and nulling the static timer first makes a cancelled timer a no-op: when the
		// constructor has already cleared it, nothing is invalidated.
		Timer timer = disposeTimer;
		if (timer == null) return;
		timer.dispose();
		disposeTimer = null;

		if (!paths.isEmpty()) {
			CollectionUtil.forEach(paths, new CollectionUtil.ItemCallback<String>() {
				@Override
				public void run() {
					picasso.invalidate(Uri.parse(getItem()));
				}
			});
		}

		Logger.log("LandscapeThumbnailLoader", "clearCache: finished");
	}

	@UiThread
	public void load(Context context, int position, LandscapeEntry entry, ImageView imageView) {
		Assert.mainThread();
		if (!cachedPaths.contains(entry.thumbnailUrl)) {
			cachedPaths.add(entry.thumbnailUrl);
		}

		LandscapeInfo landscapeInfo = entry.landscapeInfo;
		// A null or non-local LandscapeInfo takes the remote URL path.
		if (landscapeInfo == null || !landscapeInfo.isLocal()) {
			loadUrl(context, entry.thumbnailUrl, imageView);
		} else {
			lazyImageLoad(position, imageView, entry);
		}
	}

	@UiThread
	public void loadUrl(Context context, String fileUrl, ImageView imageView) {
		Assert.mainThread();
		ThumbnailCallback callback = new ThumbnailCallback(fileUrl);
		// A later load of the same URL replaces the stored callback.
		callbacks.put(fileUrl, callback);
		Picasso picasso = Picasso.with(context);
		picasso.load(fileUrl)
				.placeholder(R.drawable.landscape_thumb_placeholder)
				.fit()
				.transform(roundedTransform)
				.into(imageView, callback);
	}

	@UiThread
	public void lazyImageLoad(final int position, final ImageView imageView, final LandscapeEntry entry) {
		Assert.mainThread();
		LandscapeInfo info = entry.landscapeInfo;
		final String path = info.getLocalPath();
		final File thumbFile = new File(entry.thumbnailUrl);

		imageView.setImageResource(R.drawable.landscape_thumb_placeholder);

		// requestedFiles holds each absolute thumbnail path once.
		if (requestedFiles.indexOf(thumbFile.getAbsolutePath()) == -1) {
			requestedFiles.add(thumbFile.getAbsolutePath());
		}

		LandscapeThumbLoadTask task = loadTasks.get(path);
		if (task == null) {
			// Loads the thumbnail file at thumbSize; Picasso's onError starts thumbnail creation
			// for this entry.
			picasso.load(entry.thumbnailUrl)
					.placeholder(R.drawable.landscape_thumb_placeholder)
					.centerCrop()
					.resize(Math.round(thumbSize.width), Math.round(thumbSize.height))
					.transform(roundedTransform)
					.into(imageView, new Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {
							createThumbnail(position, entry);
						}
					});
		} else {
			Logger.log("LandscapeThumbnailLoader", "lazyImageLoad: load task already exists. Skipping");
		}
	}

	private void createThumbnail(final int position, final LandscapeEntry entry) {
		Assert.mainThread();
		LandscapeInfo info = entry.landscapeInfo;
		final String path = info.getLocalPath();
		// Creation runs once per path: the assert requires that no task exists for it yet.
		boolean taskAvailable = !loadTasks.containsKey(path);
		Assert.check(taskAvailable, "Error");
		Logger.log("LandscapeThumbnailLoader", "createThumbnail: %s", path);
		LandscapeThumbLoadTask task = new LandscapeThumbLoadTask();
		task.setLandscapeInfo(info);
		task.setThumbResultListener(new LandscapeThumbLoadTask.OnThumbResultListener() {
			@Override
			public void onThumbFileReady(File file) {
				Logger.log("LandscapeThumbnailLoader", "onThumbFileReady: %s", file);
				// After dispose the result is dropped and the task stays in loadTasks.
				if (disposed) return;
				loadTasks.remove(path);

				// Recorded so the dispose timer also invalidates the created file.
				cachedPaths.add(file.getAbsolutePath());

				changeDispatcher.dispatch(new ChangeEvent(position, entry));
			}
		});
		task.setThumbDir(skyEraser.getThumbDir());
		loadTasks.put(path, task);
		// Sizes are rounded and passed as strings, e.g. 120.4 by 80.6 gives "120" and "81".
		String width = String.valueOf(Math.round(thumbSize.width));
		String height = String.valueOf(Math.round(thumbSize.height));
		task.execute(path, width, height);
	}

	public void setThumbSize(Size value) {
		thumbSize = value;
	}

	private class ThumbnailCallback implements Callback {
		private final String url;

		public ThumbnailCallback(String url) {
			this.url = url;
		}

		@Override
		public void onSuccess() {
			onImageDone(url);
		}

		@Override
		public void onError() {
			onImageDone(url);
		}
	}

	private void onImageDone(String url) {
		// Counts distinct URLs: the first adds size 1, a second distinct URL makes size 2 and
		// dispatches, repeats return early, and a third distinct URL reaches 3 without
		// dispatching.
		if (disposed) return;
		if (pendingUrls.contains(url)) return;
		pendingUrls.add(url);
		boolean allDone = 2 == pendingUrls.size();
		if (!allDone) return;
		loadedDispatcher.dispatch(null);
	}

}
