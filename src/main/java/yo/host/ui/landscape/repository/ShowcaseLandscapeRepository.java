/*
 * Pages showcase landscape groups into a LiveData of Resource lists, one loadMore call at a time.
 * loadMore builds a ResultTask: doStart publishes a loading state, doRun reads the cached showcase
 * from the database on first use, asks the web client for groups from..to when needed, merges the
 * reply into the cache entity and rebuilds the group list, and doFinish registers unknown
 * landscapes in LandscapeInfoCollection before publishing the groups or a null-wrapped error. The
 * fields groups, totalCount, cacheEntity and newLandscapes carry over between calls, and a
 * non-null loadTask marks a load in progress.
 */
package yo.host.ui.landscape.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;
import android.support.annotation.UiThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rs.lib.Logger;
import rs.lib.task.ResultTask;
import rs.lib.task.TaskEvent;
import rs.lib.util.Assert;

import yo.host.model.options.ShowcaseOptions;
import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.LandscapeGroup;
import yo.host.ui.landscape.viewmodel.ObservableLandscapeList;
import yo.lib.model.landscape.api.ShowcaseWebClient;
import yo.lib.model.landscape.api.model.Group;
import yo.lib.model.landscape.api.model.Landscape;
import yo.lib.model.landscape.api.model.Showcase;
import yo.lib.model.landscape.cache.ShowcaseCacheEntity;
import yo.lib.model.landscape.cache.ShowcaseDatabaseHolder;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.LocalLandscapeInfo;

public class ShowcaseLandscapeRepository {
	/**
	 * Cached showcase, taken from the first database record or created on the first server reply;
	 * its group list grows page by page and is the source every rebuild of groups reads from.
	 */
	private ShowcaseCacheEntity cacheEntity;
	private List<LandscapeGroup> groups = new ArrayList<>();
	/**
	 * Total group count copied from the cache after each successful run; reset to 0 when the
	 * server version differs from the cache.
	 */
	private int totalCount;

	private MutableLiveData<Resource<List<LandscapeGroup>>> liveData = new ObservableLandscapeList<>();
	private ResultTask<Showcase> loadTask;
	/**
	 * Entries whose landscape URL had no LandscapeInfo during convertGroup; doFinish registers and
	 * then empties them.
	 */
	private List<LandscapeEntry> newLandscapes = new ArrayList<>();
	private boolean delayLoading = false;
	private final ShowcaseWebClient webClient = new ShowcaseWebClient();
    /**
     * While true, doRun asks the server even when the cache covers the page; the version-mismatch
     * path clears it.
     */
    private boolean serverRefreshPending = false;
    private boolean skipDatabase = false;

	public boolean canLoadMore() {

		// True before any result, when the last resource is stale, or while fewer groups are held
		// than totalCount, e.g. 30 of 50.
		return liveData.getValue() == null || liveData.getValue().isStale() || groups.size() < totalCount;
	}

	@UiThread
	public void loadMore(final int count) {
		Logger.log("ShowcaseLandscapeRepository", "loadMore:");
		Assert.mainThread();
		if (liveData.getValue() != null) {
			Assert.check(!liveData.getValue().isLoading(), "Already loading");
		}

		// loadTask doubles as the busy flag; doFinish sets it back to null.
		if (loadTask != null) throw new IllegalStateException("Task already running");

		loadTask = new ResultTask<Showcase>() {
			@Override
			protected void doStart() {
				super.doStart();
				// Publishing loading here lets the isLoading check above reject a call made before
				// this task finishes.
				liveData.setValue(Resource.loading());
			}

			@Override
			protected void doRun() {
				Logger.log("ShowcaseLandscapeRepository", "loadMore: running ...");
				// delayLoading starts false; when set, each run waits 4 seconds first.
				if (delayLoading) {
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Page window: with 20 groups held and count 10, from=20 and to=30.
				int from = groups.size();
				int to = groups.size() + count;
				Logger.log("ShowcaseLandscapeRepository", "loadMore: from=%d, to=%d", from, to);

				ShowcaseDatabaseHolder showcaseDatabaseHolder = ShowcaseDatabaseHolder.geti();

				// The database is read only until cacheEntity is set, and only its first record is
				// used.
				if (!skipDatabase && cacheEntity == null) {
					List<ShowcaseCacheEntity> records = showcaseDatabaseHolder.getAll();
					if (records != null && !records.isEmpty()) {
						cacheEntity = records.get(0);
					}
				}

                Showcase showcase = null;
				boolean hasCache = cacheEntity != null;
				boolean hasExtraRecords = false;
				if (hasCache) {
					// True when the cache already reaches `to`, or holds all totalGroupCount groups, so
					// there is nothing more to fetch. With 30 cached and 50 total, to=30 gives
					// true, to=40 and to=60 false; with 50 cached, to=60 gives true.
					hasExtraRecords = to <= cacheEntity.showcase.groups.size() || cacheEntity.showcase.groups.size() >= cacheEntity.showcase.totalGroupCount;
					Logger.log("ShowcaseLandscapeRepository", "loadMore: cache records %d, total=%d", cacheEntity.showcase.groups.size(), cacheEntity.showcase.totalGroupCount);
				}
				boolean older;
                if (hasCache) {
                    // The cache counts as stale once the last successful server load is more than
                    // 10 seconds old.
                    long dt = System.currentTimeMillis() - ShowcaseOptions.getLastLoadTime();
                    long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);
                    older = dt > TEN_SECONDS;

                }
                else {
                    older = false;
                }
                // With 30 of 50 cached and to=40, hasExtraRecords is false and the server is
                // asked; with 50 of 50 cached, loaded 5 seconds ago and no refresh pending, the
                // cache alone is used.
                boolean doServerLoad = !hasExtraRecords || serverRefreshPending || older;
                if (doServerLoad) {
					Logger.log("ShowcaseLandscapeRepository", "loadMore: getting from server ...");
					showcase = webClient.getShowcase(from, to);
				}

                if (showcase != null) {

                    Logger.log("ShowcaseLandscapeRepository", "loadMore: arrived %d groups", showcase.groups.size());
                    // Only a non-null reply updates the load time that the 10-second check reads.
                    ShowcaseOptions.setLastLoadTime(System.currentTimeMillis());

                    boolean versionOk = true;
                    if (cacheEntity != null) {
                        // A different version update time means the cached pages belong to another
                        // showcase version, so groups, count and the refresh flag are reset before
                        // merging.
                        versionOk = showcase.getVersionUpdateTime() == cacheEntity.showcase.getVersionUpdateTime();
                        Logger.log("ShowcaseLandscapeRepository", "loadMore: versionOk=%b", versionOk);

                        if (!versionOk) {
                            groups.clear();
                            totalCount = 0;
                            serverRefreshPending = false;
                        }
                    }

					if (cacheEntity == null) {
						Logger.log("ShowcaseLandscapeRepository", "loadMore: creating cache ...");
						cacheEntity = new ShowcaseCacheEntity();
						cacheEntity.showcase = new Showcase();
						cacheEntity.showcase.isFirstLoad = true;
						cacheEntity.showcase.groups = new ArrayList<>();
					}

					if (!versionOk) {
						cacheEntity.showcase.isFirstLoad = false;
					}
					cacheEntity.showcase.update(showcase);
				}

                // No reply and nothing cached at or past from ends the run without setResult,
                // which doFinish reports as an error; with 30 cached and no reply, from=30 stops
                // here while from=20 is served from the cache.
                boolean stopLoad = showcase == null && (cacheEntity == null || from >= cacheEntity.showcase.groups.size());
				if (stopLoad) return;

				Logger.log("ShowcaseLandscapeRepository", "loadMore: preparing results");

				// The whole list is rebuilt from the cache rather than appended, and each
				// convertGroup call may add to newLandscapes.
				List<LandscapeGroup> convertedGroups = new ArrayList<>(cacheEntity.showcase.groups.size());
				for (int i = 0; i < cacheEntity.showcase.groups.size(); i++) {
					Group g = cacheEntity.showcase.groups.get(i);
					convertedGroups.add(convertGroup(g));
				}

				groups = convertedGroups;

				totalCount = cacheEntity.showcase.totalGroupCount;

				if (!skipDatabase) {
					showcaseDatabaseHolder.insertAll(cacheEntity);
				}
				setResult(cacheEntity.showcase);
			}

			@Override
			protected void doFinish(TaskEvent e) {
				Showcase showcase = getResult();
				// Cleared before publishing so an observer reacting to the new value can call
				// loadMore again.
				loadTask = null;

				boolean error = showcase == null;

				Logger.log("ShowcaseLandscapeRepository", "loadMore: finished with result %b", !error);

				LandscapeInfoCollection c = LandscapeInfoCollection.geti();
				// Each entry missing from the collection gets a LandscapeInfo, and new entries
				// without local info get one marked new.
				if (!newLandscapes.isEmpty()) {
					for (int i = 0; i < newLandscapes.size(); i++) {
						LandscapeEntry entry = newLandscapes.get(i);
						LandscapeInfo info = c.get(entry.landscapeUrl);
						if (info == null) {
							info = new LandscapeInfo(Uri.parse(entry.landscapeUrl));
							c.put(info);
						}
						LocalLandscapeInfo localInfo = info.getLocalInfo();
						if (entry.isNew && localInfo == null) {
							localInfo = new LocalLandscapeInfo(entry.landscapeUrl);
							localInfo.setNew(true);
							info.setLocalInfo(localInfo);
						}
					}
					newLandscapes.clear();
				}

				if (error) {
					// On error the groups field is kept; only the published value is empty.
					liveData.setValue(Resource.wrap(null));
				} else {
					liveData.setValue(Resource.wrap(groups));
				}
			}
		};
		loadTask.start();
	}

	/**
	 * Maps a web group to a LandscapeGroup; group and entries count as new when their timestamp is
	 * under 7 days old, e.g. 3 days yes, 8 days no.
	 */
	private LandscapeGroup convertGroup(Group webModel) {
		String groupId = Integer.toString(webModel.id);
		LandscapeGroup g = new LandscapeGroup(groupId, webModel.name);
		g.isPremium = webModel.isPremium;
		long MAXTIME = TimeUnit.DAYS.toMillis(7);
		long dt = System.currentTimeMillis() - webModel.timestamp;
		g.isNew = dt < MAXTIME;

		List<LandscapeEntry> list = new ArrayList<>();
		LandscapeInfoCollection c = LandscapeInfoCollection.geti();
		for (int i = 0; i < webModel.landscapes.size(); i++) {
            Landscape landscape = webModel.landscapes.get(i);

            LandscapeEntry entry = createEntry(groupId, Integer.toString(landscape.id), landscape.name);
            // A landscape's own premium flag wins; null inherits the group's: premium group with
            // null gives premium, with false gives not premium.
            entry.premium = (landscape.isPremium == null && g.isPremium) || (landscape.isPremium != null && landscape.isPremium);
            if (i == 0) {
                //first landscape in group is never premium
                entry.premium = false;
            }
            dt = System.currentTimeMillis() - landscape.timestamp;
            entry.isNew = dt < MAXTIME;
            LandscapeInfo info = c.get(entry.landscapeUrl);
            if (info == null) {
                newLandscapes.add(entry);
            }
            // For a known landscape that is new by timestamp, the stored local new flag replaces
            // it when local info exists.
            if (entry.isNew && info != null) {
                LocalLandscapeInfo localInfo = info.getLocalInfo();
                if (localInfo != null) {
                    entry.isNew = localInfo.isNew();
                }
            }
            list.add(entry);
        }

		g.items = list;
		return g;
	}

	/**
	 * Both the landscape URL and the thumbnail URL are derived from the landscape id through
	 * LandscapeServer.
	 */
	private LandscapeEntry createEntry(String groupId, String id, String title) {
		String url = LandscapeServer.resolvePhotoLandscapeUrl(id);
		LandscapeEntry entry = new LandscapeEntry(groupId, url);
		entry.landscapeUrl = url;
		entry.title = title;
		entry.isPhoto = false;
		entry.thumbnailUrl = LandscapeServer.resolvePhotoThumbnailUrl(id);
		return entry;
	}

	public LiveData<Resource<List<LandscapeGroup>>> getLiveData() {
		return liveData;
	}
}
